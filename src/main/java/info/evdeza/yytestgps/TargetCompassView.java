/*
 * Draws a square compass that points an arrow from the device's heading toward a target. onBounds
 * stores azimuth, bearing and distance, then invalidates the view. onDraw then draws a background
 * disc, two dashed guide rings and a border, and finally the rotated arrow. The arrow grows longer
 * as distance rises from 20 to 50, and reaches the top edge beyond 50. The view's size is captured
 * in a pre-draw listener, and the location callbacks leave the drawing unchanged.
 */
package info.evdeza.yytestgps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.geo.LocationBoundsListener;

import util.DensityUtils;

public class TargetCompassView extends View implements LocationBoundsListener {
    /**
     * The sizes last measured for this view, taken before each draw.
     */
    private int viewWidth, viewHeight;
    /**
     * The inset in pixels that computeRingRadius subtracts from half the size.
     */
    private int marginPx;
    private Paint bgPaint, outerBgPaint, arrowStrokePaint, arrowFillPaint, outerRingPaint, dashedRingPaint, borderPaint;
    /**
     * azimuth and bearingToTarget are in degrees, since both are passed to Matrix.postRotate.
     */
    private double azimuth, bearingToTarget, distance;
    /**
     * Chooses bgPaint over outerBgPaint for the background disc.
     */
    private boolean useAltFill;
    Context context;
    WindowManager windowManager;

    public TargetCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        azimuth = bearingToTarget = distance = 0d;
        initPaints(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to equal the width, so heightMeasureSpec is ignored and the view is
        // always square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = viewWidth;
        int height = viewHeight;

        // The smaller side is used, so the drawing still fits if the layout gives a non-square
        // size.
        int size = Math.min(width, height);

        drawOuterRings(canvas, size);
        drawBearingArrow(canvas, size);
    }

    private void drawOuterRings(Canvas canvas, int size) {
        // size / 2 is integer division, so size 601 gives center 300.
        float center = size / 2;
        float radius = center;
        canvas.drawCircle(center, center, radius, useAltFill ? bgPaint : outerBgPaint);

        // computeRingRadius shrinks as degrees grow, so the "60" ring sits inside the "20" ring.
        // With size 600 and a 40 px margin, the radii are about 86.7 and 202.2.
        float distantRadius = computeRingRadius(size, 60);
        float closeBy = computeRingRadius(size, 20);

        canvas.drawCircle(center, center, distantRadius, dashedRingPaint);
        canvas.drawCircle(center, center, closeBy, dashedRingPaint);
        canvas.drawCircle(center, center, radius, borderPaint);
    }

    private void drawBearingArrow(Canvas canvas, int size) {
        float center = size / 2;
        float shaftStroke = center * 0.05f;

        float ringDegrees;

        // Distances up to 50 map directly to degrees with a floor of 20. Anything larger maps to
        // 90, which gives radius 0.
        if (distance <= 50) {
            ringDegrees = (float) distance;
            if (ringDegrees < 20) ringDegrees = 20;
        }
        else
            ringDegrees = 90;

        float outerRingRadius = computeRingRadius(size, ringDegrees);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The arrow tip is placed at y = outerRingRadius measured from the top edge, so arrow
        // length is center minus that value. With size 600 and a 40 px margin, distance 20 gives
        // length about 98, 50 about 184, and over 50 the full 300.
        path.moveTo(center, outerRingRadius);
        // The base crosses the center with a width of 2 × shaftStroke, which is 10% of half the
        // size.
        path.lineTo(center + shaftStroke, center);
        path.lineTo(center - shaftStroke, center);
        path.lineTo(center, outerRingRadius);
        path.close();

        Matrix matrix = new Matrix();
        // The rotation is the bearing to the target minus the azimuth, so the arrow turns against
        // the device as the azimuth changes.
        matrix.postRotate((float) -azimuth + (float) bearingToTarget, center, center);
        path.transform(matrix);

        // The stroke is drawn before the fill in the same color, so the 4 px outline slightly
        // widens the arrow.
        canvas.drawPath(path, arrowStrokePaint);
        canvas.drawPath(path, arrowFillPaint);
    }

    private float computeRingRadius(int size, float degrees) {
        // The radius falls linearly from (size/2 − margin) at 0 degrees to 0 at 90 degrees. For
        // example, with size 600 and margin 40, 45 degrees gives 130.
        return ((size / 2) - marginPx) * (1f - (degrees / 90f));
    }

    private void initPaints(Context context) {
        this.context = context;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Uses DensityUtils.dpToPx with 15 for the margin.
        marginPx = DensityUtils.dpToPx(context, 15);

        arrowStrokePaint = new Paint();
        arrowStrokePaint.setColor(Color.BLUE);
        arrowStrokePaint.setStyle(Paint.Style.STROKE);
        arrowStrokePaint.setStrokeWidth(4);
        arrowStrokePaint.setAntiAlias(true);

        arrowFillPaint = new Paint();
        arrowFillPaint.setColor(Color.BLUE);
        arrowFillPaint.setStyle(Paint.Style.FILL);
        arrowFillPaint.setStrokeWidth(4);
        arrowFillPaint.setAntiAlias(true);

        outerRingPaint = new Paint();
        outerRingPaint.setColor(Color.BLUE);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(5f);
        outerRingPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        outerBgPaint = new Paint();
        outerBgPaint.setColor(Color.WHITE);
        outerBgPaint.setStyle(Paint.Style.FILL);
        outerBgPaint.setAntiAlias(true);

        dashedRingPaint = new Paint();
        dashedRingPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        dashedRingPaint.setStyle(Paint.Style.STROKE);
        dashedRingPaint.setAntiAlias(true);
        // Dashes are 15 on and 15 off, with no phase offset.
        dashedRingPaint.setPathEffect(new DashPathEffect(new float[] {15, 15}, 0));

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setAntiAlias(true);

        setFocusable(true);

        // Records the current size before every frame, so onDraw uses the laid-out size. Both
        // fields stay 0 until the first pre-draw. Returning true lets the draw proceed.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        viewHeight = getHeight();
                        viewWidth = getWidth();
                        return true;
                    }
                });
    }

    /**
     * These LocationBoundsListener callbacks do nothing; only onBounds changes what is drawn.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onBounds(double azimuth, double pitch, double bearingToTarget, double distance) {
        this.azimuth = azimuth;
        this.bearingToTarget = bearingToTarget;
        this.distance = distance;
        invalidate();
    }
}
