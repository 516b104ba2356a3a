/*
 * A detail section that shows prices given as HTML. onFinishInflate inflates the price layout into
 * the base stub and keeps its TextView. setPrecio parses the HTML in a background thread and posts
 * the display step to the UI thread. A null or empty argument is ignored, leaving any earlier
 * price text in place.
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

public class DetailMuseoPrecio extends DetailInfoBase {

    private TextView mTvPrecio;

    public DetailMuseoPrecio(Context context) {
        super(context);
    }

    public DetailMuseoPrecio(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DetailMuseoPrecio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init (context);
    }

    private void init(Context _ctx){
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub _stubInfoDestacado = (ViewStub) findViewById(R.id.layout_stub);
        _stubInfoDestacado.setLayoutResource(R.layout.stub_museo_precio);
        mRlDatos = _stubInfoDestacado.inflate();

        mTvPrecio = (TextView) mRlDatos.findViewById(R.id.tvPrecio);
    }

    public void setPrecio(final String _precio){

        if (!TextUtils.isEmpty(_precio)) {

            // Parsing happens on the worker thread; only the setText and movement-method calls run
            // on the UI thread, through post.
            Thread _thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Spanned _html = Html.fromHtml(_precio);
                    mTvPrecio.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvPrecio.setText(_html);
                            // Enables tapping links that the price HTML contains.
                            mTvPrecio.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            });
            _thread.start();
        }
    }
}
