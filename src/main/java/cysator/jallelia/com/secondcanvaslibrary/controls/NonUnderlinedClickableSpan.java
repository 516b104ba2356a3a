package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Link span drawn without underline. A click opens its URL (tel:, mailto: or web) with
 * ACTION_VIEW, as URLSpan does.
 */
public class NonUnderlinedClickableSpan extends URLSpan {

    public NonUnderlinedClickableSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
