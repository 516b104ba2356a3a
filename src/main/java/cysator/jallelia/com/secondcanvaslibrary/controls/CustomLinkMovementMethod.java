package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod for a detail's HTML text. A link whose href is a layer number, such as
 * {@code <a href="1">infrared</a>}, is a mode link: tapping it reports that number
 * (Enumeraciones.ModoCuadro value) through customLinkClicked instead of opening it. Any other link
 * opens as usual.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    public interface OnCustomLinkMovementMethodListener {
        void customLinkClicked(int layer);
    }

    private OnCustomLinkMovementMethodListener mListener;

    public CustomLinkMovementMethod(Context context) {
        super();
    }

    public void setOnCustomLinkMovementMethodListener(OnCustomLinkMovementMethodListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            // Text offset under the finger, as LinkMovementMethod finds it.
            int _x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int _y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout _layout = widget.getLayout();
            int _line = _layout.getLineForVertical(_y);
            int _offset = _layout.getOffsetForHorizontal(_line, _x);

            URLSpan[] _links = buffer.getSpans(_offset, _offset, URLSpan.class);
            if (_links.length != 0) {
                String _url = _links[0].getURL();
                if (!TextUtils.isEmpty(_url) && TextUtils.isDigitsOnly(_url)) {
                    mListener.customLinkClicked(Integer.parseInt(_url));
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
