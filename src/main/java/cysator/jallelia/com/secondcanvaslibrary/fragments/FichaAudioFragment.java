/*
 * Plays one MP3 clip with play, pause and exit controls, plus next and previous controls when a
 * list of timed Detalle items is given, and reports each item to the host activity as playback
 * reaches it. onCreateView wires the buttons, builds a MediaPlayer, attaches its listeners and
 * then hands it to GestorRecursos together with an asset name. Once the player is prepared, a
 * PlayerThread polls the position about every 250 ms, and a UI runnable moves the seek bar every
 * 500 ms. The play and pause buttons never touch the player; they only notify the listener, and
 * playback changes go through the public playPlayer, pausePlayer and stopPlayer methods. After
 * next and previous seek, HandlerPlayPlayer resumes playback once the seek completes.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainInterfaces.OnFichaAudioFragmentListener} interface
 * to handle interaction events.
 * Use the {@link FichaAudioFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FichaAudioFragment extends Fragment implements MainInterfaces.HandlerPlayCallBack{
    private static String TAG = FichaAudioFragment.class.getName();
    // the fragment initialization parameters
    private static final String ARG_PARAM_URLMP3 = "paramUrlMp3";
    private static final String ARG_PARAM_TRAVELLINGS = "paramTravellings";

    private static final int HANDLER_PLAY_WHAT = 1;

    private String mURLMp3;
    /**
     * Timed items, each with a start (getnMilisegundo) and a length (getnDuracion) in the same
     * milliseconds as getCurrentPosition. It is volatile because PlayerThread reads it from its
     * own thread. When it is null or empty, next and previous are hidden and no PlayerThread is
     * ever created.
     */
    private volatile ArrayList<Detalle> mTravellings = null;

    /**
     * Host activity, set in onAttach, which throws when the activity does not implement the
     * interface.
     */
    private MainInterfaces.OnFichaAudioFragmentListener mListener;

    private ImageButton mIbPause;
    private ImageButton mIbPlay;
    private ImageButton mIbNext;
    private ImageButton mIbPrevious;
    private ImageButton mIbExit;
    private RelativeLayout mRlButtons;

    private MediaPlayer mPlayer;
    /**
     * Null until the player is prepared. startAudioTravel replaces it after prepare and after each
     * non-disposing stop, and stopPlayer ends the previous one through setRunning(false) before
     * replacing it.
     */
    private PlayerThread mThreadPlayer = null;
    private SeekBar mTimelinePlayer;
    /**
     * True until play is pressed. While it is true, a play click also sends onFichaAudioStart
     * before onFichaAudioPlay. stopPlayer sets it back, so the next play after a stop counts as a
     * fresh start.
     */
    private boolean mIsStopped = true;
    /**
     * This flag and mFragmentPaused decide in onPrepared whether the clip auto-plays (visible and
     * resumed) or comes up paused.
     */
    private boolean mIsVisible;
    private boolean mFragmentPaused = false;
    /**
     * Posts the delayed resume after a next or previous seek. pausePlayer, playPlayer and onDetach
     * clear its queue so that a stale resume cannot fire.
     */
    private HandlerPlayPlayer mHandlerPlayPlayer = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param urlMp3 Parameter 1.
     * @param travellings Parameter 2.
     * @return A new instance of fragment FichaAudioFragment.
     */
    public static FichaAudioFragment newInstance(String urlMp3, ArrayList<Detalle> travellings) {
        // The values go into the arguments Bundle rather than into fields, so onCreate can read
        // them back when the platform re-creates the fragment.
        FichaAudioFragment fragment = new FichaAudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_URLMP3, urlMp3);
        args.putParcelableArrayList(ARG_PARAM_TRAVELLINGS, travellings);
        fragment.setArguments(args);
        return fragment;
    }

    public FichaAudioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null: no audio is loaded and next/previous are
        // hidden.
        if (getArguments() != null) {
            mURLMp3 = getArguments().getString(ARG_PARAM_URLMP3);
            mTravellings = getArguments().getParcelableArrayList(ARG_PARAM_TRAVELLINGS);
        }
    }

    /**
     * The asset name is the text after the last '/'; for example "sounds/intro.mp3" gives
     * "intro.mp3". With no '/', lastIndexOf returns -1 and the whole string is used. An
     * IOException is logged only when it carries a non-empty message.
     */
    private void setUrlMp3(){
        Context _context = getActivity();
        if(!TextUtils.isEmpty(mURLMp3)){
            String fileasset = mURLMp3.substring(mURLMp3.lastIndexOf('/') + 1);

            try {
                GestorRecursos.getMP3(_context, fileasset, mURLMp3, mPlayer);
            } catch (IOException e) {
                //Desconocido
                if(e.getMessage()!=null && !e.getMessage().isEmpty())
                    Log.e(TAG,e.getMessage(),e);
            }
        }
        // Play stays disabled until onPrepared enables it, so an empty URL or a failed load leaves
        // it disabled.
        mIbPlay.setEnabled(false);
        mIbPlay.setVisibility(View.VISIBLE);
        mIbPause.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_ficha_audio, container, false);
        // Order matters. findControls must run first because the player listeners use the buttons
        // it finds, and configPlayer must attach the prepared and error listeners before setUrlMp3
        // hands the player over for loading.
        findControls(_view);
        mPlayer = new MediaPlayer();
        configPlayer();
        setUrlMp3();
        return _view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded so that a player which becomes prepared while the fragment is paused starts in
        // the paused state instead of auto-playing.
        mFragmentPaused = true;
        if (mListener!=null)
            mListener.onFichaAudioPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentPaused = false;
    }

    private void findControls(View view){
        mTimelinePlayer = (SeekBar) view.findViewById(R.id.timelinePlayer);
        // Consuming every touch stops the user from dragging the seek bar; its progress is set
        // only by onEveryHalfSecond and stopPlayer.
        mTimelinePlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mTimelinePlayer.setPadding(0, 0, 0, 0);
        // Needs mTimelinePlayer, which is assigned just above.
        setColorSeekBar();
        mIbPause = (ImageButton) view.findViewById(R.id.ibPause);
        // Only notifies the host; the player itself is paused through pausePlayer.
        mIbPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                    mListener.onFichaAudioPause();
            }
        });

        mIbPlay = (ImageButton) view.findViewById(R.id.ibPlay);
        mIbPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first play after creation or after stopPlayer also reports a start before
                // the play event.
                if(mIsStopped) {
                    if(mListener!=null)
                        mListener.onFichaAudioStart();
                    mIsStopped=false;
                }
                if(mListener!=null)
                    mListener.onFichaAudioPlay();
            }
        });
        mIbPlay.setEnabled(false);

        mIbNext = (ImageButton) view.findViewById(R.id.ibNext);
        mIbPrevious = (ImageButton) view.findViewById(R.id.ibPrevious);
 
        // Without timed items there is no PlayerThread to step through, so next and previous are
        // hidden and get no click listeners.
        if(mTravellings == null || mTravellings.isEmpty()){
            mIbNext.setVisibility(View.GONE);
            mIbPrevious.setVisibility(View.GONE);
        }else{
            mIbNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mThreadPlayer is null until the player is prepared, so clicks before that do
                    // nothing.
                    if (mThreadPlayer!=null)
                        mThreadPlayer.next();
                }
            });

            mIbPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mThreadPlayer!=null)
                        mThreadPlayer.previous();
                }
            });
        }

        mIbExit = (ImageButton) view.findViewById(R.id.ibExit);
        mIbExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onFichaAudioExit();
                }
            }
        });

        mRlButtons = (RelativeLayout) view.findViewById(R.id.rlButtons);
        // Created here on the UI thread, so its messages are handled there. It holds the play
        // button and this fragment only through weak references.
        mHandlerPlayPlayer = new HandlerPlayPlayer(mIbPlay, this);
        mIbExit.setEnabled(true);
    }

    public void playPlayer(){
        playPlayer(true);
    }

    /**
     * Resumes playback. It first drops any seek listener and queued resume left by next or
     * previous, so a resume cannot fire twice. HandlerPlayPlayer passes false because
     * next/previous have already sent a one-second item for the target.
     */
    @Override
    public void playPlayer(boolean updateDetalleWithTimePlayer){
        //Libera el evento del OnSeekCompleteListener
        mPlayer.setOnSeekCompleteListener(null);
        if(mHandlerPlayPlayer!=null) mHandlerPlayPlayer.removeCallbacksAndMessages(null);
        // With true, an item already under way is resent, trimmed to its remaining time (see
        // updateDetalleWithTimePlayer).
        if (mThreadPlayer != null && updateDetalleWithTimePlayer)
            mThreadPlayer.updateDetalleWithTimePlayer();
        if (mPlayer != null){
            mPlayer.start();
        }
        mIbPlay.setVisibility(View.GONE);
        mIbPause.setVisibility(View.VISIBLE);
        // The first seek bar update comes after one second; after that onEveryHalfSecond repeats
        // every 500 ms while the player is playing.
        mTimelinePlayer.postDelayed(onEveryHalfSecond, 1000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is only stored here; onPrepared reads it to choose between auto-play and a
        // paused start.
        if (isVisibleToUser) {
            mIsVisible = true;
        } else {
            mIsVisible = false;
        }
    }

    /**
     * Each step checks for null, so this can run before the view exists or after onDetach has
     * released the player. It also cancels a pending seek-complete resume and stops the seek bar
     * updates.
     */
    public void pausePlayer(){
        if(mPlayer != null)
            mPlayer.setOnSeekCompleteListener(null);
        if(mHandlerPlayPlayer!=null)
            mHandlerPlayPlayer.removeCallbacksAndMessages(null);
        if(mPlayer != null && mPlayer.isPlaying())
            mPlayer.pause();
        if(mIbPlay != null)
            mIbPlay.setVisibility(View.VISIBLE);
        if(mIbPause != null)
            mIbPause.setVisibility(View.GONE);
        if(mTimelinePlayer != null)
            mTimelinePlayer.removeCallbacks(onEveryHalfSecond);
    }

    public void stopPlayer(){
        stopPlayer(false);
    }

    /**
     * Marks the player stopped so the next play reports a start, then pauses it and halts the seek
     * bar runnable and the PlayerThread. With dispose false (the public stopPlayer) it also
     * rewinds the UI and the player to 0 and starts a fresh PlayerThread from the first item; that
     * thread only sleeps in its loop until playback resumes. onDetach passes true because the
     * player is about to be released.
     */
    private void stopPlayer(boolean dispose){
        mIsStopped = true;
        if(mPlayer != null && mPlayer.isPlaying())
            mPlayer.pause();
        if(mTimelinePlayer != null)
            mTimelinePlayer.removeCallbacks(onEveryHalfSecond);
        if (mThreadPlayer!=null)
            mThreadPlayer.setRunning(false);
        if(!dispose){
            mIbPlay.setVisibility(View.VISIBLE);
            mIbPause.setVisibility(View.GONE);
            mTimelinePlayer.setProgress(0);
            mPlayer.seekTo(0);
            startAudioTravel(null);
        }
    }

    private void configPlayer(){
        // Looping is off so the completion listener fires at the end of the clip and reports
        // onFichaAudioStop.
        mPlayer.setLooping(false);

        // The seek bar max is the clip length in ms, matching the getCurrentPosition values used
        // for progress. A PlayerThread starts from the first item. Then the matching button is
        // clicked in code: pause when the fragment is hidden or paused, so the host hears
        // onFichaAudioPause, otherwise play, so the host hears start and play.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mTimelinePlayer.setMax(mPlayer.getDuration());
                mIbPlay.setEnabled(true);
                startAudioTravel(null);
                    if(!mIsVisible || mFragmentPaused){
                        mIbPlay.setVisibility(View.GONE);
                        mIbPause.setVisibility(View.VISIBLE);
                        mIbPause.performClick();
                    }else{
                        mIbPlay.setVisibility(View.VISIBLE);
                        mIbPause.setVisibility(View.GONE);
                        mIbPlay.performClick();
                    }
                mIbExit.setEnabled(true);

            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener. Every control except exit is disabled and the thread is stopped.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                mIbPlay.setEnabled(false);
                mIbPlay.setVisibility(View.VISIBLE);
                mIbPause.setVisibility(View.GONE);
                mIbPrevious.setEnabled(false);
                mIbNext.setEnabled(false);
                if (mThreadPlayer!=null)
                    mThreadPlayer.setRunning(false);
                mIbExit.setEnabled(true);
                return true;
            }
        });

        // Only notifies the host; buttons and thread are not changed here.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mListener!=null)
                    mListener.onFichaAudioStop();
            }
        });
    }


    /**
     * Despite its name it reschedules itself every 500 ms. It stops as soon as the player is
     * missing or not playing, so each resume must post it again, as playPlayer does.
     */
    private Runnable onEveryHalfSecond = new Runnable(){
        @Override
        public void run() {
            if (mPlayer == null || !mPlayer.isPlaying()) {
                return;
            }
            mTimelinePlayer.setProgress(mPlayer.getCurrentPosition());
            mTimelinePlayer.postDelayed(onEveryHalfSecond, 500);
        }
    };


    /**
     * Stops the thread without touching the view, cancels queued seek-complete work, then resets
     * and releases the player. Setting mPlayer to null lets pausePlayer and the thread's
     * isBeforeEnd check treat the player as gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stopPlayer(true);
        if(mPlayer!=null) mPlayer.setOnSeekCompleteListener(null);
        if(mHandlerPlayPlayer!=null) mHandlerPlayPlayer.removeCallbacksAndMessages(null);
        if(mPlayer!=null){
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Both overloads apply the same check, so the listener is set whichever one the platform
     * calls. A host that does not implement the interface fails at once with a RuntimeException.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnFichaAudioFragmentListener)
            mListener = (MainInterfaces.OnFichaAudioFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFichaAudioFragmentListener");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnFichaAudioFragmentListener)
            mListener = (MainInterfaces.OnFichaAudioFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFichaAudioFragmentListener");
    }

    /**
     * Binds the new thread to the current clip length and starts it from item 0 when startIndex is
     * null, or from the given index, which must be within the list. With no items nothing happens.
     * Every shown call passes null.
     */
    private void startAudioTravel(Integer startIndex){
        if(mTravellings!=null && mTravellings.size()>0){
            if(startIndex==null)
                mThreadPlayer = new PlayerThread(mPlayer.getDuration());
            else
                mThreadPlayer = new PlayerThread(mPlayer.getDuration(),startIndex);
            mThreadPlayer.start();
        }
    }

    /**
     * Tints only the progress layer of the seek bar with the colour stored under "menucolor"; an
     * empty or missing value keeps the default. mutate() keeps the tint from spreading to other
     * views that share the drawable's state. Color.parseColor throws IllegalArgumentException on
     * text it cannot parse.
     */
    private void setColorSeekBar(){
        LayerDrawable _progressDrawable;
        ClipDrawable _drawable1;


        Context _context = getActivity();
        if(_context!=null){
            String _color = DBHelper.getParamValue(_context, "menucolor");
            if(!TextUtils.isEmpty(_color)){
                _progressDrawable = (LayerDrawable) mTimelinePlayer.getProgressDrawable();
                _drawable1 = (ClipDrawable) _progressDrawable.findDrawableByLayerId(android.R.id.progress);
                _drawable1.mutate().setColorFilter(Color.parseColor(_color), PorterDuff.Mode.SRC);
            }
        }
    }

    /**
     * Polls the player and sends each timed item to the host once its start is reached, then moves
     * to the next item after that item's end has passed. The index, the pending item, the running
     * flag and the send gate are used under lock. next and previous run on the UI thread and take
     * the same lock before moving the index and seeking.
     */
    private class PlayerThread extends Thread{
        /**
         * The item waiting to be sent; null once the last item has ended.
         */
        private Detalle mNextTimeToSend = null;
        private boolean mRunning = true;
        /**
         * Send gate: false after an item is sent, and true again when the index moves, so the
         * polling loop sends each item at most once per pass.
         */
        private boolean mCanSendTravelling = true;
        /**
         * Clip length captured at creation; the loop ends once the position reaches it.
         */
        private int duration = 0;
        private int mIndexTravelling = 0;
        private boolean mforceUpdate = false;

        private final Object lock = new Object();

        /**
         * Starts from the first item. The list must be non-empty, which startAudioTravel checks.
         */
        PlayerThread(int duration){
            this.duration = duration;
            mNextTimeToSend = mTravellings.get(0);
        }

        PlayerThread(int duration, int initialTravelling){
            this.duration = duration;
            mNextTimeToSend = mTravellings.get(initialTravelling);
        }

        /**
         * The do/while always makes at least one pass, even when the stop condition already holds.
         * Items are processed only while the player is playing, so while paused the thread just
         * sleeps and keeps its place. The loop ends on setRunning(false), on a released player, or
         * when the position reaches duration. An interrupt only cuts a sleep short.
         */
        @Override
        public void run() {
            do{
                synchronized (lock){
                    if(isRunning() && mPlayer!=null && mPlayer.isPlaying())
                        executeTravelling();
                }

                try {
                    Thread.currentThread();
                    Thread.sleep(250);
                } catch (InterruptedException e) {}

            }while (isBeforeEnd());
        }

        private boolean isBeforeEnd() {
            synchronized(lock) {
                return mRunning && mPlayer != null && mPlayer.getCurrentPosition() < duration;
            }
        }

        /**
         * The caller holds lock. Example: an item starts at 5000 ms and lasts 3000 ms. At 5000 it
         * is sent once, and later ticks skip sending because the gate is closed. At 8000 or later
         * the index advances and the gate reopens. If the position is already past several items,
         * each tick sends one item and passes it until the thread catches up.
         */
        private void executeTravelling(){
            int _currentPosition = mPlayer.getCurrentPosition();

            if(mNextTimeToSend != null && (mforceUpdate || _currentPosition >= mNextTimeToSend.getnMilisegundo())){
                mforceUpdate=false;

                if (mListener!=null && mCanSendTravelling){
                    mCanSendTravelling = false;
                    mListener.onFichaAudioTravelling(mNextTimeToSend);
                }

                if(_currentPosition >= mNextTimeToSend.getnMilisegundo()+mNextTimeToSend.getnDuracion()){
                    mIndexTravelling++;
                    if(mIndexTravelling<mTravellings.size()){
                        mNextTimeToSend = mTravellings.get(mIndexTravelling);
                    }else{
                        // Past the last item nothing more is sent until a jump sets a new item.
                        mNextTimeToSend = null;
                    }
                    mCanSendTravelling = true;
                }
            }
        }

        /**
         * Called through playPlayer(true) on resume. If the position falls inside the pending
         * item, it sends a copy clipped to the rest of that item. Example: an item at 5000 ms
         * lasting 3000 ms with the position at 6200 gives a copy starting at 6200 and lasting
         * 1800. Positions outside the item send nothing, and only the clone is edited, never the
         * listed item.
         */
        private void updateDetalleWithTimePlayer(){
            int _duration = 0;
            if (mNextTimeToSend!=null) {
                synchronized (lock) {
                    if (mPlayer.getCurrentPosition() >= mNextTimeToSend.getnMilisegundo() && mPlayer.getCurrentPosition() < mNextTimeToSend.getnMilisegundo() + mNextTimeToSend.getnDuracion()) {
                        //Actualiza el siguiente detalle a leer en funcion la posicion del Player
                        Detalle _detalle = null;
                        try {
                            _detalle = mNextTimeToSend.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        if (_detalle != null) {
                            _duration = _detalle.getnMilisegundo() + _detalle.getnDuracion() - mPlayer.getCurrentPosition();
                            _detalle.setnDuracion(_duration);
                            _detalle.setnMilisegundo(mPlayer.getCurrentPosition());
                            mListener.onFichaAudioTravelling(_detalle);
                        }
                    }
                }
            }
        }

        private boolean isRunning() {
            synchronized(lock) {
                return mRunning;
            }
        }

        private void setRunning(boolean running) {
            synchronized(lock) {
                mRunning = running;
            }
        }

        /**
         * Does nothing when already on the last index. Otherwise it jumps to the first item that
         * starts after the current position, or to the last item when none does. The target is
         * sent at once as a copy lasting 1000 ms, and the player seeks to one second before the
         * target's end, clamped at 0. Example: starts at 0, 4000 and 10000, the last lasting 5000,
         * position 5000 gives index 2 and a seek to 14000. The send gate is not reopened, so a
         * closed gate keeps the thread from resending the target.
         */
        private void next(){
            synchronized (lock) {
                if(mIndexTravelling < mTravellings.size()-1) {
                    if(mListener!=null)
                        mListener.onFichaNextAudioTravelling();

                    // Pausing first clears any earlier seek listener and queued resume, and shows
                    // the play button that HandlerPlayPlayer checks before resuming.
                    FichaAudioFragment.this.pausePlayer();
                    int _indexTravellingToPaint = -1;
                    int _currentPosition = mPlayer.getCurrentPosition();
                    for(int _index=0;_index<mTravellings.size();_index++){
                        Detalle _travelling = mTravellings.get(_index);
                        if(_currentPosition<_travelling.getnMilisegundo()){
                            _indexTravellingToPaint = _index;
                            break;
                        }
                    }
                    if(_indexTravellingToPaint<0){
                        _indexTravellingToPaint = mTravellings.size()-1;
                        mIndexTravelling = _indexTravellingToPaint;
                        mNextTimeToSend = mTravellings.get(mIndexTravelling);

                        try {
                            Detalle _NextTimeToSend = mNextTimeToSend.clone();
                            _NextTimeToSend.setnDuracion(1000);
                            mListener.onFichaAudioTravelling(_NextTimeToSend);
                            mPlayer.seekTo(Math.max((mNextTimeToSend.getnMilisegundo()+mNextTimeToSend.getnDuracion()-1000),0));
                            //Obtener evento OnSeekComplete
                            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer p) {
                                    //Liberar el evento
                                    mPlayer.setOnSeekCompleteListener(null);
                                    // Code 1 is the only one HandlerPlayPlayer acts on. The resume
                                    // arrives 1500 ms after the seek completes and is dropped if
                                    // playback was resumed meanwhile.
                                    Message _message = mHandlerPlayPlayer.obtainMessage();
                                    _message.what = 1;
                                    mHandlerPlayPlayer.sendMessageDelayed(_message, 1500l);
                                }
                            });
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        if(mListener!=null){
                            try {
                                mIndexTravelling = _indexTravellingToPaint;
                                mNextTimeToSend = mTravellings.get(mIndexTravelling);

                                Detalle _NextTimeToSend = mNextTimeToSend.clone();
                                _NextTimeToSend.setnDuracion(1000);


                                mListener.onFichaAudioTravelling(_NextTimeToSend);
                                mPlayer.seekTo(Math.max((mNextTimeToSend.getnMilisegundo()+mNextTimeToSend.getnDuracion()-1000),0));
                                //Obtener evento OnSeekComplete
                                mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                    @Override
                                    public void onSeekComplete(MediaPlayer p) {
                                        //Liberar el evento
                                        mPlayer.setOnSeekCompleteListener(null);
                                        Message _message = mHandlerPlayPlayer.obtainMessage();
                                        _message.what = 1;
                                        mHandlerPlayPlayer.sendMessageDelayed(_message, 1500l);
                                    }
                                });

                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        /**
         * For each item starting at or before the position, the loop sets the index to the one
         * before it, so it ends on the item before the one playing. Example: starts at 0, 4000 and
         * 10000 with the position at 5000 give item 0; with item 0 lasting 4000, the seek goes to
         * 3000. Inside the first item the result is -1, which restarts the clip from the beginning
         * instead.
         */
        public void previous(){
            synchronized (lock) {
                if(mListener!=null)
                    mListener.onFichaPreviousAudioTravelling();
                //PAUSE/PLAY
                FichaAudioFragment.this.pausePlayer();
                int _indexTravellingToPaint = -1;
                int _currentPosition = mPlayer.getCurrentPosition();
                for(int _index=0;_index<mTravellings.size();_index++){
                    Detalle _travelling = mTravellings.get(_index);
                    if(_currentPosition<_travelling.getnMilisegundo()){
                        break;
                    }
                    _indexTravellingToPaint = _index-1;
                }
                if(_indexTravellingToPaint<0){
                    if(mListener!=null)
                        mListener.onFichaAudioStart();

                    mIndexTravelling = 0;
                    mNextTimeToSend = mTravellings.get(0);
                    mPlayer.seekTo(0);

                    // Reopening the gate lets executeTravelling send item 0 again once playback
                    // resumes at position 0.
                    mCanSendTravelling = true;
                    //Obtener evento OnSeekComplete
                    mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer p) {
                            //Liberar el evento
                            mPlayer.setOnSeekCompleteListener(null);
                            Message _message = mHandlerPlayPlayer.obtainMessage();
                            _message.what = 1;
                            // The resume is sent without delay here, unlike the other jumps, which
                            // wait 1500 ms.
                            mHandlerPlayPlayer.sendMessage(_message);
                        }
                    });
                }else{
                    if(mListener!=null){
                        try {
                            mIndexTravelling = _indexTravellingToPaint;
                            mNextTimeToSend = mTravellings.get(mIndexTravelling);

                            Detalle _NextTimeToSend = mNextTimeToSend.clone();
                            _NextTimeToSend.setnDuracion(1000);


                            mListener.onFichaAudioTravelling(_NextTimeToSend);
                            mPlayer.seekTo(Math.max((mNextTimeToSend.getnMilisegundo()+mNextTimeToSend.getnDuracion()-1000),0));
                            //Obtener evento OnSeekComplete
                            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer p) {
                                    //Liberar el evento
                                    mPlayer.setOnSeekCompleteListener(null);
                                    Message _message = mHandlerPlayPlayer.obtainMessage();
                                    _message.what = 1;
                                    mHandlerPlayPlayer.sendMessageDelayed(_message, 1500l);
                                }
                            });

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only changes mRlButtons visibility; the player state is untouched.
     */
    public void hideButtonsLessProgress(){
        mRlButtons.setVisibility(View.GONE);
    }

    public void showButtons(){
        mRlButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Static and holding only weak references, so a queued message does not keep the button or the
     * fragment reachable. If either has been collected, the message is ignored.
     */
    private static class HandlerPlayPlayer extends Handler {
        private final WeakReference<ImageButton> ibPlay;
        private final WeakReference<MainInterfaces.HandlerPlayCallBack> callBack;
        HandlerPlayPlayer(ImageButton ibPlay, MainInterfaces.HandlerPlayCallBack callBack) {
            this.ibPlay = new WeakReference<>(ibPlay);
            this.callBack = new WeakReference<>(callBack);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is where you do your work in the UI thread.
            // Your worker tells you in the message what to do.
            switch (msg.what) {
                case 1: {
                    ImageButton _ibPlay = ibPlay.get();
                    MainInterfaces.HandlerPlayCallBack _callBack = callBack.get();
                    // A visible play button means the player is shown as paused. If playback was
                    // already resumed, the button is hidden and the queued resume is dropped.
                    // Passing false skips resending the item that next/previous already sent.
                    if (_ibPlay != null && _callBack != null && _ibPlay.getVisibility() == View.VISIBLE) {
                        _callBack.playPlayer(false);
                    }
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }
}
