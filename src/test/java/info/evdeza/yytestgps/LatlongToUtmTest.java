/*
 * Drives the lat/long-to-UTM screen through its input fields and convert button. It checks the
 * validation toasts, the six result lines, and the two actions offered by tapping the result:
 * share and save. Static MainActivity fields and the "myPref" preferences configure the screen and
 * are set before it is built. The saved point is read back with
 * DatabaseHelper.getProjectCoordinates().
 */
package info.evdeza.yytestgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class LatlongToUtmTest {

    /**
     * Idles the main looper after the click so any posted result or toast is in place before the
     * caller asserts.
     */
    private static void convert(LatlongToUtm activity, String lat, String lon) {
        ((EditText) activity.findViewById(R.id.input_latitude)).setText(lat);
        ((EditText) activity.findViewById(R.id.input_longitude)).setText(lon);
        activity.findViewById(R.id.button_convert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertsThenSharesAndSavesTheResult() {
        MainActivity.askDataName = true;
        MainActivity.namePrefix = "PT_";
        MainActivity.latLongFormat = 0;
        MainActivity.crsCode = "EPSG:4326";
        MainActivity.wktEnabled = false;
        LatlongToUtm activity = Robolectric.buildActivity(LatlongToUtm.class).setup().get();

        // 91 lies outside the latitude range -90 to 90, so conversion stops with a toast; an empty
        // longitude gets its own message.
        convert(activity, "91", "2.2945");
        assertEquals(activity.getString(R.string.invalid_latitude), ShadowToast.getTextOfLatestToast());
        convert(activity, "48.8584", "");
        assertEquals(activity.getString(R.string.empty_longitude), ShadowToast.getTextOfLatestToast());
        // After failed input the result popup stays hidden; it shows only after the valid
        // conversion below.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_popup).getVisibility());

        convert(activity, "48.8584", "2.2945");
        TextView result = activity.findViewById(R.id.result_coordinate);
        String[] lines = result.getText().toString().split("\n");
        assertEquals("48.8584,2.2945", lines[0]);
        assertEquals("DMS: 48° 51' 30.24'' N | 2° 17' 40.20'' E", lines[1]);
        // Only the prefix is compared: easting, northing and zone 31U.
        assertTrue(lines[2], lines[2].startsWith("UTM: 448252.001E 5411954.91N 31U"));
        // Spaces are removed before comparing, so the check holds however the MGRS grid parts are
        // spaced.
        assertTrue(lines[3], lines[3].replace(" ", "").startsWith("MGRS:31UDQ4825211955"));
        // With crsCode EPSG:4326 the CRS line starts with the longitude, 2.29.
        assertTrue(lines[4], lines[4].startsWith("EPSG:4326: 2.29"));
        assertEquals("+Codes: 8FW4V75V+9R", lines[5]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_popup).getVisibility());

        result.performClick();
        // Entry 0 of the result menu shares and entry 1 saves.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text labels latitude and longitude and ends with a maps URL built from
        // 48.8584,2.2945.
        assertTrue(text, text.startsWith("Latitude: 48.8584 Longitude: 2.2945\nDMS: 48° 51'"));
        assertTrue(text, text.endsWith("+Codes: 8FW4V75V+9R\nURL: https://www.google.com/maps/place/48.8584,2.2945"));

        result.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Because askDataName is true, saving first opens this name dialog.
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.input_form)).setText("Tower");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.point_saved), ShadowToast.getTextOfLatestToast());

        Cursor row = new DatabaseHelper(activity).getProjectCoordinates();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Column 1 holds the lat/long text, 10 the name and 11 the CRS code.
        assertEquals("48.8584,2.2945", row.getString(1));
        assertEquals("Tower", row.getString(10));
        assertEquals("EPSG:4326", row.getString(11));
        row.close();
    }

    @Test
    public void formatAndUtmSettingsAndSavingWithoutAName() {
        MainActivity.latLongFormat = 1;
        MainActivity.askDataName = false;
        // These are written before the activity is built; separately, latLongFormat 1 selects the
        // DM.m line checked below.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit()
                .putBoolean("isUTMBandLetterValue", false).putBoolean("isNADValue", true).commit();
        LatlongToUtm activity = Robolectric.buildActivity(LatlongToUtm.class).setup().get();
        convert(activity, "48.8584", "2.2945");
        String[] lines = ((TextView) activity.findViewById(R.id.result_coordinate)).getText().toString().split("\n");
        assertEquals("DM.m: 48° 51.504' N | 2° 17.67' E", lines[1]);
        // With the band-letter option off and the NAD option on, the UTM line must equal
        // toUtmCodeFormatted with the NAD27 datum.
        assertEquals("UTM: " + CoordinateFormat.toUtmCodeFormatted(48.8584, 2.2945, "NAD27"), lines[2]);

        activity.findViewById(R.id.result_coordinate).performClick();
        // Because askDataName is false, entry 1 saves at once with no name dialog, leaving the
        // name column null.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Cursor row = new DatabaseHelper(activity).getProjectCoordinates();
        assertTrue(row.moveToFirst());
        assertEquals(null, row.getString(10));
        row.close();
    }
}
