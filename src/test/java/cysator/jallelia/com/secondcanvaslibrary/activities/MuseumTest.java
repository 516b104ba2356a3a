/*
 * Opens the museum page from Home's menu, expands its hours, prices and highlight blocks, and
 * checks the address, the contact lines and the block texts. It then fires each contact link and
 * the map picture. Each must leave the app as a view intent with the expected target.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cysator.jallelia.com.cysator.JobTest;
import cysator.jallelia.com.cysator.Lists;
import cysator.jallelia.com.secondcanvaslibrary.R;
import stubs.Host;

public class MuseumTest extends JobTest {

    @Test
    public void museumPageShowsTheMuseumAndHandsItsLinksAndMapToOtherApps() {
        Activity museo = host.click(Lists.row(home.findViewById(R.id.rvItemsMenu), "The museum"));
        assertEquals(MuseoActivity.class, museo.getClass());
        // The blocks' bodies are checked below, so each header is tapped first to open its block.
        for (int block : new int[]{R.id.ctrlHorario, R.id.ctrlPrecio, R.id.ctrlDestacado}) {
            host.click(museo.findViewById(block).findViewById(R.id.rlCabecera));
        }
        assertTrue(Host.texts(museo).containsAll(Arrays.asList("Minta utca 1.", "1091 Budapest", "+36 1 555 0100",
                "E-mail", "Website", "OPENING HOURS", "Tuesday to Sunday: 10 am to 6 pm Closed on Mondays",
                "PRICES", "Full price: HUF 2000 Reduced: HUF 1000",
                "MORE INFORMATION", "Temporary exhibition: Objects of Art Nouveau")));
        ImageView mapa = museo.findViewById(R.id.ivMapa);
        assertNotNull(mapa.getDrawable());

        for (int link : new int[]{R.id.txtTelefono, R.id.txtMail, R.id.txtWebSite}) {
            TextView text = museo.findViewById(link);
            ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            host.settle();
        }
        host.click(mapa);
        List<String> sent = new ArrayList<>();
        // host.outside holds the intents handed to other apps, in the order sent: phone, mail,
        // website, then map.
        for (Intent intent : host.outside) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            sent.add(intent.getDataString());
        }
        assertEquals(Arrays.asList("tel:+36 1 555 0100", "mailto:info@museum.example", "http://127.0.0.1:8790/web/museo.html",
                "http://maps.google.com/maps?t=m&q=loc:47.4875+19.0707"), sent);
    }
}
