/*
 * A collapsible section showing a hashtag, which is passed to the hosting context when tapped.
 * setHashTag stores the text both as the label and as the view tag. The click handler reads the
 * tag back and forwards it only when non-empty.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoSocial extends DetailInfoBase
{
    private TextView mTvHashTag;
    private MainInterfaces.OnSocialFichaListener mListener;

    public DetailInfoSocial(Context context)
    {
        // This constructor skips init, so mListener stays null and taps on the hashtag do nothing.
        super(context);
    }

    public DetailInfoSocial(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A context that does not implement OnSocialFichaListener makes construction throw here.
        init(context);
    }

    public DetailInfoSocial(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if(!(context instanceof MainInterfaces.OnSocialFichaListener)) {
            throw new RuntimeException(context.toString() + " must implement OnSocialFichaListener");
        }
        mListener = (MainInterfaces.OnSocialFichaListener)context;
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        ViewStub _stub = findViewById(R.id.layout_stub);
        _stub.setLayoutResource(R.layout.stub_ficha_info_social);
        mRlDatos = _stub.inflate();
        mTvHashTag = mRlDatos.findViewById(R.id.tvHashTagLink);
        mTvHashTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag, which always holds the last value passed to setHashTag.
                Object _tag = mTvHashTag.getTag();
                String _hashtag = _tag != null ? String.valueOf(_tag) : null;
                if(mListener != null && !TextUtils.isEmpty(_hashtag))
                {
                    mListener.onSocialFichaClick(_hashtag);
                }
            }
        });
    }

    public void setHashTag(String hashtag) {

        // The link colour is applied only for a non-empty hashtag and is never reset, so a later
        // empty value keeps the earlier colour.
        if(!TextUtils.isEmpty(hashtag)) {
            mTvHashTag.setTextColor(Helper.getColor(getContext(), R.color.colorLinks));
        }
        mTvHashTag.setText(hashtag);
        mTvHashTag.setTag(hashtag);
    }
}
