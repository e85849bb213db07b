package app.geo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import info.evdeza.yytestgps.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/** Photo watermarking: the text as a bitmap, a sampled photo, and the text drawn onto the photo. */
public final class BitmapUtils {
    /** Longest side of a decoded photo, in pixels. */
    private static final int MAX_SIDE = 1600;
    private static final int MARGIN = 16;

    private BitmapUtils() {
    }

    /** The text (one or more lines) drawn in {@link MainActivity#watermarkTextColor} ("A,R,G,B") on a clear bitmap. */
    public static Bitmap textToBitmap(String text, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.argb(255, 255, 0, 0));
        try {
            String[] c = MainActivity.watermarkTextColor.split(",");
            paint.setColor(Color.argb(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()),
                    Integer.parseInt(c[2].trim()), Integer.parseInt(c[3].trim())));
        } catch (RuntimeException ignored) {
            // keeps opaque red
        }
        String[] lines = (text == null ? "" : text).split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width),
                (int) Math.ceil(lineHeight * lines.length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - fm.ascent, paint);
        }
        return bitmap;
    }

    /** The photo at the Uri, sampled down to at most {@value #MAX_SIDE} px a side, upright and mutable; null if unreadable. */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException ignored) {
            // no orientation tag: keep as decoded
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The text bitmap drawn onto a copy of the photo at a position: 0 top left, 1 top right,
     * 2 bottom left, 3 bottom right, any other value centred.
     */
    public static Bitmap watermark(Bitmap photo, Bitmap text, int position) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        float left;
        float top;
        switch (position) {
            case 0:
                left = MARGIN;
                top = MARGIN;
                break;
            case 1:
                left = result.getWidth() - text.getWidth() - MARGIN;
                top = MARGIN;
                break;
            case 2:
                left = MARGIN;
                top = result.getHeight() - text.getHeight() - MARGIN;
                break;
            case 3:
                left = result.getWidth() - text.getWidth() - MARGIN;
                top = result.getHeight() - text.getHeight() - MARGIN;
                break;
            default:
                left = (result.getWidth() - text.getWidth()) / 2f;
                top = (result.getHeight() - text.getHeight()) / 2f;
        }
        new Canvas(result).drawBitmap(text, left, top, null);
        return result;
    }
}
