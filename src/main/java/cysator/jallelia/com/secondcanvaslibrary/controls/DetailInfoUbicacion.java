/*
 * A detail section that shows a location text and can report a map id when that text is tapped.
 * Construction with attributes binds the hosting Context as the click listener, and
 * onFinishInflate swaps the base layout's stub for the location layout and wires the click.
 * setUbicacion then stores the map id as the TextView's tag, and the click handler reads it back.
 * onFinishInflate must have run before setUbicacion is called.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoUbicacion extends DetailInfoBase {

    private TextView mTvUbicacion;

    /**
     * Taken from the Context in init; it stays null when the one-argument constructor is used,
     * because that constructor skips init, and then clicks do nothing.
     */
    private MainInterfaces.OnLocalizacionFichaListener mListener;

    public DetailInfoUbicacion(Context context) {
        super(context);
    }

    public DetailInfoUbicacion(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DetailInfoUbicacion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init (context);
    }

    /**
     * The Context must implement OnLocalizacionFichaListener, or a RuntimeException is thrown
     * during construction and the view cannot be inflated.
     */
    private void init(Context _ctx){
        //Association to observer implemented for tell when user clicks on map
        if (_ctx instanceof MainInterfaces.OnLocalizacionFichaListener) {
            mListener = (MainInterfaces.OnLocalizacionFichaListener) _ctx;
        } else {
            throw new RuntimeException(_ctx.toString()
                    + " must implement OnLocalizacionFichaListener");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub _stubInfoUbicacion = (ViewStub) findViewById(R.id.layout_stub);
        _stubInfoUbicacion.setLayoutResource(R.layout.stub_ficha_info_ubicacion);
        // mRlDatos is inherited; inflate replaces the stub with the location layout and returns
        // its root, so the TextView lookup below must come after it.
        mRlDatos = _stubInfoUbicacion.inflate();

        mTvUbicacion = (TextView) mRlDatos.findViewById(R.id.tvUbicacion);

        mTvUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is written by setUbicacion; a null tag (no map) makes the tap a no-op.
                Integer _idMapa = (Integer) mTvUbicacion.getTag();

                if (mListener != null && _idMapa!= null)
                    mListener.onLocalizacionFichaClick(_idMapa);
            }
        });
    }

    /**
     * Link styling is only added, never removed: a later call with a null id keeps the colour and
     * underline but clears the tag, so taps stop reporting.
     */
    public void setUbicacion(String _ubicacion, Integer _idMapa){

        if (_idMapa!= null){
            mTvUbicacion.setTextColor(Helper.getColor(getContext(), R.color.colorLinks));
            mTvUbicacion.setPaintFlags(mTvUbicacion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        mTvUbicacion.setText(_ubicacion);
        mTvUbicacion.setTag(_idMapa);
    }
}
