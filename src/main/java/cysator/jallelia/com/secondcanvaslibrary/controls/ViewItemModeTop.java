/*
 * The top mode item: hides vwMode with GONE so it takes no space, and gives the inner layout the
 * top selector background, while the base sets the icon and name.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class ViewItemModeTop extends ViewItemModeBase {

    public ViewItemModeTop(Context context, Drawable _mode, String _nombre) {
        super(context, _mode, _nombre);
    }

    @Override
    public void configItem() {
        mVwMode.setVisibility(View.GONE);
        mRlMode.setBackgroundResource(R.drawable.bkg_menu_modes_sup_selector);
    }

}
