/*
 * Hosts a single gigapixel viewer fragment in an activity with no title bar, and feeds it
 * hard-coded test data. onCreate builds a GigapixelData from a fixed size, a 512 tile size and a
 * Mode with a last level of 8. It pairs that data with five hotspots and a null mode array, and
 * hands all three to FragmentGigapixel.newInstance. The fragment is added under TAG_FRAGMENT,
 * which is also the key used to find it again when the activity is recreated.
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
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Size;
import com.jallelia.visorlibrary.fragments.FragmentGigapixel;

public class TestGigapixelActivity extends Activity {


    /**
     * Tag used both to add the viewer fragment and to look it up on recreation. Changing one use
     * without the other would add a second fragment.
     */
    public static String TAG_FRAGMENT = "fragment";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.test_activity);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft;
        // After a configuration change the FragmentManager restores the fragment added earlier. It
        // is found here by tag, so no second copy is created.
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            ft = fm.beginTransaction();
            GigapixelData data = getDataDescendimiento();
            // Modes come from getModesFallera, which returns null, so the fragment receives no
            // extra modes.
            fragment = FragmentGigapixel.newInstance(data,getHotspotsFallera(), getModesFallera());
            ft.add(R.id.fragment_container, fragment, TAG_FRAGMENT);
            ft.commit();
        }

    }


    /**
     * Builds five hotspots with the four-argument constructor: origin x, origin y, width and
     * height. Each slot ends up holding the hotspot built for it.
     */
    private Hotspot[] getHotspotsFallera() {
        Hotspot[] h = new Hotspot[5];
        Hotspot h1 = new Hotspot(135.5f, 124.75f, (float) 33.75, (float) 33.75);
        h[0] = h1;
        Hotspot h2 = new Hotspot(197.0f, 38.5f, (float) 63.75, (float) 63.75);
        h[1] = h2;
        Hotspot h3 = new Hotspot(75.5f, 8.5f, (float) 78, (float) 78);
        h[2] = h3;
        Hotspot h4 = new Hotspot(39.75f, 295.0f, 67, 67);
        h[3] = h4;
        Hotspot h5 = new Hotspot(63.18219f, 99.45078f, (float) 86.35379f, (float) 86.35379f);
        h[4] = h5;
        h[0] = h1;
        h[1] = h2;
        h[2] = h3;
        h[3] = h4;
        h[4] = h5;
        return h;
    }


    private GigapixelData getDataFallera() {

        Size size = new Size(37888, 51712);
        String fv = "https://tiles-bucket.example/falleras/img_fallera_";
        GigapixelData data = new GigapixelData(size, 512, new Mode(new FileToDownload(fv, "Prueba/"), 7));
        return data;
    }

    private Mode[] getModesFallera() {
        return null;
    }


    /**
     * The mode's last level is given explicitly as 8. With 512-pixel tiles the wider side needs
     * 90608 / 512 ≈ 177 tiles, which fits within 2^8 = 256.
     */
    private GigapixelData getDataDescendimiento() {

        Size size = new Size(90608, 70303);
        String fv = "http://www.gallery-host.example/piramide descendimiento/img_pr_descendimiento_";
        GigapixelData data = new GigapixelData(size, 512, new Mode(new FileToDownload(fv, "Prueba/"), 8));

        return data;
    }

    /**
     * The third entry is null, so any consumer of this array must tolerate null elements.
     */
    private Mode[] getModesDescendimiento() {
        Mode[] modes = {
                new Mode(new FileToDownload("http://www.gallery-host.example/piramide descendimiento/img_pr_descendimiento_IR_", "Prueba/"), 3),
                new Mode(new FileToDownload("http://www.gallery-host.example/piramide descendimiento/img_pr_descendimiento_UV_", "Prueba/"), 6),
                null
        };

        return modes;
    }

}
