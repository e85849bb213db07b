/*
 * Writes the stored contours and markers to a destination Uri as CSV, KML or GPX. Each export
 * method opens an output stream through the context's content resolver and reads rows from a
 * DatabaseHelper cursor. It turns each row into CSV fields or XML elements, then closes the writer
 * and the stream, returning true on success and false when a caught exception occurs. The shared
 * split helper breaks stored text such as "lat,lon" pairs and "value unit" strings into tokens.
 * Output settings such as the lat/long format and the target CRS are read from static MainActivity
 * fields each time an export runs.
 */
package info.evdeza.yytestgps;

import com.opencsv.CSVWriter;
import com.opencsv.ICSVWriter;

import kotlin.io.CloseableKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.crs.GeodeticCRS;
import org.cts.op.CoordinateOperation;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;
import parser.CoordinateParser;

/**
 * Holds the shared Exporter instance; being abstract, the class itself cannot be instantiated and
 * its only members are that field and the nested class.
 */
public abstract class FileExporter {

    /**
     * The instance callers use; exportMarkersCsv also reaches sanitize through this field rather
     * than through this.
     */
    public static final Exporter exporter = new Exporter();

    /**
     * All export methods follow the same shape: open the stream, write a header or document
     * preamble, walk the cursor, close, and report the outcome as a boolean instead of throwing.
     */
    public static final class Exporter {

        private Exporter() {
        }

        // Splits on the pattern and drops trailing empty parts
        private static String[] split(String pattern, String input) {
            // Kotlin's Regex.split with limit 0 keeps every part, trailing empties included, so
            // the loop below trims them; leading empties stay, e.g. split(" ", " 5 m") gives ["",
            // "5", "m"].
            List<String> parts = new Regex(pattern).split(input, 0);
            int count = parts.size();
            // Example: split(",", "a,b,,") starts as [a, b, "", ""], count falls from 4 to 2, and
            // [a, b] is returned.
            while (count > 0 && parts.get(count - 1).length() == 0) {
                count--;
            }
            // An empty input or one made only of separators yields a zero-length array, so callers
            // that take element [0] need at least one non-empty token.
            return parts.subList(0, count).toArray(new String[0]);
        }

