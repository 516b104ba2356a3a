/*
 * Shows a single image viewer fragment in an activity with no title bar. onCreate builds an
 * ImageData for one remote image with no local path and download method 0. It wraps that data with
 * FragmentImage.newInstance and adds it under TAG_FRAGMENT, unless a fragment with that tag
 * already exists.
 */
package com.jallelia.visorlibrary.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.fragments.FragmentImage;

public class TestImageActivity extends Activity {
    public static String TAG_FRAGMENT = "fragment";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);




        setContentView(R.layout.activity_test_image);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft;
        // Looking up by tag first stops recreation after a configuration change from stacking a
        // second viewer over the restored one.
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            ft = fm.beginTransaction();
            ImageData data = getDataImage();
            fragment = FragmentImage.newInstance(data);
            ft.add(R.id.fragment_container, fragment, TAG_FRAGMENT);
            ft.commit();
        }


    }

    private ImageData getDataImage() {
        // The local path is null. Parcel.writeString accepts null and readString returns it, so
        // the null survives parceling.
        FileToDownload fileToDownload = new FileToDownload("https://images-bucket.example/imgs/139_image_zoom_000000000001.jpg",null);

        ImageData data =  new ImageData(fileToDownload, 0);
        return data;
    }
}
