/*
 * Loads featured items from the local SQLite database on a background loader and shows them in a
 * horizontal carousel with a title, a subtitle and page indicators. The carousel moves to the next
 * page on its own every four seconds. onCreate starts the loader, and its loadInBackground opens
 * the database into the shared mDataBase field. onLoadFinished reads the cursor into Destacado
 * objects, pads the list so the pager can wrap around, sizes the pager, installs the adapter and
 * listeners, starts auto-paging, then closes the database and destroys the loader. The host
 * activity must implement OnDestacadosFragmentListener and is told whether any items were found.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeDestacadosAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.controls.IndicadoresPagina;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.DestacadosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement
 * {@link MainInterfaces.OnDestacadosFragmentListener}.
 */
public class HomeDestacadosFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private ViewPager mVpDestacados;
    private IndicadoresPagina mllPosiciones;
    private TextView mTvTitulo , mTvSubTitulo;
    private RelativeLayout mRlTextos , mRlMain;
    private MainInterfaces.OnDestacadosFragmentListener mListener;
    /**
     * Read from the isTablet boolean resource in onCreate; passed to getDestacadoObj and decides
     * whether the empty layout gets a minimum height.
     */
    private boolean mIsTablet;

    private static final int IDX_LOADER = 0;
    /**
     * Opened in loadInBackground and closed in onLoadFinished once the cursor has been read; stays
     * null when the helper could not be created.
     */
    private SQLiteDatabase mDataBase;

    /**
     * One Handler and at most one pending paging Runnable, shared by startPaging and stopPaging;
     * keeping the reference lets either cancel the post made earlier.
     */
    private Handler mHandler = new Handler();
    private Runnable mCurrentRunnablePaging = null;
    /**
     * Delay in milliseconds between automatic page advances, used for every post in startPaging.
     */
    private static final int ELAPSE_TIME_PAGING_MILIS = 4000;
    public HomeDestacadosFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeDestacadosFragment.
     */
    public static HomeDestacadosFragment newInstance( ) {
        HomeDestacadosFragment fragment = new HomeDestacadosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        // Starts loader 0 with this fragment as its callbacks; the query result arrives in
        // onLoadFinished.
        getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_home_destacados, container, false);
        mVpDestacados = _view.findViewById(R.id.vpDestacados);
        // Keeps up to seven pages on each side of the current one alive, so neighbouring featured
        // pages are not rebuilt while swiping or wrapping.
        mVpDestacados.setOffscreenPageLimit(7);
        mllPosiciones = _view.findViewById(R.id.llPosiciones);;
        mTvTitulo = _view.findViewById(R.id.tvTitulo);
        mTvSubTitulo = _view.findViewById(R.id.tvSubTitulo);
        mRlTextos = _view.findViewById(R.id.rlTextos);
        mRlMain = _view.findViewById(R.id.rlMain);
        return _view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending auto-advance so the runnable stops posting once the fragment leaves
        // its activity.
        stopPaging();
        mListener = null;
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context _context = getActivity();
        // A CursorLoader with no content URI; loadInBackground is overridden to query the database
        // directly.
        return new CursorLoader(_context , null , null , null , null ,null ){
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                DBHelper _db = null;
                // If the helper throws IOException, _db stays null and a null cursor is returned,
                // which onLoadFinished treats as zero items.
                try {
                    _db = new DBHelper(_context , DBHelper.getDBName(_context));
                } catch (IOException ex)
                {

                }
                if (_db != null)
                {
                    // The database is kept in a field rather than closed here because the returned
                    // cursor must still be readable in onLoadFinished.
                    mDataBase = _db.getReadableDatabase();
                    cursor = mDataBase.rawQuery(DestacadosDBHelper.getQuery() , null);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
        final Context _context = getActivity();
        final List<Destacado> _destacados = new ArrayList<>();
        int items_number = 0;
        // A null, closed or empty cursor leaves items_number at 0, so the views are hidden and the
        // listener is told there are no items.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst())
        {
            do
            {
                Destacado _destacado = DBHelper.getDestacadoObj(cursor, _context , mIsTablet);
                _destacados.add(_destacado);
            }while (cursor.moveToNext());
            items_number = _destacados.size();
            // Pad with copies of the last and first items so the pager can loop
            if (items_number > 1) {
                // Worked example: items [a, b, c] give n = 3. Inserting the last item at the front
                // yields [c, a, b, c], and get(1) is now a, so appending it yields [c, a, b, c,
                // a]. Real items then sit at positions 1..n.
                _destacados.add(0, _destacados.get(items_number - 1));
                _destacados.add(_destacados.get(1));
            }
            cursor.close();
        }

        if (items_number > 0)
        {
            measureViewPager(_context);
            HomeDestacadosAdapter _adapter = getDestacadosAdapter(_destacados , items_number);
            // Position 0 holds the padding copy of the last item when there are several items, and
            // the only item when there is one.
            Destacado _destacado = _adapter.getItemObject(0);
            mVpDestacados.setAdapter(_adapter);
            // Starts on position 1, the first real item, so a backward swipe lands on the padding
            // copy at 0.
            mVpDestacados.setCurrentItem(1);

            if (items_number > 1)
            {
                Destacado _destacado1 = _adapter.getItemObject(1);
                fillTextValues(_destacado1);
            }
            else
            {
                fillTextValues(_destacado);
            }
            // items_number is the real item count, without the two padding pages.
            mllPosiciones.configIndicadores(items_number , 0);
            // Auto-paging starts even with a single item; the wrap-around listener is installed
            // only when there are two or more.
            startPaging();
        }
        setVisibility(items_number > 0);
        if (mListener != null)
            mListener.onDestacadosHasItems(items_number > 0);
        // The database opened in loadInBackground is closed only after the cursor has been fully
        // read above.
        if (mDataBase != null)
            mDataBase.close();

        // Destroying the loader after its first result means this loader delivers no further
        // cursors.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws if the host does not implement the listener interface; both onAttach overloads
        // perform the same check.
        if (context instanceof MainInterfaces.OnDestacadosFragmentListener) {
            mListener = (MainInterfaces.OnDestacadosFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDestacadosInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnDestacadosFragmentListener) {
            mListener = (MainInterfaces.OnDestacadosFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDestacadosInteractionListener");
        }
    }

    @NonNull
    private HomeDestacadosAdapter getDestacadosAdapter(List<Destacado> _destacados , final int items_number) {
        final HomeDestacadosAdapter _adapter = new HomeDestacadosAdapter(getFragmentManager() , _destacados);
        // Returning false leaves the event to the ViewPager itself. ACTION_MOVE pauses auto-paging
        // and stops parents from intercepting the swipe, and ACTION_UP or ACTION_CANCEL restores
        // both.
        mVpDestacados.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                        mVpDestacados.requestDisallowInterceptTouchEvent(true);
                        stopPaging();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mVpDestacados.requestDisallowInterceptTouchEvent(false);
                        startPaging();
                        break;
                }

                return false;
            }
        });
        if (items_number > 1)
        {
            mVpDestacados.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                // Last position reported by onPageSelected, read when scrolling settles; it starts
                // at -1 before any selection.
                public int mCurrentPage = -1;
                AlphaAnimation mAnimationHide = new AlphaAnimation(1,0);
                AlphaAnimation mAnimationShow = new AlphaAnimation(0 , 1);
                // Makes the text fade-out run once per drag; startShowAnimation resets it when
                // scrolling goes idle.
                boolean mCanHide = true;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    {
                        startHideAnimation();
                    }else
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        Destacado _destacado = _adapter.getItemObject(mCurrentPage);
                        fillTextValues(_destacado);
                        // Wrap-around: landing on the trailing copy (n + 1) jumps without
                        // animation to the real first item at 1, and landing on the leading copy
                        // (0) jumps to the real last item at n. With n = 3 and pages [c, a, b, c,
                        // a], idle at 4 jumps to 1 and idle at 0 jumps to 3. Filling the texts
                        // before the jump shows the right values, because each copy is the same
                        // Destacado object as the item it mirrors.
                        if (mCurrentPage ==  (items_number + 1))
                        {
                            mVpDestacados.setCurrentItem(1,false);
                        }else
                            if (mCurrentPage == 0)
                            {
                                mVpDestacados.setCurrentItem(items_number ,false);
                            }
                        // Indicators count real items from 0, so pager position p maps to
                        // indicator p - 1.
                        mllPosiciones.setIndicadorActivo(mCurrentPage - 1);
                        startShowAnimation();
                    }
                }

                private void startHideAnimation()
                {
                    if (mCanHide)
                    {
                        stopAnimations();
                        // Fill-after keeps the texts faded out for the rest of the drag, until the
                        // fade-in replaces the animation.
                        mAnimationHide.setDuration(600);
                        mAnimationHide.setFillEnabled(true);
                        mAnimationHide.setFillAfter(true);
                        mRlTextos.startAnimation(mAnimationHide);
                        mCanHide = false;
                    }
                }

                private void startShowAnimation()
                {
                    mAnimationShow.setDuration(600);
                    mAnimationShow.setFillEnabled(true);
                    mAnimationShow.setFillAfter(true);
                    mRlTextos.startAnimation(mAnimationShow);
                    mCanHide = true;
                }

                private void stopAnimations()
                {
                    // Cancels whichever fade is running so the new fade-out starts from a clean
                    // animation state.
                    if (mAnimationShow.hasStarted())
                        mAnimationShow.cancel();
                    if (mAnimationHide.hasStarted())
                        mAnimationHide.cancel();
                }
            });
        }
        return _adapter;
    }


    /**
     * Stretches the pager to the full screen width; the cast requires the pager's parent to be a
     * RelativeLayout.
     */
    private void measureViewPager(Context _context) {
        Point _point = Helper.getScreenSize(_context);
        float _height = getHeightDestacadoImage(_context, _point.x);
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) mVpDestacados.getLayoutParams();
        _params.width = _point.x;
        _params.height = Math.round(_height);
        mVpDestacados.setLayoutParams(_params);
    }

    private void fillTextValues(Destacado destacado) {
        // Titles are upper-cased in the default locale. An empty or null title clears the view
        // rather than leaving the previous item's title.
        if (!TextUtils.isEmpty(destacado.getcTitulo()))
            mTvTitulo.setText(destacado.getcTitulo().toUpperCase(Locale.getDefault()));
        else
            mTvTitulo.setText("");
        mTvSubTitulo.setText(destacado.getcSubtitulo());
    }

    private void stopPaging()
    {
        if (mCurrentRunnablePaging != null)
            mHandler.removeCallbacks(mCurrentRunnablePaging);
    }

    private void startPaging()
    {
        // Removing the previous runnable first keeps at most one advance pending. Repeated calls,
        // such as one on each ACTION_UP, restart the four-second countdown instead of stacking
        // advances.
        if (mCurrentRunnablePaging != null)
            mHandler.removeCallbacks(mCurrentRunnablePaging);
        mCurrentRunnablePaging = new Runnable() {
            @Override
            public void run() {
                Context _context = getActivity();
                // The runnable re-posts itself only while the fragment has an activity, so the
                // loop ends once it is detached.
                if (_context != null)
                {
                    mVpDestacados.setCurrentItem(mVpDestacados.getCurrentItem() + 1);
                    startPaging();
                }
            }
        };
        mHandler.postDelayed(mCurrentRunnablePaging , ELAPSE_TIME_PAGING_MILIS);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {

    }

    /**
     * Scales the image aspect ratio to the screen width. Worked example: with image dimensions 400
     * wide and 200 high and a screen 1080 pixels wide, it returns 1080 * 200 / 400 = 540.
     */
    public float getHeightDestacadoImage(Context context, int widthScreen) {
        float _height = (float)context.getResources().getDimension(R.dimen.img_destacado_height);
        float _width = (float)context.getResources().getDimension(R.dimen.img_destacado_width);
        return (widthScreen * _height) / _width;
    }

    private void setVisibility(boolean hasResults)
    {
        if (hasResults)
        {
            mRlTextos.setVisibility(View.VISIBLE);
            mllPosiciones.setVisibility(View.VISIBLE);
            mVpDestacados.setVisibility(View.VISIBLE);
        }
        else
        {
            // With no items, phone layouts keep the main layout at least one action bar tall while
            // the pager, texts and indicators are removed.
            if (!mIsTablet)
                mRlMain.setMinimumHeight(Helper.getActionBarHeight(getContext()));
            mVpDestacados.setVisibility(View.GONE);
            mRlTextos.setVisibility(View.GONE);
            mllPosiciones.setVisibility(View.GONE);
        }
    }
}
