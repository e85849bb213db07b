package colorpicker;

/** Receives the colour chosen in a {@link ColorPickerDialog}. */
public interface ColorPickListener {
    void onColorPicked(int argb);
}
