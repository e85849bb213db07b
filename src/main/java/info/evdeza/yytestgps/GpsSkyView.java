/*
 * Draws a sky plot of the satellites. setGnssStatus or setSats (legacy PRN-based status) refill
 * five parallel arrays, one index per satellite, and onBounds stores the device azimuth. Each of
 * these calls invalidate, and onDraw later reads both the arrays and the azimuth. The plot is
 * rotated so that the device heading is up, and satellites below the horizon are skipped.
 */
package info.evdeza.yytestgps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import app.geo.LocationBoundsListener;
import gnss.ConstellationNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Sky plot of the satellites: rings for the elevations 0, 30 and 60 degrees, each satellite at its
 * azimuth and elevation (filled when used in the fix) in the colour of its constellation, the
 * whole plot turned with the device azimuth so that up is where the device points.
 */
public class GpsSkyView extends View implements LocationBoundsListener {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * Parallel arrays of equal length, always replaced together by allocate. They start empty, so
     * nothing is plotted before the first status arrives.
     */
    private float[] azimuths = new float[0];
    private float[] elevations = new float[0];
    private boolean[] usedInFix = new boolean[0];
    private int[] colours = new int[0];
    private int[] svids = new int[0];
    /**
     * Degrees subtracted from every compass and satellite angle when drawing, which rotates the
     * whole plot.
     */
    private float deviceAzimuth;

    public GpsSkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by density, e.g. at density 2 the ring stroke is 2 px
        // and the text 24 px.
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        satPaint.setStrokeWidth(2 * density);
    }

    /** Satellites from the GNSS status (API 24+). */
    public void setGnssStatus(GnssStatus status) {
        // A null status gives n = 0, which clears the plot.
        int n = status == null ? 0 : status.getSatelliteCount();
        allocate(n);
        for (int i = 0; i < n; i++) {
            azimuths[i] = status.getAzimuthDegrees(i);
            elevations[i] = status.getElevationDegrees(i);
            usedInFix[i] = status.usedInFix(i);
            colours[i] = colourOf(ConstellationNames.constellationName(status.getConstellationType(i)));
            svids[i] = status.getSvid(i);
        }
        invalidate();
    }

    /** Satellites from the legacy GPS status; null clears the plot. */
    public void setSats(GpsStatus status) {
        // The satellites come as an Iterable; copying them into a list gives the count that
        // allocate needs.
        List<GpsSatellite> sats = new ArrayList<>();
        if (status != null) {
            for (GpsSatellite s : status.getSatellites()) {
                sats.add(s);
            }
        }
        allocate(sats.size());
        for (int i = 0; i < sats.size(); i++) {
            GpsSatellite s = sats.get(i);
            azimuths[i] = s.getAzimuth();
            elevations[i] = s.getElevation();
            usedInFix[i] = s.usedInFix();
            // The constellation is guessed from PRN ranges, e.g. PRN 70 is GLONASS and is drawn
            // red.
            colours[i] = colourOf(ConstellationNames.prnName(s.getPrn()));
            svids[i] = s.getPrn();
        }
        invalidate();
    }

    /**
     * Every setter gets new arrays, so nothing from the previous status survives.
     */
    private void allocate(int n) {
        azimuths = new float[n];
        elevations = new float[n];
        usedInFix = new boolean[n];
        colours = new int[n];
        svids = new int[n];
    }

    /**
     * Keys are the names ConstellationNames returns; "Unknown" and anything else falls back to
     * dark grey.
     */
    private static int colourOf(String constellation) {
        switch (constellation) {
            case "GPS":
                return Color.rgb(33, 150, 243);
            case "SBAS":
                return Color.rgb(120, 144, 156);
            case "GLONASS":
                return Color.rgb(229, 57, 53);
            case "QZSS":
                return Color.rgb(142, 36, 170);
            case "BeiDou":
                return Color.rgb(251, 140, 0);
            case "Galileo":
                return Color.rgb(67, 160, 71);
            case "IRNSS":
                return Color.rgb(121, 85, 72);
            default:
                return Color.DKGRAY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 16 dp margin leaves room for the compass letters, e.g. a 400x600 px view at density
        // 2 gives centre (200, 300) and radius 200 - 32 = 168.
        float radius = Math.min(cx, cy) - 16 * density;
        if (radius <= 0) {
            return;
        }
        // Rings at full, 2/3 and 1/3 radius mark elevations 0, 30 and 60 degrees.
        for (int ring = 0; ring < 3; ring++) {
            canvas.drawCircle(cx, cy, radius * (3 - ring) / 3f, ringPaint);
        }
        String[] compass = {"N", "E", "S", "W"};
        for (int i = 0; i < 4; i++) {
            // Compass point i sits at i*90 degrees minus the device azimuth, e.g. at azimuth 90
            // north is at -90 and drawn to the left.
            double a = Math.toRadians(i * 90 - deviceAzimuth);
            float x = cx + (float) (Math.sin(a) * radius);
            float y = cy - (float) (Math.cos(a) * radius);
            canvas.drawLine(cx, cy, x, y, ringPaint);
            // Letters sit 8 dp outside the outer ring and are moved 4 dp down to sit roughly
            // centred on the direction line.
            canvas.drawText(compass[i], cx + (float) (Math.sin(a) * (radius + 8 * density)),
                    cy - (float) (Math.cos(a) * (radius + 8 * density)) + 4 * density, textPaint);
        }
        float dot = 6 * density;
        for (int i = 0; i < azimuths.length; i++) {
            if (elevations[i] < 0) {
                continue;
            }
            double a = Math.toRadians(azimuths[i] - deviceAzimuth);
            // The radius falls linearly with elevation: 0 degrees lands on the outer ring, 30 at
            // 2/3 radius and 90 at the centre. Capping at 90 keeps larger values from crossing the
            // centre.
            float r = radius * (90f - Math.min(elevations[i], 90f)) / 90f;
            // sin for x and minus cos for y put azimuth 0 straight up and 90 to the right,
            // clockwise like a compass.
            float x = cx + (float) (Math.sin(a) * r);
            float y = cy - (float) (Math.cos(a) * r);
            satPaint.setColor(colours[i]);
            satPaint.setStyle(usedInFix[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, dot, satPaint);
            // The satellite id is drawn just above its dot.
            canvas.drawText(String.valueOf(svids[i]), x, y - dot - 2 * density, textPaint);
        }
    }

    /** Turns the plot with the device azimuth; the other values are not shown here. */
    @Override
    public void onBounds(double azimuthDeg, double pitchDeg, double bearingToTargetDeg, double distance) {
        deviceAzimuth = (float) azimuthDeg;
        invalidate();
    }

    /**
     * Location updates are accepted but not used by the plot.
     */
    @Override
    public void onLocationChanged(Location location) {
    }
}
