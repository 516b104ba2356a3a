package cysator.jallelia.com.cysator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The rows of a list as a user reaches them: the list scrolls until the row shows.
 */
public class Lists {

    /** Scrolls the list row by row until a row shows the text, and returns that row. */
    public static View row(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("No row shows " + text);
    }
}
