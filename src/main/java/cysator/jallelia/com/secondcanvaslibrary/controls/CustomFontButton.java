/*
 * Button that replaces its typeface with one loaded from bundled font assets. The choice comes
 * from a required customFont attribute and the standard android:textStyle attribute. The
 * constructor first fills the static Typeface cache through initFonts, then maps the name to a
 * CustomFont constant and the style to a cached typeface. In edit mode nothing runs and the
 * default typeface stays.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class CustomFontButton extends Button{

	enum CustomFont {
		GARAMOND(0), OPENSANS(1), OPENSANSLIGHT(2);
		
		private final int index;
		
		CustomFont(int index) {
			this.index=index;
		}
		
		/**
		 * Upper-casing with Locale.US makes "opensans" map to OPENSANS whatever the device locale
		 * is. An unknown name makes valueOf throw IllegalArgumentException.
		 */
		static CustomFont fromString(String fontName) {
			return CustomFont.valueOf(fontName.toUpperCase(Locale.US));
		}
	}
	
    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    
    /**
     * Static cache shared by every instance and filled lazily by initFonts, so each font file is
     * read once per process.
     */
    public static Typeface OpenSansBold;
    public static Typeface OpenSansBoldItalic;
    public static Typeface OpenSansItalic;
    public static Typeface OpenSansLightItalic;
    public static Typeface OpenSansLightRegular;
    public static Typeface OpenSansRegular;
    
    public static Typeface GaraItalic;
    
    private static final String sAttribute = "customFont";

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);      
        if(!isInEditMode()){
	        initFonts(context);
	        
	        TypedArray _attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
	
	        String _fontName = _attributeArray.getString(R.styleable.CustomFontTextView_customFont);
	        // Read straight from the android namespace, with NORMAL when the attribute is absent.
	        int _textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
	        
	        // A missing customFont attribute makes construction fail.
	        if (_fontName == null){
	            throw new IllegalArgumentException("You must provide \"" + sAttribute + "\"" + " for your text view");
	        } else {
	        	setCustomTypeFace(_fontName, _textStyle);
	        }   
	        
	        _attributeArray.recycle();
        }
    }

	private void setCustomTypeFace(String _fontName, int _textStyle) {
		CustomFont _font = CustomFont.fromString(_fontName);
		Typeface customTypeface = null;
		
		switch (_font) {
		case GARAMOND:
			customTypeface = getTypefaceGaramond(_textStyle);
			break;
		case OPENSANS:
			customTypeface = getTypefaceOpenSans(_textStyle);
			break;
		case OPENSANSLIGHT:
			customTypeface = getTypefaceOpenSansLight(_textStyle);
			break;
		default:
			break;
		}
		// A null result leaves the button's existing typeface unchanged.
		if (customTypeface!=null)
				this.setTypeface(customTypeface);
	}

	private Typeface getTypefaceOpenSans(int _textStyle) {
		Typeface customTypeface;
		// Only the four exact style values are handled; any other int falls through to the regular
		// face.
		switch (_textStyle) {
		case Typeface.BOLD:
			customTypeface = OpenSansBold;
			break;
		case Typeface.ITALIC:
			customTypeface = OpenSansItalic;
			break;
		case Typeface.BOLD_ITALIC:
			customTypeface = OpenSansBoldItalic;
			break;
		case Typeface.NORMAL:
		default:
			customTypeface = OpenSansRegular;
			break;
		}
		return customTypeface;
	}

	private Typeface getTypefaceOpenSansLight(int _textStyle) {
		Typeface customTypeface;
		switch (_textStyle) {
		// There is no light bold file, so bold and bold-italic reuse the regular-weight bold
		// faces.
		case Typeface.BOLD:
			customTypeface = OpenSansBold;
			break;
		case Typeface.ITALIC:
			customTypeface = OpenSansLightItalic;
			break;
		case Typeface.BOLD_ITALIC:
			customTypeface = OpenSansBoldItalic;
			break;
		case Typeface.NORMAL:
		default:
			customTypeface = OpenSansLightRegular;
			break;
		}
		return customTypeface;
	}

	private Typeface getTypefaceGaramond(int _textStyle) {
		Typeface customTypeface;
		// Every branch returns GaraItalic, since it is the only Garamond face loaded.
		switch (_textStyle) {
		case Typeface.BOLD:
			customTypeface = GaraItalic;
			break;
		case Typeface.ITALIC:
			customTypeface = GaraItalic;
			break;
		case Typeface.BOLD_ITALIC:
			customTypeface = GaraItalic;
			break;
		case Typeface.NORMAL:
		default:
			customTypeface = GaraItalic;
			break;
		}
		return customTypeface;
	}

	/**
	 * Each face is created only while its field is null, so later instances reuse the loaded
	 * objects. A missing asset file makes createFromAsset throw during construction.
	 */
	private void initFonts(Context context) {
		if (OpenSansBoldItalic == null)
			OpenSansBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-BoldItalic.ttf");

		if (OpenSansBold == null)
			OpenSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
		
		if (OpenSansItalic == null)
			OpenSansItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Italic.ttf");
			
		if (OpenSansRegular == null)
			OpenSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
		
		if (GaraItalic == null)
			GaraItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Garamond/Gara-Italic.ttf");
		
		if (OpenSansLightItalic == null)
			OpenSansLightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-LightItalic.ttf");

		if (OpenSansLightRegular == null)
			OpenSansLightRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Light.ttf");
	}
}
