/*
 * Writes the app's stored contours or project points to a DXF file chosen by a content Uri. Each
 * export method reads rows through DatabaseHelper, turns each row into points fed to the
 * KmlRenderer of a KmlDocument, then asks that document for its DXF text and prints it to the Uri.
 * When reprojection is requested, each point is transformed from EPSG:4326 into the target read
 * from the static fields MainActivity.wktEnabled, wktDefinition and crsCode, so those must be set
 * before an export. The two methods share no state and can be called in either order.
 */
package app.geo;

import kml.GeoPoint;
import kml.KmlDocument;
import kml.KmlRenderer;
import parser.CoordinateParser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import info.evdeza.yytestgps.MainActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.crs.GeodeticCRS;
import org.cts.op.CoordinateOperation;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;

public abstract class LayerExporter {
    /**
     * Writes every stored contour as a DXF polyline to the given file and returns false only if
     * building or writing the DXF fails; with reproject set, each point is transformed from
     * EPSG:4326 into the target system chosen in MainActivity.
     */
    public static boolean exportLines(Uri targetFile, Context thisContext, boolean reproject){
        CRSFactory factory = new CRSFactory();
        // The EPSG registry must be added before getCRS is asked for an "EPSG:" code, or the
        // lookups inside the point loop cannot resolve.
        factory.getRegistryManager().addRegistry(new EPSGRegistry());
        // The document is built from the Uri string; its renderer collects every line added below,
        // and the document becomes DXF text only after the cursor is closed.
        KmlDocument kmlDocument = new KmlDocument(targetFile.toString());
        KmlRenderer exportRenderer = kmlDocument.getRenderer();

        DatabaseHelper db = new DatabaseHelper(thisContext);
        // Column 1 holds the coordinate text, column 2 the elevation with its unit, and column 3
        // the colour.
        Cursor linesRes = db.getAllContours();
        // An empty table skips the loop but still writes a DXF with no lines.
        if (linesRes.getCount() != 0){
            while (linesRes.moveToNext()){
                String colorString = linesRes.getString(3);
                int r = 255;
                int g = 0;
                int b = 0;
                // The colour is stored as "r,g,b", so "0,128,255" gives a blue; a null value, a
                // missing part or a non-number falls back to pure red.
                if (colorString != null){
                    try{
                        String rgb[] = colorString.split(",");
                        r = Integer.parseInt(rgb[0]);
                        g = Integer.parseInt(rgb[1]);
                        b = Integer.parseInt(rgb[2]);
                    } catch (Exception e){
                        r = 255;
                        g = 0;
                        b = 0;
                    }
                } else {
                    r = 255; g = 0; b = 0;
                }
                int drawColor = Color.rgb(r, g, b);
                Paint drawPaint = new Paint();
                drawPaint.setColor(drawColor);
                double alt = 0;
                // The elevation must be a number and a unit separated by one space: "100 ft" gives
                // 100 × 0.3048 = 30.48 metres, and any other unit keeps the number as it is.
                String elev[] = linesRes.getString(2).split(" ");
                if (elev[1].equalsIgnoreCase("ft")){
                    alt = Double.parseDouble(elev[0]) * 0.30480000376701355;
                } else {
                    alt = Double.parseDouble(elev[0]);
                }

                // Every point of this line gets the same altitude from the row.
                List<LatLng> targetList = CoordinateParser.parse(linesRes.getString(1));
                Vector<GeoPoint> thisLine = new Vector<GeoPoint>();

                Iterator<LatLng> pointIterator = targetList.iterator();
                while (pointIterator.hasNext()){
                    LatLng point = pointIterator.next();

                    if (reproject == false){
                        double x = point.latitude;
                        double y = point.longitude;
                        // Unprojected points go in longitude first, latitude second, the same
                        // order as coordSet below.
                        GeoPoint createdPoint = new GeoPoint(y, x, alt);
                        thisLine.add(createdPoint);
                    } else {
                        try {
                            CoordinateReferenceSystem crsTargetSys;
                            CoordinateReferenceSystem crsSrc;

                            // coordSet keeps the longitude-first order used for the unprojected
                            // points.
                            double[] coordSet = {point.longitude, point.latitude};
                            double[] res;
                            // If no coordinate operation is found, the string stays "NaN NaN" and
                            // the point is added with NaN coordinates.
                            String strRes = "NaN NaN";

                            // Both systems are rebuilt for every point, and the source is
                            // EPSG:4326 in both branches.
                            if (MainActivity.wktEnabled){
                                // target system given as a WKT definition
                                crsSrc = factory.getCRS("EPSG:4326");
                                crsTargetSys = factory.createFromPrj(MainActivity.wktDefinition);
                            } else {
                                // target system given as a CRS code
                                crsSrc = factory.getCRS("EPSG:4326");
                                crsTargetSys = factory.getCRS(MainActivity.crsCode);
                            }

                            // Both casts need geodetic systems; a target that is not one throws,
                            // and the catch below drops just that point.
                            Set<CoordinateOperation> ops = CoordinateOperationFactory.createCoordinateOperations(
                                    (GeodeticCRS)crsSrc,
                                    (GeodeticCRS)crsTargetSys
                            );
                            if (ops.isEmpty()){
                            } else {
                                Iterator<CoordinateOperation> it = ops.iterator();

                                // Only the first operation in the set is used.
                                if (it.hasNext()){
                                    CoordinateOperation op = it.next();
                                    res = op.transform(coordSet);

                                    for (int i=0; i < res.length; i++){
                                        // Results in EPSG:4326 keep eight decimals, while any
                                        // other code target and every WKT target keep three.
                                        if (!MainActivity.wktEnabled){
                                            if (MainActivity.crsCode.equals("EPSG:4326")){
                                                strRes = CoordinateFormat.roundEightDecimals(res[0]) + " " + CoordinateFormat.roundEightDecimals(res[1]);
                                            } else{
                                                strRes = CoordinateFormat.roundThreeDecimals(res[0]) + " " + CoordinateFormat.roundThreeDecimals(res[1]);
                                            }
                                        } else {
                                            strRes = CoordinateFormat.roundThreeDecimals(res[0]) + " " + CoordinateFormat.roundThreeDecimals(res[1]);
                                        }
                                    }
                                }
                            }
                            // The rounded text is parsed back, so the stored point carries the
                            // rounding.
                            String[] coords = strRes.split(" ");
                            double x = Double.parseDouble(coords[0]);
                            double y = Double.parseDouble(coords[1]);

                            GeoPoint createdPoint = new GeoPoint(x, y, alt);
                            thisLine.add(createdPoint);
                        } catch (Exception e){

                        }
                    }
                }
                // The count passed is the size after any dropped points, so a line can have fewer
                // points than its row, or none.
                exportRenderer.addLine(thisLine.size(), thisLine, false, drawPaint);
            }
        }
        // The cursor and database are closed before writing, so a failed write leaves nothing from
        // the database open.
        linesRes.close();
        db.close();

        try {
            // Only failures in building the DXF text, opening the Uri or printing turn into false;
            // an exception while reading rows leaves the method instead.
            String dxfString = kmlDocument.getDxfString();
            OutputStream out = thisContext.getContentResolver().openOutputStream(targetFile);
            PrintStream printStream = new PrintStream(out);
            printStream.print(dxfString);
            printStream.flush();
            // Closing the PrintStream also closes the stream from the content resolver.
            printStream.close();

            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Writes every stored project point as a red DXF point, reprojected like the lines when
     * requested; returns false only if building or writing the DXF fails.
     */
    public static boolean exportPoints(Uri targetFile, Context thisContext, boolean reproject){
        CRSFactory factory = new CRSFactory();
        factory.getRegistryManager().addRegistry(new EPSGRegistry());

        KmlDocument kmlDocument = new KmlDocument(targetFile.toString());
        KmlRenderer exportRenderer = kmlDocument.getRenderer();

        DatabaseHelper db = new DatabaseHelper(thisContext);
        // Column 1 holds "first,second" coordinates and column 4 an elevation whose first word is
        // its number.
        Cursor pointsRes = db.getProjectCoordinates();

        if (pointsRes.getCount() != 0){
            while (pointsRes.moveToNext()){
                String coords = pointsRes.getString(1);
                String elev = pointsRes.getString(4);
                double alt = 0;
                // Only the number before the first space is used and no unit is applied, so "12
                // ft" gives 12; null or unparsable text gives 0.
                if (elev != null){
                    try{
                        String[] alti = elev.split(" ");
                        alt = Double.parseDouble(alti[0]);
                    } catch (Exception e){
                        alt = 0;
                    }
                } else{
                    alt = 0;
                }

                Paint drawPaint = new Paint();
                drawPaint.setColor(Color.RED);

                // A row with null coordinates is skipped, and any parse or transform failure in
                // the block below skips just that point.
                if (coords != null){
                    try{
                        String[] thisCoords = coords.split(",");
                        double x = Double.parseDouble(thisCoords[0]);
                        double y = Double.parseDouble(thisCoords[1]);

                        if (reproject == false){
                            // The second stored value is passed first, as the longitude leads for
                            // the lines.
                            exportRenderer.addPoint(y, x, alt, drawPaint);
                        } else {
                            CoordinateReferenceSystem crsTargetSys;
                            CoordinateReferenceSystem crsSrc;

                            // The same swap applies here, so the transform's first input is the
                            // second stored value.
                            double[] coordSet = {y, x};
                            double[] res;
                            // If no operation is found, the point is added at NaN, NaN.
                            String strRes = "NaN NaN";

                            if (MainActivity.wktEnabled){
                                // target system given as a WKT definition
                                crsSrc = factory.getCRS("EPSG:4326");
                                crsTargetSys = factory.createFromPrj(MainActivity.wktDefinition);
                            } else {
                                // target system given as a CRS code
                                crsSrc = factory.getCRS("EPSG:4326");
                                crsTargetSys = factory.getCRS(MainActivity.crsCode);
                            }

                            Set<CoordinateOperation> ops = CoordinateOperationFactory.createCoordinateOperations(
                                    (GeodeticCRS)crsSrc,
                                    (GeodeticCRS)crsTargetSys
                            );
                            if (ops.isEmpty()){
                            } else {
                                Iterator<CoordinateOperation> it = ops.iterator();

                                if (it.hasNext()){
                                    CoordinateOperation op = it.next();
                                    res = op.transform(coordSet);

                                    for (int i=0; i < res.length; i++){
                                        if (!MainActivity.wktEnabled){
                                            if (MainActivity.crsCode.equals("EPSG:4326")){
                                                strRes = CoordinateFormat.roundEightDecimals(res[0]) + " " + CoordinateFormat.roundEightDecimals(res[1]);
                                            } else{
                                                strRes = CoordinateFormat.roundThreeDecimals(res[0]) + " " + CoordinateFormat.roundThreeDecimals(res[1]);
                                            }
                                        } else {
                                            strRes = CoordinateFormat.roundThreeDecimals(res[0]) + " " + CoordinateFormat.roundThreeDecimals(res[1]);
                                        }
                                    }
                                }
                            }
                            String[] theseCoord = strRes.split(" ");
                            double xTrans = Double.parseDouble(theseCoord[0]);
                            double yTrans = Double.parseDouble(theseCoord[1]);

                            // Transformed values are passed in the order the operation returned
                            // them, with no swap as in the unprojected case.
                            exportRenderer.addPoint(xTrans, yTrans, alt, drawPaint);
                        }

                    } catch (Exception e){
                    }
                }
            }
        }
        pointsRes.close();
        db.close();
        try {
            String dxfString = kmlDocument.getDxfString();
            OutputStream out = thisContext.getContentResolver().openOutputStream(targetFile);
            PrintStream printStream = new PrintStream(out);
            printStream.print(dxfString);
            printStream.flush();
            printStream.close();

            return true;
        } catch (Exception e){
            return false;
        }
    }
}
