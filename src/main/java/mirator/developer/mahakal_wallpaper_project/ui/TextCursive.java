/*
 * A text view whose typeface is swapped for a font loaded from the app's assets, with each
 * constructor running the superclass setup before applyFont so the custom font replaces any
 * typeface set from XML attributes.
 */
package mirator.developer.mahakal_wallpaper_project.ui;

import android.support.v7.widget.AppCompatTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextCursive extends AppCompatTextView {

    public TextCursive(Context context) {
        super(context);
        applyFont();
    }

    public TextCursive(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextCursive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public final void applyFont() {
        // Each call loads the asset file again and builds a new Typeface, so calling this
        // repeatedly repeats that work.
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "font/Poppins.ttf");
        setTypeface(customFont);
    }
}
