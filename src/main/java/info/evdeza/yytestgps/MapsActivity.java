package info.evdeza.yytestgps;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import app.geo.DatabaseHelper;

/**
 * The saved points of the active project on a map, one marker per point, centred on the last one.
 * The map is osmdroid's MapView; tiles that cannot be fetched stay blank.
 */
public class MapsActivity extends AppCompatActivity {
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE));
        setContentView(R.layout.activity_maps);
        mapView = findViewById(R.id.map);
        mapView.setMultiTouchControls(true);
        mapView.getController().setZoom(3.0);

        GeoPoint last = null;
        Cursor res = new DatabaseHelper(this).getProjectCoordinates();
        while (res.moveToNext()) {
            // Column 1 is "lat,lon"; column 10 the name, shown as "ID n" when it is missing.
            String[] latLong = res.getString(1).split(",");
            last = new GeoPoint(Double.parseDouble(latLong[0].trim()), Double.parseDouble(latLong[1].trim()));
            String name = res.getString(10);
            Marker marker = new Marker(mapView);
            marker.setPosition(last);
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setTitle(name == null || name.equals("") || name.equals("null") ? "ID " + res.getString(0) : name);
            mapView.getOverlays().add(marker);
        }
        res.close();
        if (last != null) {
            mapView.getController().setZoom(15.0);
            mapView.getController().setCenter(last);
        } else {
            Toast.makeText(this, getString(R.string.you_have_not_captured_any_coordinates), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
