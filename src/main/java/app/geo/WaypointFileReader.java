/*
 * Imports waypoints from a text file behind a content URI into the local database, one waypoint
 * per line. crsCode picks the column layout: latlong, utm, mgrs, or else any code the CTS factory
 * resolves through its EPSG registry. Each line is first split on single spaces; if anything in
 * that attempt throws, the line is retried split on tabs, and a second failure drops it silently.
 * Each accepted position becomes a "lat,lon" string, passed with the name and the altitude plus "
 * m asl" to DatabaseHelper.insertCoordinateSimple. The result is false when the stream cannot be
 * opened or a read fails, true otherwise, even if no line was stored.
 */
package app.geo;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Set;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.crs.GeodeticCRS;
import org.cts.op.CoordinateOperation;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;

public abstract class WaypointFileReader {
    public static boolean loadWaypoints(Uri uri, Context context, String crsCode) {
        // One factory with the EPSG registry serves every line of the generic branch, so codes
        // such as "EPSG:4326" resolve. It is built even when another format is chosen.
        CRSFactory crsFactory = new CRSFactory();
        crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());

        double lat, lon;
        String ALT;
        String NAME;

        BufferedReader r;
        DatabaseHelper db = new DatabaseHelper(context);
        String coordEntry;

        // An IOException while opening, such as FileNotFoundException for an unreachable URI, ends
        // the import with false before anything is stored.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            r = new BufferedReader(new InputStreamReader(in));
        } catch (IOException e) {
            return false;
        }
        // every line is parsed as space separated first, then as tab separated;
        // lines that fit neither are skipped
        while (true) {
            String currentLine;
            try {
                // readLine returns null at end of input, which is the normal way out of the loop.
                if ((currentLine = r.readLine()) == null) break;

                // crsCode is compared case-insensitively, so "LatLong" or "UTM" also select their
                // branches.
                if (crsCode.equalsIgnoreCase("latlong")) {
                    // format: NAME LAT LON ALT
                    try {
                        // Each single space is a separator, so two spaces in a row produce an
                        // empty column whose parse fails, sending the line to the tab attempt.
                        // Columns after the fourth are ignored. Example: "P1 45.5 -73.6 120"
                        // stores name P1, entry "45.5,-73.6" and altitude "120 m asl".
                        String[] columnsLatLonSpace = currentLine.split(" "); //generate an array of each column
                        NAME = columnsLatLonSpace[0];
                        lat = Double.parseDouble(columnsLatLonSpace[1]);
                        lon = Double.parseDouble(columnsLatLonSpace[2]);
                        ALT = columnsLatLonSpace[3] + " m asl";

                        // Bounds are exclusive, so a point exactly on a pole or at ±180 is
                        // dropped. Because nothing threw, it also gets no tab retry.
                        if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                            coordEntry = lat + "," + lon;
                            db.insertCoordinateSimple(coordEntry, ALT, NAME);
                        }
                    } catch (Exception ex) {
                        // The tab fallback repeats the same steps on the same line; any failure
                        // here discards the line without a trace.
                        try {
                            String[] columnsLatLonTab = currentLine.split("\t"); //generate an array of each column
                            NAME = columnsLatLonTab[0];
                            lat = Double.parseDouble(columnsLatLonTab[1]);
                            lon = Double.parseDouble(columnsLatLonTab[2]);
                            ALT = columnsLatLonTab[3] + " m asl";

                            if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                                coordEntry = lat + "," + lon;
                                db.insertCoordinateSimple(coordEntry, ALT, NAME);
                            }
                        } catch (Exception ex2) {
                        }
                    }
                }
                else if (crsCode.equalsIgnoreCase("utm")) {
                    // format: NAME ZONE HEM X Y ALT
                    try {
                        String[] columnsUtmSpace = currentLine.split(" "); //generate an array of each column
                        NAME = columnsUtmSpace[0];
                        // The zone must parse as an integer. The hemisphere counts as south only
                        // for "S" in either case; any other text counts as north.
                        int zone = Integer.parseInt(columnsUtmSpace[1]);
                        String HEM = columnsUtmSpace[2];
                        boolean isSouth = HEM.equalsIgnoreCase("S");
                        // Removing every character except digits and dots lets values carrying
                        // unit letters, such as "500000m", parse as plain numbers.
                        String coord1 = columnsUtmSpace[3].replaceAll("[^\\d.]", ""); //keep only digits and dots
                        String coord2 = columnsUtmSpace[4].replaceAll("[^\\d.]", ""); //keep only digits and dots
                        ALT = columnsUtmSpace[5] + " m asl";
                        double[] convertedCoords = new double[2];
                        // The two values written into convertedCoords go through radiansToDegrees,
                        // index 0 as latitude and index 1 as longitude, before the same range
                        // check.
                        CoordinateFormat.utmToLatLon(Double.parseDouble(coord1),
                                Double.parseDouble(coord2),
                                zone,
                                isSouth,
                                convertedCoords);
                        lat = CoordinateFormat.radiansToDegrees(convertedCoords[0]);
                        lon = CoordinateFormat.radiansToDegrees(convertedCoords[1]);
                        if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                            coordEntry = lat + "," + lon;
                            db.insertCoordinateSimple(coordEntry, ALT, NAME);
                        }
                    } catch (Exception ex) {
                        try {
                            String[] columnsUtmTab = currentLine.split("\t"); //generate an array of each column
                            NAME = columnsUtmTab[0];
                            int zone = Integer.parseInt(columnsUtmTab[1]);
                            String HEM = columnsUtmTab[2];
                            boolean isSouth = HEM.equalsIgnoreCase("S");
                            String coord1 = columnsUtmTab[3].replaceAll("[^\\d.]", ""); //keep only digits and dots
                            String coord2 = columnsUtmTab[4].replaceAll("[^\\d.]", ""); //keep only digits and dots
                            ALT = columnsUtmTab[5] + " m asl";
                            double[] convertedCoords = new double[2];
                            CoordinateFormat.utmToLatLon(Double.parseDouble(coord1),
                                    Double.parseDouble(coord2),
                                    zone,
                                    isSouth,
                                    convertedCoords);
                            lat = CoordinateFormat.radiansToDegrees(convertedCoords[0]);
                            lon = CoordinateFormat.radiansToDegrees(convertedCoords[1]);
                            if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                                coordEntry = lat + "," + lon;
                                db.insertCoordinateSimple(coordEntry, ALT, NAME);
                            }
                        } catch (Exception ex2) {
                        }
                    }

                } else if (crsCode.equalsIgnoreCase("mgrs")) {
                    // format: NAME, three MGRS parts, ALT
                    try {
                        // Column 0 is the name, columns 1 to 3 are rejoined with single spaces
                        // into one MGRS string, and column 4 is the altitude.
                        String[] columnsMgrs = currentLine.split(" "); //generate an array of each column
                        NAME = columnsMgrs[0];
                        String mgrsPart1 = columnsMgrs[1];
                        String mgrsPart2 = columnsMgrs[2];
                        String mgrsPart3 = columnsMgrs[3];
                        ALT = columnsMgrs[4] + " m asl";
                        // parseLatLon's result is used as degrees with no further conversion,
                        // index 0 as latitude and index 1 as longitude.
                        double[] convertedCoords = CoordinateFormat.parseLatLon(mgrsPart1 + " " + mgrsPart2 + " " + mgrsPart3);
                        lat = convertedCoords[0];
                        lon = convertedCoords[1];
                        if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                            coordEntry = lat + "," + lon;
                            db.insertCoordinateSimple(coordEntry, ALT, NAME);
                        }
                    } catch (Exception ex) {
                        try {
                            String[] columnsMgrs2 = currentLine.split("\t"); //generate an array of each column
                            NAME = columnsMgrs2[0];
                            String mgrsPart1 = columnsMgrs2[1];
                            String mgrsPart2 = columnsMgrs2[2];
                            String mgrsPart3 = columnsMgrs2[3];
                            ALT = columnsMgrs2[4] + " m asl";
                            double[] convertedCoords = CoordinateFormat.parseLatLon(mgrsPart1 + " " + mgrsPart2 + " " + mgrsPart3);
                            lat = convertedCoords[0];
                            lon = convertedCoords[1];
                            if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                                coordEntry = lat + "," + lon;
                                db.insertCoordinateSimple(coordEntry, ALT, NAME);
                            }
                        } catch (Exception ex2) {
                        }
                    }

                } else {
                    // format: NAME CRS_CODE X Y ALT, converted to EPSG:4326
                    try {
                        // Column 1 goes to crsFactory.getCRS unchanged, so it must be a code the
                        // EPSG registry knows, e.g. "EPSG:32633". The target is always EPSG:4326.
                        String[] columnsCrsSpace = currentLine.split(" "); //generate an array of each column
                        NAME = columnsCrsSpace[0];
                        String EPSG_CODE = columnsCrsSpace[1];
                        double X = Double.parseDouble(columnsCrsSpace[2]);
                        double Y = Double.parseDouble(columnsCrsSpace[3]);
                        ALT = columnsCrsSpace[4] + " m asl";
                        double[] input = {X, Y};
                        CoordinateReferenceSystem sourceCRS = crsFactory.getCRS(EPSG_CODE);
                        CoordinateReferenceSystem WGS84 = crsFactory.getCRS("EPSG:4326");
                        // Both systems are cast to GeodeticCRS. A source of any other type throws
                        // ClassCastException, which sends the line to the tab attempt and then
                        // drops it.
                        Set<CoordinateOperation> ops = CoordinateOperationFactory.createCoordinateOperations((GeodeticCRS) sourceCRS, (GeodeticCRS) WGS84);
                        Iterator<CoordinateOperation> iter;
                        String wgs84Text;
                        // Only the first operation in the returned set is used. An empty set
                        // leaves the "NaN NaN" text, which skips the insert.
                        if (ops.size() != 0 && (iter = ops.iterator()).hasNext()) {
                            CoordinateOperation op = iter.next();
                            double[] result = op.transform(input);
                            wgs84Text = "NaN NaN";
                            // Each pass rebuilds the same string, so the result is result[0] and
                            // result[1] rounded to six decimals and joined by one space.
                            for (int i = 0; i < result.length; i++) {
                                wgs84Text = Math.round(result[0] * 1.0e6) / 1.0e6 + " " + Math.round(result[1] * 1.0e6) / 1.0e6;
                            }
                        } else wgs84Text = "NaN NaN";
                        if (!wgs84Text.equals("NaN NaN") && !wgs84Text.equals("Error")) {
                            String[] lonLat = wgs84Text.split(" "); //generate an array of each column
                            // The transformed pair is read as longitude then latitude. For
                            // example, "2.35 48.85" gives lon 2.35, lat 48.85 and the entry
                            // "48.85,2.35".
                            lon = Double.parseDouble(lonLat[0]);
                            lat = Double.parseDouble(lonLat[1]);

                            if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                                coordEntry = lat + "," + lon;
                                db.insertCoordinateSimple(coordEntry, ALT, NAME);
                            }
                        }
                    } catch (Exception ex) {
                        try {
                            String[] columnsCrsTab = currentLine.split("\t"); //generate an array of each column
                            NAME = columnsCrsTab[0];
                            String EPSG_CODE = columnsCrsTab[1];
                            double X = Double.parseDouble(columnsCrsTab[2]);
                            double Y = Double.parseDouble(columnsCrsTab[3]);
                            ALT = columnsCrsTab[4] + " m asl";
                            double[] input = {X, Y};
                            CoordinateReferenceSystem sourceCRS = crsFactory.getCRS(EPSG_CODE);
                            CoordinateReferenceSystem WGS84 = crsFactory.getCRS("EPSG:4326");
                            Set<CoordinateOperation> ops = CoordinateOperationFactory.createCoordinateOperations((GeodeticCRS) sourceCRS, (GeodeticCRS) WGS84);
                            Iterator<CoordinateOperation> iter;
                            String wgs84Text;
                            if (ops.size() != 0 && (iter = ops.iterator()).hasNext()) {
                                CoordinateOperation op = iter.next();
                                double[] result = op.transform(input);
                                wgs84Text = "NaN NaN";
                                for (int i = 0; i < result.length; i++) {
                                    wgs84Text = Math.round(result[0] * 1.0e6) / 1.0e6 + " " + Math.round(result[1] * 1.0e6) / 1.0e6;
                                }
                            } else wgs84Text = "NaN NaN";
                            if (!wgs84Text.equals("NaN NaN") && !wgs84Text.equals("Error")) {
                                String[] lonLat = wgs84Text.split(" "); //generate an array of each column
                                lon = Double.parseDouble(lonLat[0]);
                                lat = Double.parseDouble(lonLat[1]);

                                if (lat > -90d && lat < 90d && lon > -180d && lon < 180d) {
                                    coordEntry = lat + "," + lon;
                                    db.insertCoordinateSimple(coordEntry, ALT, NAME);
                                }
                            }
                        } catch (Exception ex2) {
                        }
                    }
                }
            } catch (IOException e) {
                try { r.close(); } catch (IOException ignored) { }
                return false;
            }
        }
        // End of input: the reader is closed quietly and the method reports success, however many
        // lines were skipped.
        try { r.close(); } catch (IOException ignored) { }
        return true;
    }
}
