/*
 * Static helpers for a location app: the last cached Android location, CRS checks and point
 * conversion through the CTS library, MGRS and UTM strings through World Wind, a hand-written
 * Transverse Mercator, and text for angles, distances, times and a colour scale. The CRS
 * conversions read the shared static MainActivity.crsCode, wktEnabled and wktDefinition, which
 * must be set before convertToWgs84 or convertFromWgs84 runs. formatUtmCoordinate drives the
 * hand-written path: latLonToUtm uses getCentralMeridian and utmForward, which builds on
 * meridianArcLength, and utmToLatLon reverses it through utmInverse and arcToLatitude. Many
 * methods return a fallback string or false instead of throwing.
 */
package app.geo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import gov.nasa.worldwind.geom.Angle;

import gov.nasa.worldwind.geom.coords.MGRSCoord;
import gov.nasa.worldwind.geom.coords.UTMCoord;

import info.evdeza.yytestgps.MainActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.crs.GeodeticCRS;
import org.cts.datum.GeodeticDatum;
import org.cts.op.CoordinateOperation;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;
import org.cts.registry.ESRIRegistry;
import org.cts.registry.IGNFRegistry;
import org.cts.registry.Nad27Registry;
import org.cts.registry.Nad83Registry;
import org.cts.registry.RegistryManager;

/**
 * Declared abstract and holding only static members, so callers use it through the class name.
 */
