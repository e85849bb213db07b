package app.geo;

/**
 * Holds only the attribute id array used to read text styling.
 */
public abstract class TextAttrs {
    /** Attributes to be retrieved from Android. */
    public static final int[] TEXT_ATTRS = { android.R.attr.textSize,
            android.R.attr.textColor, android.R.attr.text };
}
