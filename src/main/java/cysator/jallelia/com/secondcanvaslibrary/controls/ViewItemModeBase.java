/*
 * A base for a menu mode item that shows an icon and a name. The constructor inflates
 * ctrl_item_mode into this layout, finds the four child views, and lets the subclass style them
 * through configItem before the name and icon are set. configItem runs inside the superclass
 * constructor, so overrides should only touch these inherited views and not subclass fields.
 * setSelected passes selection on to the inner RelativeLayout, so its selector background follows
 * the item's state.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;

public abstract class ViewItemModeBase extends LinearLayout {

    protected View mVwMode;
    protected RelativeLayout mRlMode;
    protected ImageView mIvMode;
    protected TextView mTvMode;

    public ViewItemModeBase(Context context, Drawable _mode, String _nombre) {
        super(context);

        // Must come first: the views used on the next lines are only found inside init.
        init(context);
        mTvMode.setText(_nombre);
        mIvMode.setImageDrawable(_mode);
        mIvMode.invalidate();
    }

    private void init(Context _ctx) {
        LayoutInflater inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ctrl_item_mode, this);

        mVwMode = findViewById(R.id.vwMode);
        mRlMode = (RelativeLayout) findViewById(R.id.rlMode);
        mIvMode = (ImageView) findViewById(R.id.ivMode);
        mTvMode = (TextView) findViewById(R.id.tvMode);

        // Called after every view has been found, so subclasses can style all four.
        configItem();

        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Passes the state on so the RelativeLayout's selector drawable shows selected or
        // unselected.
        mRlMode.setSelected(selected);
    }

    abstract void configItem();

}
