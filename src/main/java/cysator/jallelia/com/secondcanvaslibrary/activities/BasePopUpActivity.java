/*
 * Base class for activities shown as pop-ups. On tablets, setContentView turns the window into a
 * fixed-size landscape dialog that closes on an outside touch. On phones it uses a translucent
 * theme and locks portrait, except for the two social activities. mIsTablet is read in onCreate,
 * so subclasses must call super.onCreate before setContentView.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class BasePopUpActivity extends Activity {

    protected boolean mIsTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(int layoutResID) {
        final View view = getLayoutInflater().inflate(layoutResID, null);

        if (mIsTablet) {
            // Lets touches outside the window reach whatever lies behind it and reports them to
            // this window; setFinishOnTouchOutside then uses those reports to close it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setFinishOnTouchOutside(true);
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            setTheme(R.style.Theme_Dialog_Translucent);

            float scaleRatio = getResources().getDisplayMetrics().density;
            // getDimension returns pixels, and dividing by density turns that into dp for
            // Helper.dpToPx. Example: 600 px at density 2.0 gives 300.
            float dimensionWd = getResources().getDimension(R.dimen.dimen_width_dialog_popup) / scaleRatio;
            int _widthPopup = Helper.dpToPx(this, dimensionWd);

            View _root = getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup.LayoutParams _params = _root.getLayoutParams();
            _params.width = _widthPopup;


            float dimension = getResources().getDimension(R.dimen.dimen_height_dialog_popup) / scaleRatio;
            int _heightPopup = Helper.dpToPx(this, dimension);
            _params.height = _heightPopup;

            _root.setLayoutParams(_params);
            _root.forceLayout();

        } else {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            // Orientation is not forced for the two social activities.
            if (!(this instanceof SocialActivity) && !(this instanceof SocialFacebookActivity)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        // The inflated view is handed to the framework only after the theme and window settings
        // above have been applied.
        super.setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);
    }

}
