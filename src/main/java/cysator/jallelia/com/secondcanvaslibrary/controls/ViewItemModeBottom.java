/*
 * The bottom mode item: shows the vwMode view and gives the inner layout the bottom selector
 * background, while the base constructor sets the icon and name.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class ViewItemModeBottom extends ViewItemModeBase {

    public ViewItemModeBottom(Context context, Drawable _mode, String _nombre) {
        super(context, _mode, _nombre);
    }

    @Override
    public void configItem() {
        mVwMode.setVisibility(View.VISIBLE);
        mRlMode.setBackgroundResource(R.drawable.bkg_menu_modes_inf_selector);
    }
}
