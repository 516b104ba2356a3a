/*
 * A collapsible detail section whose body is a text block filled from HTML. After the base header
 * is set up, onFinishInflate swaps the stub for the purchase layout. setDescripcion parses the
 * HTML on a worker thread and posts the result back to the text view, where a generation counter
 * keeps only the newest call's result.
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

public class DetailCompraInfo extends DetailInfoBase
{
    private TextView mTvDescripcion;
    private int mGeneracionDescripcion;

    public DetailCompraInfo(Context context)
    {
        super(context);
    }

    public DetailCompraInfo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetailCompraInfo(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        ViewStub _stub = findViewById(R.id.layout_stub);
        _stub.setLayoutResource(R.layout.stub_compra_info);
        mRlDatos = _stub.inflate();
        mTvDescripcion = mRlDatos.findViewById(R.id.tvDescripcion);
    }

    public void setDescripcion(final String descripcion) {
        // Null or empty input does nothing, leaving any earlier text in place.
        if(!TextUtils.isEmpty(descripcion)) {
            // Calls are numbered, e.g. calls 1 and 2 in quick succession leave the counter at 2,
            // so if call 1's parse finishes last its posted result sees 1 != 2 and is dropped.
            final int _generacion = ++mGeneracionDescripcion;
            Thread _thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final Spanned _html = Html.fromHtml(descripcion);
                    mTvDescripcion.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_generacion != mGeneracionDescripcion) {
                                return;
                            }
                            mTvDescripcion.setText(_html);
                            // Makes links inside the parsed HTML respond to taps.
                            mTvDescripcion.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            });
            _thread.start();
        }
    }
}
