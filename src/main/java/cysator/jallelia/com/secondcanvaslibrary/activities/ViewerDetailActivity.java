/*
 * Shows a single image full screen, with a back button and a transparent top gradient bar. The
 * image URL comes from the launching intent, or from the saved state when the activity is
 * recreated. onCreate sets the theme and layout and reads the URL. onPostCreate then wires the
 * back button, colours the bar and adds the viewer fragment.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.ViewerDetailFragment;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ViewerDetailActivity extends AppCompatActivity {
    /**
     * Extra key that the caller must put in the launching intent; the same key is used when
     * reading saved state.
     */
    public static final String ARG_PARAM_URLIMAGE = "param_urlImage";

    private String mUrlImage;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the
        // full-screen, no-title style applies to the window.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewer_detail);

        Boolean _isTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(_isTablet, this);

        // Reads the saved bundle on recreation. Otherwise it reads the intent extras, which must
        // be present or getExtras() returns null and the call fails.
        if (savedInstanceState != null) { mUrlImage = savedInstanceState.getString(ARG_PARAM_URLIMAGE); }
        else { mUrlImage = getIntent().getExtras().getString(ARG_PARAM_URLIMAGE); }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs in onPostCreate so the views from setContentView exist; the button just
        // finishes the activity.
        ImageButton _ibBack = (ImageButton) findViewById(R.id.ibBack);
        _ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        configColorActionBar();

        configViewer(savedInstanceState);
    }

    private void configViewer(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // only created on first launch.
        if (savedInstanceState == null) {
            // Create a new Fragment to be placed in the activity layout
            ViewerDetailFragment _firstFragment = ViewerDetailFragment.newInstance(mUrlImage);

            // Add the fragment to the 'fragment_viewerdetail_container' FrameLayout
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fragment_viewerdetail_container, _firstFragment).commit();
        }
    }

    /**
     * Loads the gradient layer list, makes its coloured layer fully transparent (alpha 0) and
     * applies it as the toolbar background.
     */
    private void configColorActionBar() {
        View _vwToobarBackground = findViewById(R.id.vwToobarBackground);
        LayerDrawable _layerDrawable = (LayerDrawable) Helper.getDrawable(R.drawable.gradient_top, this);
        GradientDrawable _backgroundColor = (GradientDrawable)_layerDrawable.findDrawableByLayerId(R.id.colorGradient);
        _backgroundColor.setColor(Color.argb(0, 0, 0, 0));
        Helper.setBackgroundDrawable(_vwToobarBackground, _layerDrawable);
    }
}
