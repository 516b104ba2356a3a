/*
 * A detail section that shows a highlighted HTML text with clickable links. onFinishInflate
 * replaces the base stub with the highlight layout and finds its TextView. setDestacado parses the
 * HTML on a new background thread and posts the result back to the view. Null or empty input
 * leaves the current text untouched.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class DetailMuseoDestacado extends DetailInfoBase {

    private TextView mTvDestacado;

    public DetailMuseoDestacado(Context context) {
        super(context);
    }

    public DetailMuseoDestacado(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DetailMuseoDestacado(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init (context);
    }

    private void init(Context _ctx){
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub _stubInfoDestacado = (ViewStub) findViewById(R.id.layout_stub);
        _stubInfoDestacado.setLayoutResource(R.layout.stub_museo_destacado);
        mRlDatos = _stubInfoDestacado.inflate();

        mTvDestacado = (TextView) mRlDatos.findViewById(R.id.tvDestacado);
    }

    public void setDestacado(final String _destacado){

        if (!TextUtils.isEmpty(_destacado)) {

            // Html.fromHtml runs off the UI thread; View.post then queues setText onto the UI
            // thread, where views must be changed.
            Thread _thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    final Spanned _html = Html.fromHtml(_destacado);
                    mTvDestacado.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvDestacado.setText(_html);
                            // LinkMovementMethod makes the URL spans produced by the HTML respond
                            // to taps.
                            mTvDestacado.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            });
            _thread.start();

        }
    }
}
