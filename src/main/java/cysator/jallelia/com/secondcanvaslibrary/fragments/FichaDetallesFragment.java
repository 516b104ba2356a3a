/*
 * Shows a list of Detalle items in two linked views: a snapping RecyclerView strip (vertical on
 * tablets, horizontal on phones) and a ViewPager of per-item detail pages. The argument bundle
 * supplies the list, the starting index and whether the host should be told of that first
 * selection. A selection reported by the strip adapter moves the pager; when the pager settles on
 * a new page, the strip is highlighted and scrolled, and the host listener is notified after a
 * delay. Neighbouring pages have their video paused and the current page's video is resumed. On
 * phones, a vertical drag on a separator view moves the main layout down, and past a threshold the
 * host is told to close; on tablets, a left-to-right swipe does the same. mCurrentPage is shared
 * by the listeners, the touch handlers and the delayed runnables, and the host Activity must
 * implement OnFichaDetallesFragmentListener or attaching throws.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaDetalleAdapter;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaDetallesAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.OnSwipeGestureListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaDetallesFragment extends Fragment implements MainInterfaces.OnFichaDetallesAdapterListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_DETALLES = "param_detalles";
    private static final String ARG_PARAM_INDEX = "param_index";
    private static final String ARG_PARAM_SELECTTRAVELLING = "param_selectTravelling";

    private ArrayList<Detalle> mDetalles;
    /**
     * Index of the detail shown in the pager, where -1 means none. onPageSelected writes it, and
     * the delayed runnables read it when they run, not when they are posted.
     */
    public int mCurrentPage = -1;

    /**
     * Optional receiver of exit-animation events, set from outside; every call checks it for null.
     */
    public CallBack mCallBack;

    private boolean mIsTablet;
    private boolean mSelectTravelling;

    /**
     * Host Activity, set in onAttach and cleared in onDetach. Each use checks for null because
     * runnables posted with a delay can run after detach.
     */
    private MainInterfaces.OnFichaDetallesFragmentListener mListener;

    private RecyclerView mRvDetalles;
    private ViewPager mVpDetalle;
    private RelativeLayout mRlMain;
    private View mVwSeparador, mVwSeparador1;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Raw touch coordinates at ACTION_DOWN and the Y of rlMain at that moment; they are the origin
     * for the phone drag gesture.
     */
    private float mPrevY, mPrevX, mRlMainPrevY;
    /**
     * Null until the direction of the current gesture is decided. True means a vertical drag of
     * rlMain; false means a horizontal move forwarded to the strip.
     */
    private Boolean mCanDrag = null;
    /**
     * Set to false once the drag passes the bounce threshold and never set back in this class.
     * After that, moves are not consumed and rlMain no longer snaps back.
     */
    private boolean mCanAnimate = true;

    /**
     * The index becomes the initial page, and selectTravelling decides whether the host gets
     * onFichaDetallesDetalleSelected for it once the pager is configured.
     */
    public static FichaDetallesFragment newInstance(ArrayList<Detalle> detalles, int index, boolean selectTravelling) {
        FichaDetallesFragment fragment = new FichaDetallesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM_DETALLES, detalles);
        args.putInt(ARG_PARAM_INDEX, index);
        args.putBoolean(ARG_PARAM_SELECTTRAVELLING, selectTravelling);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment; state
     * comes only from the arguments bundle.
     */
    public FichaDetallesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mDetalles stays null and mCurrentPage stays -1.
        if (getArguments() != null) {
            mDetalles = getArguments().getParcelableArrayList(ARG_PARAM_DETALLES);
            mCurrentPage = getArguments().getInt(ARG_PARAM_INDEX);
            mSelectTravelling = getArguments().getBoolean(ARG_PARAM_SELECTTRAVELLING);
        }
        // This resource flag picks the strip orientation, the gesture handling, the animations and
        // the width handling throughout the class.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View _view = inflater.inflate(R.layout.fragment_ficha_detalles, container, false);
        _view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //region Dimensiones
        setWidthDimension(_view);
        //endregion

        mRvDetalles = (RecyclerView) _view.findViewById(R.id.rvDetalles);
        // On tablets the strip is a vertical column beside the pager; on phones it is a horizontal
        // row.
        if (mIsTablet) {
            mRvDetalles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            mRvDetalles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }

        // The snap helper makes a fling on the strip come to rest with one item centred.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvDetalles);

        mRlMain = (RelativeLayout) _view.findViewById(R.id.rlMain);
        mVwSeparador = _view.findViewById(R.id.vwSeparador);
        mVwSeparador1 = _view.findViewById(R.id.vwSeparador1);

        mVpDetalle = (ViewPager) _view.findViewById(R.id.vpDetalle);
        // Keeps one page on each side of the current one alive, so the neighbours whose video
        // onPageSelected pauses are normally still there.
        mVpDetalle.setOffscreenPageLimit(1);

        fillControls(mSelectTravelling);

        return _view;
    }

    private void fillControls(final boolean selectTravelling) {
        final Context _context = getActivity();

        // The strip adapter gets the starting index and this fragment as its selection listener,
        // which is how onFichaDetallesAdapterDetalleSelected gets called.
        final FichaDetallesAdapter _adapterDetalles = new FichaDetallesAdapter(_context, mDetalles, mCurrentPage, this);
        mRvDetalles.setAdapter(_adapterDetalles);
        mRvDetalles.smoothScrollToPosition(mCurrentPage);

        // Both paths notify about 500 ms after this point. On tablets configDetail runs now and
        // delays the first notification by 500 ms (pauseTravelling true). On phones configDetail
        // itself runs 500 ms later and then notifies at once.
        if (mIsTablet) {
            configDetail(_context, _adapterDetalles, true, selectTravelling);
        } else {
            mVpDetalle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    configDetail(_context, _adapterDetalles, false, selectTravelling);
                }
            }, 500);
        }
    }

    private void configDetail(final Context _context, final FichaDetallesAdapter _adapterDetalles, boolean pauseTravelling, final boolean selectTravelling) {
        configGestureVpDetalle();

        final FichaDetalleAdapter _adapterDetalle = new FichaDetalleAdapter(getChildFragmentManager(), _context, mDetalles, new MainInterfaces.OnFichaDetalleFragmentListener() {
            // Both values are captured once, when the listener is created, so _initialTopMargin is
            // the strip's top margin before any overscroll and acts as its lower limit.
            RelativeLayout.LayoutParams _paramsRvDetalles = (RelativeLayout.LayoutParams) mRvDetalles.getLayoutParams();
            int _initialTopMargin = _paramsRvDetalles.topMargin;
            @Override
            public void onDetalleEndOverScroll() {
                if (mListener != null) {
                    mListener.onFichaDetallesDetalleEndOverScroll();
                }
            }

            @Override
            public void onDetalleOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                RelativeLayout.LayoutParams _paramsRvDetalles = (RelativeLayout.LayoutParams) mRvDetalles.getLayoutParams();
                // Overscroll deltas push the strip down or pull it back. For example, with an
                // initial margin of 20, deltaY -30 gives 50; then deltaY +40 gives 10, which is
                // clamped back to 20.
                _paramsRvDetalles.topMargin -= deltaY;

                if (_paramsRvDetalles.topMargin < _initialTopMargin) {
                    _paramsRvDetalles.topMargin = _initialTopMargin;
                }

                mRvDetalles.setLayoutParams(_paramsRvDetalles);
            }

            @Override
            public void onLinkNewModeClicked(Enumeraciones.ModoCuadro newMode, Detalle item) {
                if (mListener != null) {
                    mListener.onFichaDetallesLinkNewModeClicked(newMode, item);
                }
            }
        });
        mVpDetalle.setAdapter(_adapterDetalle);

        mOnPageChangeListener =  new ViewPager.OnPageChangeListener() {
            // The pair stops the same page from being reported twice. The flag is set only when
            // the selected page differs from the last one, so a repeated onPageSelected with the
            // same position clears it.
            int mCurrentPageLast = -1;
            boolean mCanFichaDetallesDetalleSelected = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                if (mCurrentPageLast != mCurrentPage) {
                    mCurrentPageLast = mCurrentPage;
                    mCanFichaDetallesDetalleSelected = true;
                } else {
                    mCanFichaDetallesDetalleSelected = false;
                }

                // getFragment may return null, for example at position - 1 when position is 0, so
                // each result is null-checked before its video is paused or resumed.
                FichaDetalleFragment _fragmentBefore = _adapterDetalle.getFragment(position - 1);
                FichaDetalleFragment _fragmentAfter = _adapterDetalle.getFragment(position + 1);
                FichaDetalleFragment _fragmentCurrent = _adapterDetalle.getFragment(position);
                if (_fragmentBefore != null) {
                    _fragmentBefore.pauseVideo();
                }
                if (_fragmentAfter != null) {
                    _fragmentAfter.pauseVideo();
                }
                if (_fragmentCurrent != null) {
                    _fragmentCurrent.resumeVideo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs only once per new page, when scrolling has fully stopped. It syncs the
                // strip, notifies the host 300 ms later and clears the flag so later idle states
                // stay silent.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCurrentPage != -1 && mCanFichaDetallesDetalleSelected) {
                    setSelectedDetailItem(_adapterDetalles);
                    mVpDetalle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                // mCurrentPage is read when the runnable runs, so if the page
                                // changes again within the 300 ms, the host receives the newer
                                // page.
                                mListener.onFichaDetallesDetalleSelected(mCurrentPage, mDetalles.get(mCurrentPage));
                            }
                        }
                    }, 300);
                    mCanFichaDetallesDetalleSelected = false;
                }
            }
        };
        mVpDetalle.addOnPageChangeListener(mOnPageChangeListener);
        mVpDetalle.setCurrentItem(mCurrentPage);

        // The first notification is sent only when a starting page exists and selectTravelling was
        // requested. The listener check is repeated inside the runnable because the host may
        // detach in the meantime.
        if (mCurrentPage != -1) {
            if (pauseTravelling) {
                if (selectTravelling && mListener != null) {
                    mVpDetalle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onFichaDetallesDetalleSelected(mCurrentPage, mDetalles.get(mCurrentPage));
                            }
                        }
                    }, 500);
                }
            } else {
                if (selectTravelling && mListener != null) {
                    mListener.onFichaDetallesDetalleSelected(mCurrentPage, mDetalles.get(mCurrentPage));
                }
            }
        }
    }

    /**
     * The row is marked selected only if its view is currently laid out; the row view's tag must
     * hold the adapter's ViewHolder. The scroll happens in either case, so an off-screen item is
     * brought into view.
     */
    private void setSelectedDetailItem(FichaDetallesAdapter _adapterDetalles) {
        View _view = mRvDetalles.getLayoutManager().findViewByPosition(mCurrentPage);
        if (_view != null) {
            FichaDetallesAdapter.ViewHolder _viewHolder = (FichaDetallesAdapter.ViewHolder) _view.getTag();
            _adapterDetalles.setSelectedView(_viewHolder);
        }
        mRvDetalles.smoothScrollToPosition(mCurrentPage);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter) {
                    if (mIsTablet) {
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_left_in);
                    } else {
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_top_in);
                    }
                } else {
                    if (mIsTablet) {
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_right_out);
                    } else {
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_bottom_out);
                    }

                    // Only the exit animation reports start and stop to mCallBack.
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (mCallBack != null) {
                                mCallBack.onAnimationStarted();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mCallBack != null) {
                                mCallBack.onAnimationStopped();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // A timer reports onAnimationStopped 200 ms after the animation's duration,
                    // even if onAnimationEnd never fires. With a 300 ms animation it fires at 500
                    // ms, so a CallBack may receive onAnimationStopped twice and must tolerate
                    // that.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onAnimationStopped();
                            }
                        }
                    }, anim.getDuration() + 200);
                }
                return anim;
            default:
                return null;
        }
    }

    /**
     * Forwards the same close request to the host as the gesture handlers do, skipping it when
     * detached.
     */
    private void endAnimation() {
        if (mListener != null) {
            mListener.onFichaDetallesDetalleEndOverScroll();
        }
    }

    private void configGestureVpDetalle() {
        final Context _context = getActivity();

        if (mIsTablet) {
            // On tablets, a left-to-right swipe over either separator asks the host to close.
            final OnSwipeGestureListener _gestureListener = new OnSwipeGestureListener() {
                @Override
                public void onLeftToRightSwipe(View v) {
                    super.onLeftToRightSwipe(v);

                    if (mListener != null) {
                        mListener.onFichaDetallesDetalleEndOverScroll();
                    }
                }
            };
            mVwSeparador.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The swipe detector sees each event first; the event is then forwarded to the
                    // pager (or to the strip, for the second separator), and the forward's result
                    // is returned as consumed.
                    _gestureListener.onTouch(v, event);
                    return mVpDetalle.dispatchTouchEvent(event);
                }
            });
            mVwSeparador1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    _gestureListener.onTouch(v, event);
                    return mRvDetalles.dispatchTouchEvent(event);
                }
            });
        } else {
            // Downward distance in pixels, read from a dimension resource, beyond which the drag
            // asks the host to close.
            final int MAX_BOUNCE_OVERSCROLL = (int) getResources().getDimension(R.dimen.max_bounce_overscroll);

            // Reports only single-tap-ups as handled, which lets taps be told apart from drags.
            final GestureDetector _gestureDetector = new GestureDetector(_context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            mVwSeparador.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean _result = _gestureDetector.onTouchEvent(event);
                    // A tap is handed to the strip so its item click still works.
                    if (_result) {
                        mRvDetalles.dispatchTouchEvent(event);
                        return true;
                    } else {
                        switch (event.getAction()) {
                            // Records the drag origin, clears the direction decision for the new
                            // gesture and forwards the down event to the strip, so a later
                            // horizontal move can scroll it.
                            case MotionEvent.ACTION_DOWN:
                                mPrevY = event.getRawY();
                                mPrevX = event.getRawX();
                                mRlMainPrevY = mRlMain.getY();

                                mRvDetalles.dispatchTouchEvent(event);
                                mCanDrag = null;
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Unless the gesture was judged horizontal, rlMain animates back
                                // to its start position; once the threshold has closed the detail,
                                // this is skipped.
                                if (mCanAnimate && (mCanDrag == null || mCanDrag)) {
                                    mRlMain.animate().translationY(mRlMainPrevY);
                                }

                                // A horizontal gesture sends its up or cancel event to the strip
                                // so the strip's own scroll or fling can finish.
                                if (mCanDrag != null) {
                                    if (!mCanDrag) {
                                        mRvDetalles.dispatchTouchEvent(event);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (mCanAnimate) {
                                    float _currY = event.getRawY();
                                    float _currX = event.getRawX();

                                    if (mCanDrag == null) {
                                        // Direction is decided from a 10-pixel band around the
                                        // origin. From a down at (100,200), a move to (85,203) is
                                        // horizontal and to (102,230) is vertical; a diagonal move
                                        // to (120,230) matches no branch and leaves mCanDrag null
                                        // until a later move decides.
                                        if (_currX < mPrevX - 10 && _currY > mPrevY - 10 && _currY < mPrevY + 10) {
                                            mCanDrag = false;
                                        } else if (_currX > mPrevX + 10 && _currY > mPrevY - 10 && _currY < mPrevY + 10) {
                                            mCanDrag = false;
                                        } else if (_currY < mPrevY - 10 && _currX > mPrevX - 10 && _currX < mPrevX + 10) {
                                            mCanDrag = true;
                                        } else if (_currY > mPrevY + 10 && _currX > mPrevX - 10 && _currX < mPrevX + 10) {
                                            mCanDrag = true;
                                        }
                                    }

                                    if (mCanDrag != null) {
                                        if (mCanDrag) {
                                            // rlMain only follows the finger downward: for a
                                            // finger 50 px above the origin, max keeps it at
                                            // mRlMainPrevY.
                                            mRlMain.setY(Math.max(mRlMainPrevY, mRlMainPrevY + _currY - mPrevY));

                                            // The host is asked to close once the drop exceeds the
                                            // threshold; clearing mCanAnimate stops further
                                            // dragging and repeat calls.
                                            if ((mRlMain.getY() - mRlMainPrevY) > MAX_BOUNCE_OVERSCROLL) {
                                                if (mListener != null) {
                                                    mListener.onFichaDetallesDetalleEndOverScroll();
                                                }
                                                mCanAnimate = false;
                                            }
                                        } else {
                                            mRvDetalles.dispatchTouchEvent(event);
                                        }
                                    }
                                } else {
                                    // Once the overscroll has been triggered, moves are no longer consumed
                                    return false;
                                }
                                break;
                        }

                        // Every event not handed off above is consumed, so the separator keeps
                        // receiving the rest of the gesture.
                        return true;
                    }
                }
            });
        }
    }

    @Override
    public void onFichaDetallesAdapterDetalleSelected(int position, Detalle item) {
        // With no page selected yet, choosing the first item drives the page listener by hand.
        // onPageSelected(0) sets mCurrentPage to 0, and 0 is SCROLL_STATE_IDLE, so the strip sync
        // and delayed host notification run.
        if (mCurrentPage == -1 && position == 0) {
            mOnPageChangeListener.onPageSelected(0);
            mOnPageChangeListener.onPageScrollStateChanged(0);
        } else {
            mVpDetalle.setCurrentItem(position);
        }
    }

    //region IMPLEMENTACION DE INTERFACES
    @Override
    public void onAttach(Activity context) {
        // Both onAttach overloads apply the same check. A host that is not an
        // OnFichaDetallesFragmentListener fails at once with a RuntimeException, and when both
        // overloads run, the same object is assigned twice.
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnFichaDetallesFragmentListener) {
            mListener = (MainInterfaces.OnFichaDetallesFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFichaDetallesFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnFichaDetallesFragmentListener) {
            mListener = (MainInterfaces.OnFichaDetallesFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFichaDetallesFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, pending runnables and touch handlers skip their host callbacks.
        mListener = null;
    }
    //endregion

    //region Dimensiones
    private void setWidthDimension(View view) {
        // Only on tablets is the fragment's width set; the root's layout params must be
        // FrameLayout.LayoutParams, or the cast fails.
        if (mIsTablet) {
            FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) view.getLayoutParams();
            Context _context = view.getContext();
            if (_context != null) {
                // The width comes from Helper for this context; if the view has no context, the
                // existing width is kept and the params are reapplied unchanged.
                _params.width = Helper.getWidthFichaInfoWidth(view.getContext());
            }
            view.setLayoutParams(_params);
        }
    }
    //endregion

    public interface CallBack {
        /**
         * onAnimationStarted fires when the exit animation starts; onAnimationStopped fires at its
         * end and again from the fallback timer.
         */
        void onAnimationStarted();

        void onAnimationStopped();
    }
}