public abstract class CoordinateFormat {
    /**
     * Only cached fixes are read and no update is requested: the GPS provider's fix wins, the
     * passive provider's is the fallback, and null means neither has one or no location service
     * was returned.
     */
    public static Location findLastKnownLocation(Context ctx) {
        // Without fine location the method returns null without asking the LocationManager.
        if (ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager)ctx.getSystemService("location");
            if (lm != null) {
                Location gps = lm.getLastKnownLocation("gps");
                if (gps != null) {
                    return gps;
                }
                Location passive = lm.getLastKnownLocation("passive");
                if (passive != null) {
                    return passive;
                }
            }
        }
        return null;
    }

    /**
     * Turns spaces and dots in MainActivity.noProjectName into underscores and lowercases it, e.g.
     * "My Site.v2" becomes "my_site_v2". If anything throws, such as on a null name, the default
     * "Filename" is returned.
     */
    public static String getSafeFileName() {
        String str = "Filename";
        try {
            // The concatenation yields the regex \. so only literal dots are replaced, not every
            // character.
            str = MainActivity.noProjectName.replaceAll(" ", "_").toLowerCase().replaceAll("\\."
                    + "", "_").toLowerCase();
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * True when a fresh CTS factory with the EPSG, IGNF, ESRI, NAD27 and NAD83 registries builds
     * the CRS without throwing; the result is discarded and any exception gives false.
     */
    public static boolean isValidCrs(String crsStr) {
        try {
            CRSFactory m_CrsFactory = new CRSFactory();
            RegistryManager registryManager = m_CrsFactory.getRegistryManager();
            registryManager.addRegistry(new EPSGRegistry());
            registryManager.addRegistry(new IGNFRegistry());
            registryManager.addRegistry(new ESRIRegistry());
            registryManager.addRegistry(new Nad27Registry());
            registryManager.addRegistry(new Nad83Registry());
            m_CrsFactory.getCRS(crsStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The camera.any feature counts a camera facing either way or an external one.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera.any");
    }

    /**
     * Same check as isValidCrs, but parses a full prj (WKT) definition with createFromPrj instead
     * of looking up a code.
     */
    public static boolean isValidPrj(String wktPrj) {
        try {
            CRSFactory m_CrsFactory = new CRSFactory();
            RegistryManager registryManager = m_CrsFactory.getRegistryManager();
            registryManager.addRegistry(new EPSGRegistry());
            registryManager.addRegistry(new IGNFRegistry());
            registryManager.addRegistry(new ESRIRegistry());
            registryManager.addRegistry(new Nad27Registry());
            registryManager.addRegistry(new Nad83Registry());
            m_CrsFactory.createFromPrj(wktPrj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MGRS string to {latitude, longitude} in degrees; nothing is caught, so a parse failure
     * reaches the caller.
     */
    public static double[] parseLatLon(String text) {
        MGRSCoord latLng = MGRSCoord.fromString(text, null);
        return new double[]{latLng.getLatitude().degrees, latLng.getLongitude().degrees};
    }

    public static String toMgrsCode(double latitude, double longitude) {
        return MGRSCoord.fromLatLon(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude)).toString();
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screenshot));
        return screenshot;
    }

    /**
     * Converts a point from the app's current CRS into EPSG:4326 and returns it as two
     * space-separated ordinates rounded to six decimals; the factory and registries are rebuilt on
     * every call. "NaN NaN" means CTS found no operation, and "Error" means something threw,
     * including the GeodeticCRS casts.
     */
    public static String convertToWgs84(double latitude, double longitude) {
        String coordinate = "NaN NaN";
        try {
            CoordinateReferenceSystem targetCrs;
            CRSFactory crsFactory = new CRSFactory();
            RegistryManager registryManager = crsFactory.getRegistryManager();
            registryManager.addRegistry(new EPSGRegistry());
            registryManager.addRegistry(new IGNFRegistry());
            registryManager.addRegistry(new ESRIRegistry());
            registryManager.addRegistry(new Nad27Registry());
            registryManager.addRegistry(new Nad83Registry());
            double[] source_pt = new double[]{latitude, longitude};
            // The source CRS is the global crsCode, replaced by wktDefinition (prj text) when
            // wktEnabled is set.
            CoordinateReferenceSystem sourceCRS = MainActivity.wktEnabled ? crsFactory.createFromPrj(MainActivity.wktDefinition) : crsFactory.getCRS(MainActivity.crsCode);
            targetCrs = crsFactory.getCRS("EPSG:4326");
            Set<CoordinateOperation> coordinateOperations = CoordinateOperationFactory.createCoordinateOperations((GeodeticCRS) sourceCRS, (GeodeticCRS) targetCrs);
            // Only the first operation the iterator yields is applied, so with several candidates
            // the set's iteration order picks the one used.
            if (coordinateOperations.size() != 0) {
                Iterator<CoordinateOperation> iterator = coordinateOperations.iterator();
                if (iterator.hasNext()) {
                    source_pt = iterator.next().transform(source_pt);
                    for (double d : source_pt) {
                        // 12.34567891 times 1e6 rounds to 12345679, giving 12.345679. The string
                        // uses only source_pt[0] and source_pt[1], so every pass of the loop
                        // yields the same value.
                        coordinate = (((double) Math.round(source_pt[0] * 1000000.0d)) / 1000000.0d) + " " + (((double) Math.round(source_pt[1] * 1000000.0d)) / 1000000.0d);
                    }
                    return coordinate;
                }
            }
            return coordinate;
        } catch (Exception e) {
            return "Error";
        }
    }

    /**
     * Reverse of convertToWgs84: a WGS84 point goes into the prj definition when wktEnabled is set
     * and into crsCode otherwise, with the same "NaN NaN" and "Error" fallbacks.
     */
    public static String convertFromWgs84(double latitude, double longitude) {
        String coordinate = "NaN NaN";
        try {
            CoordinateReferenceSystem sourceCRS;
            CoordinateReferenceSystem targetCRS;
            CRSFactory crsFactory = new CRSFactory();
            RegistryManager registryManager = crsFactory.getRegistryManager();
            registryManager.addRegistry(new EPSGRegistry());
            registryManager.addRegistry(new IGNFRegistry());
            registryManager.addRegistry(new ESRIRegistry());
            registryManager.addRegistry(new Nad27Registry());
            registryManager.addRegistry(new Nad83Registry());
            // Unlike convertToWgs84, the point is packed longitude first.
            double[] source_pt = new double[]{longitude, latitude};
            if (MainActivity.wktEnabled) {
                sourceCRS = crsFactory.getCRS("EPSG:4326");
                targetCRS = crsFactory.createFromPrj(MainActivity.wktDefinition);
            } else {
                sourceCRS = crsFactory.getCRS("EPSG:4326");
                targetCRS = crsFactory.getCRS(MainActivity.crsCode);
            }
            Set<CoordinateOperation> coordinateOperations = CoordinateOperationFactory.createCoordinateOperations((GeodeticCRS) sourceCRS, (GeodeticCRS) targetCRS);
            if (coordinateOperations.size() != 0) {
                Iterator<CoordinateOperation> iterator = coordinateOperations.iterator();
                if (iterator.hasNext()) {
                    source_pt = iterator.next().transform(source_pt);
                    for (double d : source_pt) {
                        // Rounded to three decimals, e.g. 500000.12345 becomes 500000.123; EPSG:4326 keeps
                        // eight, as on the main screen.
                        double f = !MainActivity.wktEnabled && MainActivity.crsCode.equals("EPSG:4326") ? 1.0E8d : 1000.0d;
                        coordinate = (((double) Math.round(source_pt[0] * f)) / f) + " " + (((double) Math.round(source_pt[1] * f)) / f);
                    }
                    return coordinate;
                }
            }
            return coordinate;
        } catch (Exception e) {
            return "Error";
        }
    }

    /**
     * Divides by a pi literal of 15 significant digits rather than Math.PI, so results can differ
     * from Math.toDegrees in the last digits.
     */
    public static double radiansToDegrees(double radians) {
        return radians / 3.14159265358979d * 180.0d;
    }

    /**
     * Uses the same pi literal; formatUtmCoordinate feeds the result into latLonToUtm, while
     * getCentralMeridian uses Math.toRadians.
     */
    public static double degreesToRadians(double degrees) {
        return degrees / 180.0d * 3.14159265358979d;
    }

    /**
     * Eight 45° sectors are centred on each direction: the angle modulo 360, divided by 45 and
     * rounded, is the index, e.g. 100 gives 2.22 and so "E". The second "N" catches 337.5 up to
     * 360, e.g. 350 gives 7.78, which rounds to 8.
     */
    public static String bearingToCompass(double angle) {
        return new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"}[(int) Math.round((angle % 360.0d) / (360.0d / 8.0d))];
    }

    // Transverse Mercator projection of a point (radians) relative to the given central meridian, before scaling
    public static double[] utmForward(double latitude, double longitude, double utmZone, double[] utmXY) {
        // Second eccentricity squared from the two constant axis lengths, times cos² of the
        // latitude; this is the η² factor in the higher terms. Inputs are radians, and utmZone
        // here is a central meridian in radians, not a zone number.
        double aeSquared = (Math.pow(6378137.0d, 2.0d) - Math.pow(6356752.314d, 2.0d)) / Math.pow(6356752.314d, 2.0d) * Math.pow(Math.cos(latitude), 2.0d);
        double N = Math.pow(6378137.0d, 2.0d) / (Math.sqrt(aeSquared + 1.0d) * 6356752.314d);
        double tanLat = Math.tan(latitude);
        double tanLatSquared = tanLat * tanLat;
        double tanLat4 = tanLatSquared * tanLatSquared;
        double tanLat6 = tanLat4 * tanLatSquared;
        // Odd powers of this offset build the easting below, and even powers build the northing.
        double deltaLambda = longitude - utmZone;
        utmXY[0] = Math.cos(latitude) * N * deltaLambda
                + N / 6.0d * Math.pow(Math.cos(latitude), 3.0d) * (1.0d - tanLatSquared + aeSquared) * Math.pow(deltaLambda, 3.0d)
                + N / 120.0d * Math.pow(Math.cos(latitude), 5.0d) * (5.0d - 18.0d * tanLatSquared + tanLat4 + 14.0d * aeSquared - 58.0d * tanLatSquared * aeSquared) * Math.pow(deltaLambda, 5.0d)
                + N / 5040.0d * Math.pow(Math.cos(latitude), 7.0d) * (61.0d - 479.0d * tanLatSquared + 179.0d * tanLat4 - tanLat6) * Math.pow(deltaLambda, 7.0d);
        // With deltaLambda 0 every correction vanishes, so the northing equals the meridian arc
        // and the easting is 0. The caller's utmXY is filled and returned.
        utmXY[1] = meridianArcLength(latitude)
                + tanLat / 2.0d * N * Math.pow(Math.cos(latitude), 2.0d) * Math.pow(deltaLambda, 2.0d)
                + tanLat / 24.0d * N * Math.pow(Math.cos(latitude), 4.0d) * (5.0d - tanLatSquared + 9.0d * aeSquared + aeSquared * aeSquared * 4.0d) * Math.pow(deltaLambda, 4.0d)
                + tanLat / 720.0d * N * Math.pow(Math.cos(latitude), 6.0d) * (61.0d - 58.0d * tanLatSquared + tanLat4 + 270.0d * aeSquared - 330.0d * tanLatSquared * aeSquared) * Math.pow(deltaLambda, 6.0d)
                + tanLat / 40320.0d * N * Math.pow(Math.cos(latitude), 8.0d) * (1385.0d - tanLatSquared * 3111.0d + tanLat4 * 543.0d - tanLat6) * Math.pow(deltaLambda, 8.0d);
        return utmXY;
    }

    // Inverse Transverse Mercator: unscaled projected coordinates to latitude/longitude in radians
    public static double[] utmInverse(double utmX, double utmY, double utmZone, double[] outLatLon) {
        // Footpoint latitude, where the meridian arc equals the unscaled northing; every
        // correction below is evaluated there. Inputs must already have the false origin and scale
        // removed, as utmToLatLon does, and utmZone is a central meridian in radians.
        double footpointLat = arcToLatitude(utmY);
        double ep2 = (Math.pow(6378137.0d, 2.0d) - Math.pow(6356752.314d, 2.0d)) / Math.pow(6356752.314d, 2.0d);
        double cosLat = Math.cos(footpointLat);
        double aeSquared = ep2 * Math.pow(cosLat, 2.0d);
        double N = Math.pow(6378137.0d, 2.0d) / (Math.sqrt(aeSquared + 1.0d) * 6356752.314d);
        double tanLat = Math.tan(footpointLat);
        double tanLatSquared = tanLat * tanLat;
        double tanLat4 = tanLatSquared * tanLatSquared;
        double NSquared = N * N;
        double N3 = NSquared * N;
        double N4 = N3 * N;
        double N5 = N4 * N;
        double N6 = N5 * N;
        double N7 = N6 * N;
        double aeSquared6 = aeSquared * 6.0d;
        double aeSquared2 = aeSquared * aeSquared;
        double tanLat6 = tanLat4 * tanLatSquared;
        // Latitude in radians, corrected by even powers of utmX, so utmX 0 leaves the footpoint
        // latitude unchanged.
        outLatLon[0] = footpointLat
                + tanLat / (NSquared * 2.0d) * (-1.0d - aeSquared) * (utmX * utmX)
                + tanLat / (N4 * 24.0d) * (tanLatSquared * 3.0d + 5.0d + aeSquared6 - tanLatSquared * 6.0d * aeSquared - aeSquared2 * 3.0d - 9.0d * tanLatSquared * aeSquared2) * Math.pow(utmX, 4.0d)
                + tanLat / (N6 * 720.0d) * (-61.0d - 90.0d * tanLatSquared - 45.0d * tanLat4 - 107.0d * aeSquared + 162.0d * tanLatSquared * aeSquared) * Math.pow(utmX, 6.0d)
                + tanLat / (N7 * N * 40320.0d) * (tanLatSquared * 3633.0d + 1385.0d + tanLat4 * 4095.0d + tanLat6 * 1575.0d) * Math.pow(utmX, 8.0d);
        // Longitude in radians: the central meridian plus odd powers of utmX.
        outLatLon[1] = utmZone
                + 1.0d / (N * cosLat) * utmX
                + 1.0d / (N3 * 6.0d * cosLat) * (-1.0d - 2.0d * tanLatSquared - aeSquared) * Math.pow(utmX, 3.0d)
                + 1.0d / (120.0d * N5 * cosLat) * (28.0d * tanLatSquared + 5.0d + 24.0d * tanLat4 + aeSquared6 + tanLatSquared * 8.0d * aeSquared) * Math.pow(utmX, 5.0d)
                + 1.0d / (5040.0d * N7 * cosLat) * (-61.0d - 662.0d * tanLatSquared - 1320.0d * tanLat4 - 720.0d * tanLat6) * Math.pow(utmX, 7.0d);
        return outLatLon;
    }

    /**
     * Computes 6·zone − 183 degrees and converts it to radians, e.g. zone 48 gives 105° (about
     * 1.8326 rad) and zone 1 gives −177°.
     */
    public static double getCentralMeridian(double zone) {
        return Math.toRadians((6.0d * zone) + -183.0d);
    }

    // Footpoint latitude (radians) for a given meridian arc length
    public static double arcToLatitude(double m) {
        // mu divides by the same scaled radius that meridianArcLength multiplies by, so this
        // function inverts that one and both must keep matching constants; m = 0 returns 0.
        double mu = m / (6367444.657d * (Math.pow(0.0016792204056685965d, 2.0d) / 4.0d + 1.0d + Math.pow(0.0016792204056685965d, 4.0d) / 64.0d));
        double beta2 = 0.002518830608502895d + Math.pow(0.0016792204056685965d, 3.0d) * -27.0d / 32.0d
                + Math.pow(0.0016792204056685965d, 5.0d) * 269.0d / 512.0d;
        double beta4 = Math.pow(0.0016792204056685965d, 2.0d) * 21.0d / 16.0d
                + Math.pow(0.0016792204056685965d, 4.0d) * -55.0d / 32.0d;
        double beta6 = Math.pow(0.0016792204056685965d, 3.0d) * 151.0d / 96.0d
                + Math.pow(0.0016792204056685965d, 5.0d) * -417.0d / 128.0d;
        double beta8 = Math.pow(0.0016792204056685965d, 4.0d) * 1097.0d / 512.0d;
        return beta2 * Math.sin(2.0d * mu) + mu + beta4 * Math.sin(4.0d * mu) + beta6 * Math.sin(6.0d * mu)
                + beta8 * Math.sin(mu * 8.0d);
    }

    /**
     * Takes radians and fills utmXY in metres after applying the UTM scale factor 0.9996 and the
     * 500000 m false easting. The zone is returned unchanged, so results come back only through
     * utmXY.
     */
    public static double latLonToUtm(double latitude, double longitude, double utmZone, double[] utmXY) {
        double meridian = getCentralMeridian(utmZone);
        double[] xy = utmForward(latitude, longitude, meridian, utmXY);
        xy[0] = (0.9996d * xy[0]) + 500000.0d;
        xy[1] = xy[1] * 0.9996d;
        // Southern points get the 10,000,000 m false northing: a point at latitude −1° on the
        // central meridian scales to about −110,530 m and becomes about 9,889,470.
        if (xy[1] < 0.0d) {
            xy[1] = xy[1] + 1.0E7d;
        }
        return utmZone;
    }

    /**
     * Scales the position of data in [min, max] to Y in 0..1023 and splits that into four 256-wide
     * bands: blue to cyan, cyan to green, green to yellow, yellow to red. Below min is pure blue,
     * above max is pure red, and min == max gives black before dividing by the zero range.
     */
    public static int valueToColor(double data, double min, double max) {
        if (min == max) {
            return Color.rgb(0, 0, 0);
        }
        double range = max - min;
        if (data < min) {
            return Color.rgb(0, 0, 255);
        }
        if (data > max) {
            return Color.rgb(255, 0, 0);
        }
        // The cast truncates: data 5 in [0, 10] gives Y 511, which is pure green, and data equal
        // to max gives 1023, which is pure red.
        int Y = (int) (1023.0d * ((data - min) / range));
        int r2;
        int g2;
        int b2;
        // The tests must stay in this order, because each later band test overwrites every channel
        // its band uses and the else branches zero the rest.
        if (Y > 767) {
            g2 = 1023 - Y;
            r2 = 255;
        } else {
            g2 = 0;
            r2 = 0;
        }
        if (Y > 511 && Y < 768) {
            r2 = Y - 512;
            g2 = 255;
        }
        if (Y > 255 && Y < 512) {
            b2 = 511 - Y;
            g2 = 255;
            r2 = 0;
        } else {
            b2 = 0;
        }
        if (Y < 256) {
            b2 = 255;
            g2 = Y;
            r2 = 0;
        }
        return Color.rgb(r2, g2, b2);
    }

    /**
     * Same bands as valueToColor, returned as "r,g,b" text, e.g. the midpoint gives "0,255,0"; any
     * band change must be made in both methods.
     */
    public static String valueToRgbString(double data, double min, double max) {
        if (min == max) {
            return "0,0,0";
        }
        double range = max - min;
        if (data < min) {
            return "0,0,255";
        }
        if (data > max) {
            return "255,0,0";
        }
        int Y = (int) (1023.0d * ((data - min) / range));
        int b;
        int g2;
        int r2;
        if (Y > 767) {
            g2 = 1023 - Y;
            r2 = 255;
        } else {
            g2 = 0;
            r2 = 0;
        }
        if (Y > 511 && Y < 768) {
            r2 = Y - 512;
            g2 = 255;
        }
        if (Y > 255 && Y < 512) {
            b = 511 - Y;
            g2 = 255;
            r2 = 0;
        } else {
            b = 0;
        }
        if (Y < 256) {
            b = 255;
            g2 = Y;
            r2 = 0;
        }
        return r2 + "," + g2 + "," + b;
    }

    // Converts Arabic-Indic and Extended Arabic-Indic digits and the Arabic decimal separator to ASCII
    public static String normalizeDigits(String input) {
        // Each char is mapped on its own and all others pass through unchanged; a null input
        // throws.
        char[] chars = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch >= '٠' && ch <= '٩') {
                // Shifts from the block starting at '٠' (1632) to '0' (48), e.g. '٣' (1635)
                // becomes 1635 + 48 − 1632 = 51, which is '3'.
                ch = (char) ((ch + 48) - 1632);
            } else if (ch >= '۰' && ch <= '۹') {
                ch = (char) ((ch + '0') - 1776);
            }
            chars[i] = ch;
        }
        return new String(chars).replace((char) 1643, '.');
    }

    // Meridian arc length from the equator to the given latitude (radians)
    public static double meridianArcLength(double latitude) {
        // This is the same scaled radius that arcToLatitude divides by. Latitude 0 gives 0, and
        // south of the equator the result is negative because every term is odd in latitude.
        double radius = 6367444.657d * (Math.pow(0.0016792204056685965d, 2.0d) / 4.0d + 1.0d + Math.pow(0.0016792204056685965d, 4.0d) / 64.0d);
        double alpha2 = -0.002518830608502895d + Math.pow(0.0016792204056685965d, 3.0d) * 9.0d / 16.0d
                + Math.pow(0.0016792204056685965d, 5.0d) * -3.0d / 32.0d;
        double alpha4 = Math.pow(0.0016792204056685965d, 2.0d) * 15.0d / 16.0d
                + Math.pow(0.0016792204056685965d, 4.0d) * -15.0d / 32.0d;
        double alpha6 = Math.pow(0.0016792204056685965d, 3.0d) * -35.0d / 48.0d
                + Math.pow(0.0016792204056685965d, 5.0d) * 105.0d / 256.0d;
        double alpha8 = Math.pow(0.0016792204056685965d, 4.0d) * 315.0d / 512.0d;
        return radius * (latitude + alpha2 * Math.sin(2.0d * latitude) + alpha4 * Math.sin(4.0d * latitude)
                + alpha6 * Math.sin(6.0d * latitude) + alpha8 * Math.sin(8.0d * latitude));
    }

    /**
     * Degrees truncate toward zero and both parts print without sign, e.g. −12.5 gives "12° 30.0'
     * "; the caller must add the hemisphere.
     */
    public static String toDegreesMinutes(double latLng) {
        int deg = (int) latLng;
        double min = (latLng - ((double) deg)) * 60.0d;
        return Math.abs(deg) + "° " + Math.abs(roundSixDecimals(min)) + "' ";
    }

    public static double roundSixDecimals(double d) {
        return ((double) Math.round(1000000.0d * d)) / 1000000.0d;
    }

    /**
     * Hemisphere letters come from the sign, with zero as N or E, e.g. (−6.2, 106.8) gives "6°
     * 12.0' S | 106° 48.0' E"; the rounding hides float noise such as 47.99999999999983 minutes.
     */
    public static String formatLatLonMinutes(double latitude, double longitude) {
        int deg = (int) latitude;
        double min = (latitude - ((double) deg)) * 60.0d;
        String NS = latitude < 0.0d ? "S" : "N";
        int deg2 = (int) longitude;
        double min2 = (longitude - ((double) deg2)) * 60.0d;
        String EW = longitude < 0.0d ? "W" : "E";
        return Math.abs(deg) + "° " + Math.abs(roundSixDecimals(min)) + "' " + NS + " | " + Math.abs(deg2) + "° " + Math.abs(roundSixDecimals(min2)) + "' " + EW;
    }

    /**
     * Seconds are rounded to two decimals and every part loses its sign, e.g. 10.5125 gives "10°
     * 30' 45.0'' ".
     */
    public static String toDegreesMinutesSeconds(double latLng) {
        int deg = (int) latLng;
        double min = (latLng - ((double) deg)) * 60.0d;
        int minutes = (int) min;
        return Math.abs(deg) + "° " + Math.abs(minutes) + "' " + Math.abs(roundTwoDecimals((min - ((double) minutes)) * 60.0d)) + "'' ";
    }

    /**
     * Seconds are the fraction expressed in seconds minus the whole minutes, e.g. 10.5125 gives
     * 1845 − 1800 = 45, printed "10° 30' 45.00'' N". This DecimalFormat uses the default locale,
     * so the separator can be a comma.
     */
    public static String formatLatLonSeconds(double latitude, double longitude) {
        int deg = (int) latitude;
        double frac = Math.abs(latitude - ((double) deg));
        int minutes = (int) (frac * 60.0d);
        NumberFormat df = new DecimalFormat("0.00");
        String sec = df.format((frac * 3600.0d) - ((double) (minutes * 60)));
        String NS = latitude < 0.0d ? "S" : "N";
        deg = Math.abs(deg);
        int deg2 = (int) longitude;
        double frac2 = Math.abs(longitude - ((double) deg2));
        int minutes2 = (int) (60.0d * frac2);
        String sec2 = df.format((frac2 * 3600.0d) - ((double) (minutes2 * 60)));
        String EW = longitude < 0.0d ? "W" : "E";
        return deg + "° " + minutes + "' " + sec + "'' " + NS + " | " + Math.abs(deg2) + "° " + minutes2 + "' " + sec2 + "'' " + EW;
    }

    public static double roundTwoDecimals(double d) {
        return ((double) Math.round(100.0d * d)) / 100.0d;
    }

    /**
     * The sign of degree is dropped, e.g. (−10, 30, 45) gives 10 + 0.5 + 0.0125 = 10.5125; the
     * caller applies the hemisphere.
     */
    public static double toDecimalDegrees(int degree, double minutes, double seconds) {
        return ((((double) Math.abs(degree)) + (minutes / 60.0d)) + (seconds / 3600.0d));
    }

    /**
     * "GMT" or "UTC", in any letter case, formats the time in that zone and appends the label; any
     * other value uses the default zone with no suffix, and null throws.
     */
    public static String formatCurrentTime(String servertime) {
        Date today = Calendar.getInstance().getTime();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (servertime.equalsIgnoreCase("GMT")) {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return formatter.format(today) + " " + "GMT";
        } else if (servertime.equalsIgnoreCase("UTC")) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(today) + " " + "UTC";
        } else {
            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(today);
        }
    }

    public static char getUtmLatitudeBand(Double latitude) {
        if (latitude < -72.0d) {
            return 'C';
        }
        if (latitude < -64.0d) {
            return 'D';
        }
        if (latitude < -56.0d) {
            return 'E';
        }
        if (latitude < -48.0d) {
            return 'F';
        }
        if (latitude < -40.0d) {
            return 'G';
        }
        if (latitude < -32.0d) {
            return 'H';
        }
        if (latitude < -24.0d) {
            return 'J';
        }
        if (latitude < -16.0d) {
            return 'K';
        }
        if (latitude < -8.0d) {
            return 'L';
        }
        if (latitude < 0.0d) {
            return 'M';
        }
        if (latitude < 8.0d) {
            return 'N';
        }
        if (latitude < 16.0d) {
            return 'P';
        }
        if (latitude < 24.0d) {
            return 'Q';
        }
        if (latitude < 32.0d) {
            return 'R';
        }
        if (latitude < 40.0d) {
            return 'S';
        }
        if (latitude < 48.0d) {
            return 'T';
        }
        if (latitude < 56.0d) {
            return 'U';
        }
        if (latitude < 64.0d) {
            return 'V';
        }
        if (latitude < 72.0d) {
            return 'W';
        }
        return 'X';
    }

    /**
     * Only the EPSG registry is loaded here, fewer registries than isValidCrs uses; any exception
     * gives "".
     */
    public static String getCrsName(String sCode) {
        String name = "";
        try {
            CRSFactory crsFactory = new CRSFactory();
            crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());
            return crsFactory.getCRS(sCode).getName();
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Multi-line description of an EPSG CRS: name, type, datum and ellipsoid, projection (when
     * projected) and units; "" on failure, like getCrsName.
     */
    public static String getCrsProperties(String sCode) {
        try {
            CRSFactory crsFactory = new CRSFactory();
            crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());
            CoordinateReferenceSystem crs = crsFactory.getCRS(sCode);
            String text = "Name: " + crs.getName() + "\nType: " + crs.getType();
            // Datum and ellipsoid lines appear only for a geodetic datum, and the projection line
            // only when a projection exists.
            if (crs.getDatum() instanceof GeodeticDatum) {
                GeodeticDatum datum = (GeodeticDatum) crs.getDatum();
                text += "\nDatum: " + datum.getName() + "\nEllipsoid: " + datum.getEllipsoid().getName();
            }
            if (crs.getProjection() != null) {
                text += "\nProjection: " + crs.getProjection().getName();
            }
            // Units come from the first axis only.
            return text + "\nUnits: " + crs.getCoordinateSystem().getUnit(0).getName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Base name for export files, e.g. "20240131_154502".
     */
    public static String getTimestamp() {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    /**
     * Uses the same EPSG-only lookup as getCrsName and returns the WKT text or "".
     */
    public static String getCrsWkt(String sCode) {
        String wkt = "";
        try {
            CRSFactory crsFactory = new CRSFactory();
            crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());
            return crsFactory.getCRS(sCode).toWKT();
        } catch (Exception e) {
            return wkt;
        }
    }

    public static double roundThreeDecimals(double d) {
        return ((double) Math.round(1000.0d * d)) / 1000.0d;
    }

    public static double roundEightDecimals(double d) {
        return ((double) Math.round(1.0E8d * d)) / 1.0E8d;
    }

    /**
     * Text of a bearing or of a typed target's degrees to six decimals, never in exponent form;
     * e.g. 0.0005 gives "0.0005" and 45.0 gives "45.0".
     */
    public static String formatDecimal(double d) {
        return plainText(roundSixDecimals(d), "0.0#####");
    }

    /**
     * Text of a latitude or longitude to eight decimals, never in exponent form.
     */
    public static String formatCoordinate(double d) {
        return plainText(roundEightDecimals(d), "0.0#######");
    }

    /**
     * Text of a distance or an accuracy to two decimals, never in exponent form.
     */
    public static String formatDistance(double d) {
        return plainText(roundTwoDecimals(d), "0.0#");
    }

    private static String plainText(double rounded, String pattern) {
        // Locale.US fixes '.' as the separator whatever the device locale; the '#' places drop
        // trailing zeros while the '0' after the point keeps one digit, e.g. 45 gives "45.0".
        return new DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(rounded);
    }

    /**
     * Undoes the offsets and scale of latLonToUtm, then inverts about the zone's central meridian
     * into latlon in radians, with [0] latitude and [1] longitude. The caller gives the
     * hemisphere, since the northing cannot show it. E.g. x 500000 and y 0 in the north give
     * latitude 0 on the central meridian.
     */
    public static double[] utmToLatLon(double x, double y, double utmZ, boolean southhemi, double[] latlon) {
        if (southhemi) {
            // The false northing comes off before unscaling, the reverse of latLonToUtm, which
            // scales first and then adds it.
            y -= 1.0E7d;
        }
        x -= 500000.0d;
        x /= 0.9996d;
        y /= 0.9996d;
        return utmInverse(x, y, getCentralMeridian(utmZ), latlon);
    }

    /**
     * Returns World Wind's UTM string for degrees; the text of an IllegalArgumentException is
     * returned in place of a code rather than thrown.
     */
    public static String toUtmCode(double latitude, double longitude) {
        try {
            return UTMCoord.fromLatLon(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude)).toString();
        } catch (IllegalArgumentException e) {
            return e.toString();
        }
    }

    /**
     * Works like toUtmCode, with the datum string also passed to World Wind.
     */
    public static String toUtmCodeFormatted(double latitude, double longitude, String datum) {
        try {
            return UTMCoord.fromLatLon(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude), datum).toString();
        } catch (IllegalArgumentException e) {
            return e.toString();
        }
    }

    /**
     * Easting and northing are rounded to three decimals, followed by zone and band, e.g. latitude
     * 0 and longitude 3 give zone 31 with central meridian 3°, so "500000.0E 0.0N 31N".
     */
    public static String formatUtmCoordinate(double latitude, double longitude) {
        double[] utm = new double[2];
        // Zone number is floor((180 + lon) / 6) + 1.
        // Example: lon 106.8 gives floor(47.8) = 47, so zone 48.
        double utmz = Math.floor((180.0d + longitude) / 6.0d);
        double zone = utmz + 1.0d;
        latLonToUtm(degreesToRadians(latitude), degreesToRadians(longitude), zone, utm);
        double easting = ((double) Math.round(utm[0] * 1000.0d)) / 1000.0d;
        return easting + "E " + (((double) Math.round(utm[1] * 1000.0d)) / 1000.0d) + "N " + ((int) zone) + getUtmLatitudeBand(Double.valueOf(latitude));
    }
}
