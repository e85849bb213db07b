/*
 * Lets the user build a colour one channel at a time. Four 0..255 sliders write into the shared
 * argb array, each change repaints the preview, and the OK button passes the packed colour to the
 * listener. The whole layout is built in code in onCreate, so the bars and preview exist only once
 * the dialog has been created. prepare and setColorPickListener only set fields that are read when
 * OK is pressed.
 */
package colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** An ARGB colour picker: four sliders, a preview and an OK button. */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private static final String[] LABELS = {"A", "R", "G", "B"};

    /**
     * Channels in LABELS order (alpha, red, green, blue); bars[i] edits argb[i], so both arrays
     * must keep this order.
     */
    private final int[] argb;
    private final SeekBar[] bars = new SeekBar[4];
    private View preview;
    private ColorPickListener listener;
    private boolean autoClose;

    public ColorPickerDialog(Activity activity, int a, int r, int g, int b) {
        super(activity);
        // Clamping keeps each start value inside the slider range, e.g. 300 becomes 255 and -5
        // becomes 0.
        argb = new int[]{clamp(a), clamp(r), clamp(g), clamp(b)};
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, reused for the padding, the label width (twice) and the preview height
        // (four times); at density 2 these are 32, 64 and 128 px.
        int pad = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        preview = new View(getContext());
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 4));
        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(getContext());
            TextView label = new TextView(getContext());
            label.setText(LABELS[i]);
            row.addView(label, new LinearLayout.LayoutParams(pad * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
            bars[i] = new SeekBar(getContext());
            bars[i].setMax(255);
            bars[i].setProgress(argb[i]);
            // The listener is attached after setProgress, so setting the start value raises no
            // change callback; the preview's first colour is set at the end of onCreate instead.
            bars[i].setOnSeekBarChangeListener(this);
            row.addView(bars[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(row);
        }
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // With no listener, OK reports nothing but still closes the dialog when prepare was
            // called.
            if (listener != null) {
                listener.onColorPicked(getColor());
            }
            if (autoClose) {
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
        preview.setBackgroundColor(getColor());
    }

    /** Closes the dialog once a colour is chosen; called after {@link #show()}. */
    public void prepare() {
        autoClose = true;
    }

    public void setColorPickListener(ColorPickListener listener) {
        this.listener = listener;
    }

    private int getColor() {
        return Color.argb(argb[0], argb[1], argb[2], argb[3]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (int i = 0; i < 4; i++) {
            // The moved slider is matched by identity to find which channel it edits.
            if (bars[i] == seekBar) {
                argb[i] = progress;
            }
        }
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
