/*
 * Custom title bar view. The constructor inflates its layout into itself, then reads styled
 * attributes to set the title text, its left padding and centering, its text appearance, the
 * background and separator colors and the back-button icon. A back-button click is forwarded to an
 * optional OnBackClickListener, and the button's tap area is widened once layout is done.
 * setSocialAuthAdapter hands a container inside the bar to the adapter. In edit mode none of the
 * child views are looked up, so the view fields stay null.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.brickred.socialauth.android.SocialAuthAdapter;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ControlBarraTituloSuperior extends RelativeLayout {
	ImageButton mbtnBack;
	TextView mtxtTitulo;
	TextView mtxtSubTitulo;
	LinearLayout mLlSendTwitt;

	/**
	 * Depends on init having looked up mtxtTitulo, which happens only outside edit mode.
	 */
	public void setTitulo(String titulo){
		mtxtTitulo.setText(titulo);
	}

	public ControlBarraTituloSuperior(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context, attrs);
	}

	/**
	 * Null by default, so back clicks do nothing until a listener is set.
	 */
	private OnBackClickListener onBackClickListener=null;
	private void init(Context context, AttributeSet attrs) {
		String titulo;
		int _backgroundColor;
		int _separatorColor;
		int _textStyle;
		boolean _isTituloCenter;
		Drawable iconoLeft;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly under this layout, so
		// the findViewById calls below can find them.
		inflater.inflate(R.layout.ctrl_barra_titulo_superior,this);

		if (!isInEditMode()) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BarraTituloAttrs);
			// -1 means "not set" for the style id and both colors. An opaque white color, whose
			// int value is also -1, is therefore not applied.
			_textStyle = array.getResourceId(R.styleable.BarraTituloAttrs_textstyle_Attr, -1);
			_backgroundColor = array.getColor(R.styleable.BarraTituloAttrs_background_Attr, -1);
			_separatorColor = array.getColor(R.styleable.BarraTituloAttrs_separatorcolor_Attr, -1);
			_isTituloCenter = array.getBoolean(R.styleable.BarraTituloAttrs_titulocenterAttr, false);
			iconoLeft =  array.getDrawable(R.styleable.BarraTituloAttrs_iconoboton_leftAttr);
			titulo = array.getString(R.styleable.BarraTituloAttrs_tituloAttr);
			
			float _scaleRatio = getResources().getDisplayMetrics().density;
			
			mtxtTitulo = (TextView) findViewById(R.id.txtTitulo);
			// getDimension returns pixels. Dividing by density converts back to dp before
			// Helper.dpToPx. When the attribute is absent, the title's current left padding is
			// kept.
			int _paddingLeftText = Helper.dpToPx(context, (array.getDimension(R.styleable.BarraTituloAttrs_titulopaddingLeftAttr, mtxtTitulo.getPaddingLeft()) / _scaleRatio));
			mtxtTitulo.setPadding(_paddingLeftText, mtxtTitulo.getPaddingTop(), mtxtTitulo.getPaddingRight(), mtxtTitulo.getPaddingBottom());

			if (_isTituloCenter)
				mtxtTitulo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			RelativeLayout _rlMain = (RelativeLayout) findViewById(R.id.rlMain);

			mbtnBack = (ImageButton) findViewById(R.id.btnBack);
			
			View _vwSeparatorInfBarra = findViewById(R.id.vwSeparatorInfBarra);

			mLlSendTwitt = (LinearLayout) findViewById(R.id.llSendTwitt);
			
			if (iconoLeft != null){
				Helper.setBackgroundDrawable(mbtnBack, iconoLeft);
			}
			
			mtxtTitulo.setText(titulo);
			
			if (_backgroundColor != -1)
				_rlMain.setBackgroundColor(_backgroundColor);
				
			if (_textStyle != -1)				
				mtxtTitulo.setTextAppearance(context, _textStyle);

			// The click handler reads the field at click time, so a listener set after
			// construction still receives clicks.
			mbtnBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onBackClickListener!=null)
						onBackClickListener.onBackClicked();
					
				}
			});

			incAreaBackButton(context, mbtnBack);
			
			if (_separatorColor != -1)
				_vwSeparatorInfBarra.setBackgroundColor(_separatorColor);
			
			// Recycled only after every attribute has been read; the array must not be used
			// afterwards.
			array.recycle();
		}		
	}

	public interface OnBackClickListener{
		public void onBackClicked();
	}
	
	public OnBackClickListener getOnBackClickListener() {
		return onBackClickListener;
	}


	public void setOnBackClickListener(OnBackClickListener onBackClickListener){
		this.onBackClickListener=onBackClickListener;
	}

	/**
	 * Clearing the container first keeps repeated calls from adding views next to earlier ones. A
	 * null adapter throws at enable.
	 */
	public void setSocialAuthAdapter(SocialAuthAdapter socialAuthAdapter){

		mLlSendTwitt.removeAllViews();
		socialAuthAdapter.enable(mLlSendTwitt);
	}


	// Enlarges the back button's touch area through a TouchDelegate on its parent
	private void incAreaBackButton(final Context context, final ImageButton btnBack){
		View _parent = (View) btnBack.getParent();

		// Posting defers the work until after layout; before that, getHitRect would report an
		// empty rectangle.
		_parent.post(new Runnable() {

			@Override
			public void run() {

				Rect delegateArea = new Rect();
				ImageButton delegate = btnBack;

				btnBack.getHitRect(delegateArea);

				// Reads the same button's bounds again and overwrites the first result.
				delegate.getHitRect(delegateArea);
				// Grows the area by 20 dp up, down and left and by 90 dp to the right, so a button
				// 40 dp square becomes 150 dp wide and 80 dp tall.
				delegateArea.top -= Helper.dpToPx(context, 20.0F);
				delegateArea.bottom += Helper.dpToPx(context, 20.0F);
				delegateArea.left -= Helper.dpToPx(context, 20.0F);
				delegateArea.right += Helper.dpToPx(context, 90.0F);

				TouchDelegate expandedArea = new TouchDelegate(delegateArea, btnBack);
				// A view holds only one TouchDelegate, so this replaces any delegate the parent
				// already had.
				if (View.class.isInstance(delegate.getParent())) {
					((View) delegate.getParent()).setTouchDelegate(expandedArea);
				}
			}
		});
	}


}
