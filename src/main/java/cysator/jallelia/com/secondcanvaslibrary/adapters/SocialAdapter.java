package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;

/**
 * Share list: one row per app, with its icon and label. The adapter keeps the list it is given,
 * so rows added to that list later are shown.
 */
public class SocialAdapter extends ArrayAdapter<SocialAdapter.CustomResource> {

    private final LayoutInflater mLayoutInflater;

    public SocialAdapter(Context context, List<CustomResource> items) {
        super(context, R.layout.listitem_social, items);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _view = convertView;
        if (_view == null) {
            _view = mLayoutInflater.inflate(R.layout.listitem_social, parent, false);
        }

        CustomResource _item = getItem(position);
        ((ImageView) _view.findViewById(R.id.ivIcono)).setImageDrawable(_item.drawable);
        ((TextView) _view.findViewById(R.id.tvTexto)).setText(_item.text);

        return _view;
    }

    /**
     * One row: label, icon and the activity that receives the share (none for the OffLine row).
     */
    public class CustomResource {
        public String text;
        public Drawable drawable;
        public ActivityInfo activityInfo;
    }
}
