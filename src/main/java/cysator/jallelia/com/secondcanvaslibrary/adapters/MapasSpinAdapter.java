/*
 * Shows an array of Mapa objects in a spinner, building the closed view and the drop-down rows
 * with the same method plus a flag for the drop-down case. Count, items and ids come straight from
 * the array kept here, and each id is its position.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Mapa;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapasSpinAdapter extends ArrayAdapter<Mapa> {

    private final LayoutInflater mLayoutInflater;
    private Mapa[] mValues;

    public MapasSpinAdapter(Context context, int resource, Mapa[] objects) {
        super(context, resource, objects);
        mLayoutInflater = LayoutInflater.from(context);
        mValues = objects;
    }

    @Override
    public int getCount() {
        return mValues.length;
    }

    @Override
    public Mapa getItem(int position) {
        return mValues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setTextSpinView(position, parent, false);
    }

    @NonNull
    private View setTextSpinView(int position, ViewGroup parent, boolean isDropDownView) {
        View _view = mLayoutInflater.inflate(R.layout.listitem_spin_mapas, parent, false);

        TextView _tvMapa = (TextView) _view.findViewById(R.id.tvMapa);

        if (!TextUtils.isEmpty(mValues[position].getcTitulo())) {
            _tvMapa.setText(mValues[position].getcTitulo().toUpperCase());
        }

        // Drop-down rows get 10 dp of top and bottom padding, converted to pixels for the screen,
        // while left and right keep their inflated values.
        if (isDropDownView) {
            _tvMapa.setPadding(_tvMapa.getPaddingLeft(),
                               Helper.dpToPx(getContext(), 10),
                               _tvMapa.getPaddingRight(),
                                Helper.dpToPx(getContext(), 10));
        }
        return _tvMapa;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setTextSpinView(position, parent, true);
    }
}
