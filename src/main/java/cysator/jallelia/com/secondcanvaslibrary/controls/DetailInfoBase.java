/*
 * A header-plus-body section that expands and collapses its body with a short height animation.
 * init inflates a shared base layout into the FrameLayout, and onFinishInflate wires the header
 * click. Each subclass then fills the layout stub and assigns mRlDatos, the body that every expand
 * and collapse call acts on. mIsExpanded and the header arrow change as soon as an animation
 * starts, while the optional listener hears only when it ends. The force methods apply the end
 * state at once and notify synchronously.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;

public abstract class DetailInfoBase extends FrameLayout
{
    public static interface OnDetailInfoBaseListener
    {
        public void onEndExpand();
        public void onEndCollapse();
    }

    private TextView mTvTexto;
    private ImageView mIvDesplegar;
    /**
     * Set by subclasses in their onFinishInflate after calling super; expand(), collapse() and the
     * force methods dereference it, so it must be assigned before any of them run.
     */
    protected View mRlDatos;
    protected ImageView mIvSigno;
    /**
     * Starts true because the body is visible after inflation; the replegar icon marks the
     * expanded state and desplegar the collapsed one.
     */
    private boolean mIsExpanded = true;

    public boolean isExpanded()
    {
        return mIsExpanded;
    }

    public DetailInfoBase(Context context)
    {
        // The subclass's onFinishInflate then runs from inside this constructor, before the
        // subclass constructor body, so any subclass field with an initializer would be reassigned
        // after it.
        super(context);
        init(context);
        // Created in code, so no inflater calls onFinishInflate to look the views up.
        onFinishInflate();
    }

    public DetailInfoBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DetailInfoBase(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private OnDetailInfoBaseListener onDetailInfoBaseListener = null;
    public void setOnDetailInfoBaseListener(OnDetailInfoBaseListener onDetailInfoBaseListener) {
        this.onDetailInfoBaseListener = onDetailInfoBaseListener;
    }

    private void init(Context context)
    {
        LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the base layout a child, so findViewById here finds the header
        // views and the stub.
        _inflater.inflate(R.layout.ctrl_ficha_info_base, this, true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mIvSigno        = findViewById(R.id.ivSigno);
        mTvTexto        = findViewById(R.id.tvTexto);
        mIvDesplegar    = findViewById(R.id.ivDesplegar);



        RelativeLayout _rlCabecera = findViewById(R.id.rlCabecera);
        _rlCabecera.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles on the flag, which flips when an animation starts, so a second tap
                // during the 100 ms run reverses it midway.
                if(mIsExpanded)
                    collapse(mRlDatos);
                else
                    expand(mRlDatos);
            }
        });
        mIvDesplegar.setImageResource(R.drawable.replegar);
        mIsExpanded = true;
    }

    public void setTitle(String title)
    {
        mTvTexto.setText(title);
    }

    public void expand()
    {
        expand(mRlDatos);
    }

    public void collapse()
    {
        collapse(mRlDatos);
    }

    public void expand(final View v)
    {
        // Measures the body at the parent's exact width with unbounded height to learn its natural
        // height, even while it is GONE.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts at 1 px so the body appears nearly empty and grows, instead of showing at full
        // size first.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation _expandAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Height grows linearly with time, e.g. a 200 px target is 100 px at 0.5. The last
                // frame switches to WRAP_CONTENT so later content changes still resize the body.
                v.getLayoutParams().height = interpolatedTime == 1 ? FrameLayout.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        _expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(onDetailInfoBaseListener != null) {
                    onDetailInfoBaseListener.onEndExpand();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        _expandAnimation.setDuration(100);
        v.startAnimation(_expandAnimation);

        mIvDesplegar.setImageResource(R.drawable.replegar);
        mIsExpanded = true;
    }

    public void collapse(final View v)
    {
        // Uses the size from the last measure pass. A 200 px body is 200 - 50 = 150 px at time
        // 0.25 and reaches 0 at the end.
        final int initialHeight = v.getMeasuredHeight();
        Animation _collapseAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        _collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(onDetailInfoBaseListener != null) {
                    onDetailInfoBaseListener.onEndCollapse();
                }
                // Hidden only after the listener runs, so the body is still laid out at zero
                // height when onEndCollapse fires.
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        _collapseAnimation.setDuration(100);
        v.startAnimation(_collapseAnimation);
        mIvDesplegar.setImageResource(R.drawable.desplegar);
        mIsExpanded = false;
    }

    /**
     * No animation: the body goes straight to zero height and GONE, and onEndCollapse is called
     * before returning.
     */
    public void forceCollapse()
    {
        mRlDatos.getLayoutParams().height = 0;
        mRlDatos.requestLayout();
        mRlDatos.setVisibility(View.GONE);

        mIvDesplegar.setImageResource(R.drawable.desplegar);
        mIsExpanded = false;
        if(onDetailInfoBaseListener != null) {
            onDetailInfoBaseListener.onEndCollapse();
        }
    }

    /**
     * No animation: the body ends at WRAP_CONTENT and visible, and onEndExpand is called before
     * returning.
     */
    public void forceExpand()
    {
        mRlDatos.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRlDatos.getLayoutParams().height = 1;
        mRlDatos.setVisibility(View.VISIBLE);
        mRlDatos.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        mRlDatos.requestLayout();

        mIvDesplegar.setImageResource(R.drawable.replegar);
        mIsExpanded = true;
        if(onDetailInfoBaseListener != null) {
            onDetailInfoBaseListener.onEndExpand();
        }
    }
}