        /**
         * Trims leading and trailing characters whose code is at most a space, the same rule as
         * String.trim, then turns each ';' into a space and removes each '\n'; null comes back as
         * null. Example: "  a;b\nc " becomes "a bc". The ';' replacement matters because
         * exportMarkersCsv joins its fields with ';' and splits them again.
         */
        public final String sanitize(String input) {
            if (input == null) return null;
            int start = 0;
            int end = input.length() - 1;
            boolean startFound = false;
            while (start <= end) {
                // Before the first non-blank character is found the start index is tested; after
                // that the end index is walked back instead.
                boolean isBlank = input.charAt(!startFound ? start : end) <= ' ';
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!isBlank) {
                        break;
                    }
                    end--;
                }
            }
            // For an all-blank or empty input start ends one past end, so the substring is empty;
            // e.g. "  " leaves start 2 and end 1, giving subSequence(2, 2).
            String trimmed = input.subSequence(start, end + 1).toString();
            String cleaned = StringsKt.replace(trimmed, ";", " ", false);
            // Only '\n' is removed; a '\r' inside the text is kept.
            return StringsKt.replace(cleaned, "\n", "", false);
        }

        /**
         * Writes a CSV with the header X,Y,Z and one row per vertex of every contour: x, y and the
         * contour's level. With useSelectedCrs false, x and y are the plain longitude and
         * latitude. Otherwise each point is transformed from EPSG:4326 into the CRS chosen in
         * MainActivity. Returns false if the stream cannot be opened or writing fails.
         */
        public final boolean exportContourText(Uri uri, Context context, boolean useSelectedCrs) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            CRSFactory crsFactory = new CRSFactory();
            // The EPSG registry must be added before getCRS can resolve codes such as "EPSG:4326".
            crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());
            OutputStream openOutputStream;
            ICSVWriter csvWriter;
            // A failure here returns false before anything is written.
            try {
                openOutputStream = context.getContentResolver().openOutputStream(uri);
                csvWriter = new CSVWriter(new OutputStreamWriter(openOutputStream));
            } catch (Exception e) {
                return false;
            }
            try {
                csvWriter.writeNext(split(",", "X,Y,Z"));
                Cursor cursor = databaseHelper.getAllContours();
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        // Only the first space-separated token of column 2 is kept, e.g. a stored
                        // "120 m" gives level "120".
                        String level = split(" ", cursor.getString(2))[0];
                        // Column 1 holds the contour's vertex list in the text form
                        // CoordinateParser reads.
                        List<LatLng> dataLatLng = CoordinateParser.parse(cursor.getString(1));
                        int size = dataLatLng.size();
                        for (int i = 0; i < size; i++) {
                            double lat = dataLatLng.get(i).latitude;
                            double lon = dataLatLng.get(i).longitude;
                            String x;
                            String y;
                            if (!useSelectedCrs) {
                                x = String.valueOf(lon);
                                y = String.valueOf(lat);
                            } else {
                                // The input array is longitude first, and result[0] and result[1]
                                // below become the x and y columns in that same order.
                                double[] coordinates = {lon, lat};
                                CoordinateReferenceSystem sourceCrs = crsFactory.getCRS("EPSG:4326");
                                // The target comes from the WKT text parsed as a .prj definition
                                // when wktEnabled is set, otherwise from the registry code in
                                // crsCode; both lookups repeat for every vertex.
                                CoordinateReferenceSystem targetCrs = !MainActivity.wktEnabled ? crsFactory.getCRS(MainActivity.crsCode) : crsFactory.createFromPrj(MainActivity.wktDefinition);
                                // A CRS that is not geodetic makes these casts throw
                                // ClassCastException, which reaches the outer handler, closes the
                                // writer and returns false.
                                GeodeticCRS sourceGeodetic = (GeodeticCRS) sourceCrs;
                                GeodeticCRS targetGeodetic = (GeodeticCRS) targetCrs;
                                // The default keeps two tokens available for the split below when
                                // no operation is found or the transform throws, so such points
                                // are written as NaN, NaN.
                                String transformed = "NaN NaN";
                                try {
                                    // Only the first operation the iterator yields is used, even
                                    // if several are returned.
                                    Set<CoordinateOperation> operations = CoordinateOperationFactory.createCoordinateOperations(sourceGeodetic, targetGeodetic);
                                    if (operations.size() != 0) {
                                        Iterator<CoordinateOperation> iterator = operations.iterator();
                                        if (iterator.hasNext()) {
                                            double[] result = iterator.next().transform(coordinates);
                                            for (int j = 0; j < result.length; j++) {
                                                // Eight decimals are kept when the target is plain
                                                // EPSG:4326 degrees; any other target, including any
                                                // WKT one, is rounded to three decimals.
                                                if (!MainActivity.wktEnabled && "EPSG:4326".equals(MainActivity.crsCode)) {
                                                    transformed = CoordinateFormat.roundEightDecimals(result[0]) + " " + CoordinateFormat.roundEightDecimals(result[1]);
                                                } else {
                                                    transformed = CoordinateFormat.roundThreeDecimals(result[0]) + " " + CoordinateFormat.roundThreeDecimals(result[1]);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // the last computed text (or NaN) is written
                                }
                                // Relies on the formatted numbers containing no spaces, so the
                                // text always splits into exactly two parts.
                                String[] parts = split(" ", transformed);
                                x = parts[0];
                                y = parts[1];
                            }
                            // The three values are joined with ';' and split again so they go to
                            // the writer as separate fields; a ';' inside x, y or level would add
                            // extra fields to the row.
                            csvWriter.writeNext(split(";", x + ";" + y + ";" + level));
                        }
                    }
                }
                // The cursor is closed only on this normal path.
                cursor.close();
            } catch (Throwable th) {
                // closeFinally closes the writer and attaches any close failure to th as
                // suppressed; the rethrow is then turned into a false result when it is an
                // Exception.
                try {
                    CloseableKt.closeFinally(csvWriter, th);
                    throw th;
                } catch (Exception e) {
                    return false;
                }
            }
            try {
                // Closing the CSV writer flushes its buffered rows into the stream before the
                // stream itself is closed below.
                CloseableKt.closeFinally(csvWriter, null);
                if (openOutputStream != null) {
                    openOutputStream.close();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Writes a KML document with one line style and one folder holding a Placemark with a
         * LineString for each contour row. The contour level is used both as the placemark name
         * and as the third coordinate of each vertex. Returns false on any exception.
         */
        public final boolean exportContoursKml(Uri uri, Context context) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            try {
                OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri);
                XmlSerializer newSerializer = XmlPullParserFactory.newInstance().newSerializer();
                newSerializer.setOutput(openOutputStream, "UTF-8");
                newSerializer.startDocument(null, null);
                // Turns on indented output so the written XML is line-broken and nested.
                newSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                newSerializer.startTag(null, "kml");
                newSerializer.startTag(null, "Document");
                newSerializer.startTag(null, "name");
                newSerializer.text("Measure Data");
                newSerializer.endTag(null, "name");
                newSerializer.startTag(null, "Style");
                // This id is referenced by the "#transRedPoly" styleUrl in each placemark, so
                // renaming one requires renaming the other.
                newSerializer.attribute(null, "id", "transRedPoly");
                newSerializer.startTag(null, "LineStyle");
                newSerializer.startTag(null, "width");
                newSerializer.text("1");
                newSerializer.endTag(null, "width");
                newSerializer.endTag(null, "LineStyle");
                newSerializer.startTag(null, "PolyStyle");
                newSerializer.startTag(null, "color");
                newSerializer.text("7d0000ff");
                newSerializer.endTag(null, "color");
                newSerializer.endTag(null, "PolyStyle");
                newSerializer.endTag(null, "Style");
                newSerializer.startTag(null, "Folder");
                newSerializer.startTag(null, "name");
                newSerializer.text("Contours");
                newSerializer.endTag(null, "name");
                newSerializer.startTag(null, "visibility");
                newSerializer.text("1");
                newSerializer.endTag(null, "visibility");
                newSerializer.startTag(null, "description");
                newSerializer.text("Contours generated using UTM Geo Map APP");
                newSerializer.endTag(null, "description");
                Cursor cursor = databaseHelper.getAllContours();
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        List<LatLng> vertices = CoordinateParser.parse(cursor.getString(1));
                        // Example: a stored level "120 m" gives the name "120" and vertices
                        // written as "lon,lat,120".
                        String level = split(" ", cursor.getString(2))[0];
                        int size = vertices.size();
                        newSerializer.startTag(null, "Placemark");
                        newSerializer.startTag(null, "name");
                        newSerializer.text(level);
                        newSerializer.endTag(null, "name");
                        newSerializer.startTag(null, "description");
                        newSerializer.text("Contour");
                        newSerializer.endTag(null, "description");
                        newSerializer.startTag(null, "visibility");
                        newSerializer.text("1");
                        newSerializer.endTag(null, "visibility");
                        newSerializer.startTag(null, "styleUrl");
                        newSerializer.text("#transRedPoly");
                        newSerializer.endTag(null, "styleUrl");
                        newSerializer.startTag(null, "LineString");
                        newSerializer.startTag(null, "extrude");
                        newSerializer.text("1");
                        newSerializer.endTag(null, "extrude");
                        newSerializer.startTag(null, "altitudeMode");
                        // With absolute altitude mode the third coordinate of each vertex is read
                        // as a height rather than ignored.
                        newSerializer.text("absolute");
                        newSerializer.endTag(null, "altitudeMode");
                        newSerializer.startTag(null, "coordinates");
                        for (int i = 0; i < size; i++) {
                            // KML tuples go longitude, latitude, altitude; the trailing space and
                            // newline separate tuples inside the single coordinates element.
                            newSerializer.text(vertices.get(i).longitude + "," + vertices.get(i).latitude + "," + level + " \n");
                        }
                        newSerializer.endTag(null, "coordinates");
                        newSerializer.endTag(null, "LineString");
                        newSerializer.endTag(null, "Placemark");
                    }
                }
                cursor.close();
                newSerializer.endTag(null, "Folder");
                newSerializer.endTag(null, "Document");
                newSerializer.endTag(null, "kml");
                newSerializer.endDocument();
                // Flushing pushes the serializer's buffered output into the stream before it is
                // closed.
                newSerializer.flush();
                if (openOutputStream != null) {
                    openOutputStream.close();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Writes every marker as a CSV row under a 15-column header; the lat/long text column and
         * its header label both depend on MainActivity.latLongFormat. Returns false on any
         * exception.
         */
        public final boolean exportMarkersCsv(Uri uri, Context context) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            try {
                OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri);
                CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(openOutputStream));
                try {
                    // The fourth label must agree with the format picked at the latLongText step:
                    // format 1 means degrees with decimal minutes, anything else
                    // degrees-minutes-seconds; the 15 labels line up with the 15 values joined
                    // into row.
                    String header = "ID,Latitude,Longitude," + (MainActivity.latLongFormat == 1 ? "DM.m,UTM,MGRS," : "DMS,UTM,MGRS,") + "CRS Coordinate,CRS Code,Elevation(MSL),GPS Accuracy(m),Note,Date Record,Photo1,Photo2,Photo3";
                    csvWriter.writeNext(split(",", header));
                    Cursor cursor = databaseHelper.getProjectCoordinates();
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(0);
                            // A non-empty name in column 10 replaces the numeric id in the first
                            // column.
                            String name = cursor.getString(10);
                            if (name != null && !name.equals("")) {
                                id = name;
                            }
                            // Column 1 holds "lat,lon"; the two halves are parsed to doubles so
                            // they can be formatted again.
                            String[] latLon = split(",", cursor.getString(1));
                            double latitude;
                            double longitude;
                            try {
                                latitude = Double.parseDouble(latLon[0]);
                                longitude = Double.parseDouble(latLon[1]);
                            } catch (NumberFormatException e) {
                                // The retry passes each part through
                                // CoordinateFormat.normalizeDigits; a second failure escapes to
                                // the outer catch and the method returns false.
                                latitude = Double.parseDouble(CoordinateFormat.normalizeDigits(latLon[0]));
                                longitude = Double.parseDouble(CoordinateFormat.normalizeDigits(latLon[1]));
                            }
                            String latLongText = MainActivity.latLongFormat == 1 ? CoordinateFormat.formatLatLonMinutes(latitude, longitude) : CoordinateFormat.formatLatLonSeconds(latitude, longitude);
                            String utm = cursor.getString(2);
                            String mgrs = cursor.getString(3);
                            String elevation = cursor.getString(4);
                            if (elevation != null && !elevation.equals("")) {
                                // Keeps only the first token, e.g. "35.2 m" becomes "35.2"; null
                                // or empty values are passed on as they are.
                                elevation = split(" ", elevation)[0];
                            }
                            String gpsAccuracy = cursor.getString(5);
                            String dateRecord = cursor.getString(6);
                            // The note is sanitized because a ';' in it would split into extra
                            // fields when the row is re-split, and a newline would break the row.
                            String sanitizedNote = exporter.sanitize(cursor.getString(7));
                            String photo1 = cursor.getString(8);
                            String crsCoordinate = cursor.getString(9);
                            String crsCode = cursor.getString(11);
                            // Only a null code falls back to the currently selected
                            // MainActivity.crsCode; an empty code is written as empty.
                            if (crsCode == null) {
                                crsCode = MainActivity.crsCode;
                            }
                            // String concatenation writes null columns as the text "null". Because
                            // split drops trailing empty parts, a row whose last fields are empty,
                            // such as both extra photos being "", ends up with fewer fields than
                            // the header.
                            String row = id + ";" + latitude + ";" + longitude + ";" + latLongText + ";" + utm + ";" + mgrs + ";" + crsCoordinate + ";" + crsCode + ";" + elevation + ";" + gpsAccuracy + ";" + sanitizedNote + ";" + dateRecord + ";" + photo1 + ";" + cursor.getString(14) + ";" + cursor.getString(15);
                            csvWriter.writeNext(split(";", row));
                        }
                    }
                    cursor.close();
                } catch (Throwable th) {
                    // Closes the writer with the failure attached, then rethrows so the outer
                    // catch returns false.
                    CloseableKt.closeFinally(csvWriter, th);
                    throw th;
                }
                CloseableKt.closeFinally(csvWriter, null);
                if (openOutputStream != null) {
                    openOutputStream.close();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Writes all markers as a single GPX track with one segment, one track point per row in
         * cursor order, each carrying an elevation and, when a date is stored, a time. Returns
         * false on any exception.
         */
        public final boolean exportTrackGpx(Uri uri, Context context) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            try {
                OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri);
                XmlSerializer newSerializer = XmlPullParserFactory.newInstance().newSerializer();
                newSerializer.setOutput(openOutputStream, "UTF-8");
                newSerializer.startDocument(null, null);
                newSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                newSerializer.startTag(null, "gpx");
                // With a null namespace argument the namespace declarations are emitted as
                // ordinary attributes named xmlns and xmlns:prefix.
                newSerializer.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1");
                newSerializer.attribute(null, "xmlns:gpxx", "http://www.garmin.com/xmlschemas/GpxExtensions/v3");
                newSerializer.attribute(null, "xmlns:gpxtpx", "http://www.garmin.com/xmlschemas/TrackPointExtension/v1");
                newSerializer.attribute(null, "creator", "UTM Geo Map App");
                newSerializer.attribute(null, "version", "1.1");
                newSerializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                newSerializer.attribute(null, "xsi:schemaLocation", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.garmin.com/xmlschemas/GpxExtensions/v3 http://www.garmin.com/xmlschemas/GpxExtensionsv3.xsd http://www.garmin.com/xmlschemas/TrackPointExtension/v1 http://www.garmin.com/xmlschemas/TrackPointExtensionv1.xsd");
                newSerializer.startTag(null, "trk");
                newSerializer.startTag(null, "name");
                newSerializer.text("Marker Data");
                newSerializer.endTag(null, "name");
                newSerializer.startTag(null, "trkseg");
                Cursor cursor = databaseHelper.getProjectCoordinates();
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String[] latLon = split(",", cursor.getString(1));
                        newSerializer.startTag(null, "trkpt");
                        // Latitude and longitude are copied as the stored text, without parsing,
                        // so whatever column 1 holds ends up in the attributes.
                        newSerializer.attribute(null, "lat", latLon[0]);
                        newSerializer.attribute(null, "lon", latLon[1]);
                        // Only the first token of the elevation is used, which drops any unit
                        // suffix; a missing or empty elevation becomes 0.0.
                        String elevation = cursor.getString(4) != null && !cursor.getString(4).equals("") ? split(" ", cursor.getString(4))[0] : "0.0";
                        newSerializer.startTag(null, "ele");
                        newSerializer.text(elevation);
                        newSerializer.endTag(null, "ele");
                        String dateRecord = cursor.getString(6);
                        // A point without a date (e.g. an imported waypoint) gets no time element.
                        if (dateRecord != null) {
                        String[] dateParts = split(" ", dateRecord);
                        // The date text ("Record Date: yyyy-MM-dd HH:mm:ss ...") must have at
                        // least four space-separated tokens; tokens 2 and 3 are joined into an
                        // ISO-style time with a Z suffix.
                        String time = dateParts[2] + "T" + dateParts[3] + "Z";
                        newSerializer.startTag(null, "time");
                        newSerializer.text(time);
                        newSerializer.endTag(null, "time");
                        }
                        // Each track point is closed whether or not a time element was written.
                        newSerializer.endTag(null, "trkpt");
                    }
                }
                // The closing tags follow only after the cursor is exhausted; an empty table still
                // yields a valid track with an empty segment.
                cursor.close();
                newSerializer.endTag(null, "trkseg");
                newSerializer.endTag(null, "trk");
                newSerializer.endTag(null, "gpx");
                newSerializer.endDocument();
                newSerializer.flush();
                if (openOutputStream != null) {
                    openOutputStream.close();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Writes every marker as a KML Placemark with a Point inside one Points folder. An empty
         * name falls back to "ID:" plus the row id, an empty note to "no description", and a
         * missing elevation to altitude "0". Returns false on any exception.
         */
        public final boolean exportMarkersKml(Uri uri, Context context) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            try {
                OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri);
                XmlSerializer newSerializer = XmlPullParserFactory.newInstance().newSerializer();
                newSerializer.setOutput(openOutputStream, "UTF-8");
                newSerializer.startDocument(null, null);
                newSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                newSerializer.startTag(null, "kml");
                newSerializer.startTag(null, "Document");
                newSerializer.startTag(null, "name");
                newSerializer.text("Marker Data");
                newSerializer.endTag(null, "name");
                newSerializer.startTag(null, "open");
                newSerializer.text("1");
                newSerializer.endTag(null, "open");
                newSerializer.startTag(null, "description");
                newSerializer.text("Exported data from MGRS UTM GPS APP");
                newSerializer.endTag(null, "description");
                newSerializer.startTag(null, "Folder");
                newSerializer.startTag(null, "name");
                newSerializer.text("Points");
                newSerializer.endTag(null, "name");
                newSerializer.startTag(null, "visibility");
                newSerializer.text("1");
                newSerializer.endTag(null, "visibility");
                newSerializer.startTag(null, "description");
                newSerializer.text("Point features");
                newSerializer.endTag(null, "description");
                Cursor cursor = databaseHelper.getProjectCoordinates();
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(0);
                        String desc = cursor.getString(7);
                        if (desc == null || desc.equals("")) {
                            desc = "no description";
                        }
                        String name = cursor.getString(10);
                        if (name == null || name.equals("")) {
                            name = "ID:" + id;
                        }
                        // Column 1 is split into its latitude and longitude text, which is written
                        // back unchanged.
                        String[] latLon = split(",", cursor.getString(1));
                        String lat = latLon[0];
                        String lon = latLon[1];
                        String elevation = cursor.getString(4);
                        // Example: a stored "35.2 m" gives altitude "35.2", while null or "" gives
                        // "0".
                        String alt = elevation != null && !elevation.equals("") ? split(" ", elevation)[0] : "0";
                        newSerializer.startTag(null, "Placemark");
                        newSerializer.startTag(null, "name");
                        newSerializer.text(name);
                        newSerializer.endTag(null, "name");
                        newSerializer.startTag(null, "visibility");
                        newSerializer.text("1");
                        newSerializer.endTag(null, "visibility");
                        newSerializer.startTag(null, "description");
                        newSerializer.text(desc);
                        newSerializer.endTag(null, "description");
                        newSerializer.startTag(null, "Point");
                        newSerializer.startTag(null, "coordinates");
                        // KML point coordinates go longitude, latitude, altitude, the reverse of
                        // the stored "lat,lon" order.
                        newSerializer.text(lon + "," + lat + "," + alt);
                        newSerializer.endTag(null, "coordinates");
                        newSerializer.endTag(null, "Point");
                        newSerializer.endTag(null, "Placemark");
                    }
                }
                cursor.close();
                newSerializer.endTag(null, "Folder");
                newSerializer.endTag(null, "Document");
                newSerializer.endTag(null, "kml");
                newSerializer.endDocument();
                newSerializer.flush();
                if (openOutputStream != null) {
                    openOutputStream.close();
                }
                return true;
            } catch (Exception e) {
                // Only this export prints the stack trace before reporting failure.
                e.printStackTrace();
                return false;
            }
        }
    }
}
