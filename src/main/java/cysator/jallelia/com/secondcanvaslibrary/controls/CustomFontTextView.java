/*
 * A TextView that replaces its typeface with one of the bundled Open Sans, Open Sans Light or
 * Garamond faces. The face is chosen from a required customFont XML attribute together with
 * android:textStyle. The constructor first loads every face into static fields. It then maps the
 * font name to a CustomFont constant and the style to a face through one of three per-family
 * lookups, and applies the result with setTypeface. The static faces are shared by all instances
 * and loaded only while null, so each asset is read once per process.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class CustomFontTextView extends TextView 
{
    /**
     * Namespace of the framework attributes, used to read android:textStyle directly from the XML
     * attribute set.
     */
    private static final String ANDROID_SCHEMA  = "http://schemas.android.com/apk/res/android";
    private static final String sAttribute      = "customFont";

    /**
     * Shared by every instance and filled lazily by initFonts; each stays null until the first
     * instance is built outside edit mode.
     */
    public static Typeface OpenSansBold;
    public static Typeface OpenSansBoldItalic;
    public static Typeface OpenSansItalic;
    public static Typeface OpenSansRegular;
    public static Typeface GaraItalic;
    public static Typeface OpenSansLightItalic;
    public static Typeface OpenSansLightRegular;

    public CustomFontTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        // The layout editor's preview skips all of this, so it keeps the default typeface and does
        // not require customFont.
        if(isInEditMode() == false) {
            initFonts(context);
            TypedArray _attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            String _fontName = _attributeArray.getString(R.styleable.CustomFontTextView_customFont);
            // Read as a raw integer from the tag's own attributes, so a textStyle given only
            // through a style or theme is not seen and NORMAL (0) is used.
            int _textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
            if (_fontName == null)
                throw new IllegalArgumentException("You must provide \"customFont\" for your text view");

            setCustomTypeFace(_fontName, _textStyle);
            _attributeArray.recycle();
        }
    }

    /**
     * An unknown name makes CustomFont.fromString throw IllegalArgumentException from
     * Enum.valueOf; a null face from the lookup leaves the current typeface in place.
     */
    private void setCustomTypeFace(String _fontName, int _textStyle) {
        CustomFont _font = CustomFont.fromString(_fontName);
        Typeface customTypeface = null;
        switch(_font) {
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
        if(customTypeface != null) {
            this.setTypeface(customTypeface);
        }
    }

    /**
     * Maps the four Typeface style constants to the matching Open Sans file; any other value falls
     * back to regular.
     */
    private Typeface getTypefaceOpenSans(int _textStyle) {
        Typeface customTypeface;
        switch(_textStyle) {
            case Typeface.NORMAL:
                customTypeface = OpenSansRegular;
                break;
            case Typeface.BOLD:
                customTypeface = OpenSansBold;
                break;
            case Typeface.ITALIC:
                customTypeface = OpenSansItalic;
                break;
            case Typeface.BOLD_ITALIC:
                customTypeface = OpenSansBoldItalic;
                break;
            default:
                customTypeface = OpenSansRegular;
        }
        return customTypeface;
    }

    /**
     * Light files exist only in regular and italic, so bold and bold-italic use the regular-weight
     * Open Sans bold faces; unknown values use light regular.
     */
    private Typeface getTypefaceOpenSansLight(int _textStyle) {
        Typeface customTypeface;
        switch(_textStyle) {

            case Typeface.NORMAL:
                customTypeface = OpenSansLightRegular;
                break;
            case Typeface.ITALIC:
                customTypeface = OpenSansLightItalic;
                break;
            case Typeface.BOLD:
                customTypeface= OpenSansBold;
                break;
            case Typeface.BOLD_ITALIC:
                customTypeface = OpenSansBoldItalic;
                break;
            default:
                customTypeface = OpenSansLightRegular;
        }
        return customTypeface;
    }

    /**
     * Every style, bold included, resolves to the single Garamond italic face.
     */
    private Typeface getTypefaceGaramond(int _textStyle) {
        Typeface customTypeface;
        switch(_textStyle) {

            case Typeface.NORMAL:
                customTypeface = GaraItalic;
                break;
            case Typeface.BOLD:
                customTypeface = GaraItalic;
                break;
            case Typeface.ITALIC:
                customTypeface = GaraItalic;
                break;
            case Typeface.BOLD_ITALIC:
                customTypeface = GaraItalic;
                break;
            default:
                customTypeface = GaraItalic;
        }
        return customTypeface;
    }

    /**
     * Each face is created only while its field is null, so later constructions cost one null
     * check per face.
     */
    private void initFonts(Context context) {
        if(OpenSansBoldItalic == null)
            OpenSansBoldItalic = Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans/OpenSans-BoldItalic.ttf");

        if(OpenSansBold == null)
            OpenSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        if(OpenSansItalic == null)
            OpenSansItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Italic.ttf");

        if(OpenSansRegular == null)
            OpenSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        if(GaraItalic == null)
            GaraItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Garamond/Gara-Italic.ttf");

        if(OpenSansLightItalic == null)
            OpenSansLightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-LightItalic.ttf");

        if(OpenSansLightRegular == null)
            OpenSansLightRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Light.ttf");
    }

    /**
     * Constants are matched by name, so the attribute value must equal a constant name apart from
     * case.
     */
    enum CustomFont
    {
        GARAMOND (0),
        OPENSANS (1),
        OPENSANSLIGHT (2);

        private final int index;

        private CustomFont(int index)
        {
            this.index = index;
        }

        static CustomFont fromString(String fontName)
        {
            return CustomFont.valueOf(fontName.toUpperCase(Locale.US));
        }
    }
}
