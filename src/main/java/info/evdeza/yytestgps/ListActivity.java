/*
 * Lists the saved coordinate points and runs the actions offered on each. Thirteen parallel
 * ArrayLists hold the rows; loadItems and searchItems refill them from DatabaseHelper cursors and
 * hand them to a new ResultListAdapter, and one row sits at the same index in every list. A tap
 * stores the row's id, name, coordinates and photo paths in activity fields, and the item menu
 * then starts the details, rename, note, photo, share, delete, map, compass or project-move flow.
 * Camera, gallery and export results return through onActivityResult by request code. Display and
 * watermark settings are static MainActivity fields mirrored in preferences.
 */
package info.evdeza.yytestgps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.geo.BitmapUtils;
import app.geo.BillingManager;
import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;
import app.geo.LayerExporter;
import app.geo.NativeAdDialog;
import app.geo.ResultListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import colorpicker.ColorPickListener;
import colorpicker.ColorPickerDialog;

import util.FileUtils;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class ListActivity extends AppCompatActivity {
    /**
     * Opened in onCreate before the first loadItems; the queries, updates and deletes in this
     * class all go through it.
     */
    DatabaseHelper database;
    ListView listView;
    /**
     * Replaced by setupAdapter on every load or search, so the dialogs that call
     * notifyDataSetChanged after editing the lists reach whichever adapter is current.
     */
    ResultListAdapter adapter;
    /**
     * Thirteen parallel lists, one entry per shown row, filled by loadItems and searchItems. Entry
     * i of every list belongs to the same row and is taken as that row's ListView position, so
     * removals and replacements must use one index across all of them. The refresh loops after a
     * rename, note edit or photo change find that index with ids.indexOf, so rows hidden by a
     * search are skipped.
     */
    ArrayList ids = new ArrayList();
    ArrayList latLongs = new ArrayList();
    ArrayList utms = new ArrayList();
    ArrayList mgrsList = new ArrayList();
    ArrayList altitudes = new ArrayList();
    ArrayList accuracies = new ArrayList();
    ArrayList gmts = new ArrayList();
    ArrayList notes = new ArrayList();
    ArrayList photoPaths = new ArrayList();
    ArrayList photo2Paths = new ArrayList();
    ArrayList photo3Paths = new ArrayList();
    ArrayList crsCoordinates = new ArrayList();
    ArrayList names = new ArrayList();

    int selectedPosition;
    /**
     * Id text of the tapped row. It keys the database updates and deletes and the detail and
     * compass extras, and it names the camera file when the row has no usable name.
     */
    String selectedId;
    /**
     * Name text of the tapped row, used for the camera file name, the rename prefill, the share
     * text and watermark mode 0.
     */
    String selectedName;
    /**
     * Lat-long text of the tapped row, or "0,0" when it could not be split; it is the watermark
     * text in mode 1.
     */
    String selectedCoordinates;
    /**
     * UTM text of the tapped row, used as the watermark text for any mode other than 0 and 1.
     */
    String selectedUtm;
    /**
     * Photo 1 path read from the database for the tapped row. DeleteConfirmListener and the camera
     * branch of onActivityResult delete this file when it is the app's own.
     */
    String photoPath;
    /**
     * File the camera writes into, set by createImageFile before the capture starts. A gallery
     * pick overwrites it with the picked image's resolved path, and onActivityResult stores it as
     * photo 1 of selectedId.
     */
    String tempPhotoPath;
    /**
     * Photo 2 and 3 paths of the tapped row, set in ItemClickListener and read by
     * DeleteConfirmListener for its file cleanup.
     */
    String photo2Path;
    String photo3Path;
    /**
     * Split from the tapped row's lat-long text and put into the map URLs; "0.0" until a tap, and
     * again whenever the split fails.
     */
    String latitude = "0.0";
    String longitude = "0.0";
    /**
     * Shown by ExportTask while the background DXF export runs; dismissProgressDialog closes it
     * from onPostExecute and from onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Item menu labels. Their order fixes which case of ItemMenuListener.onClick each label
     * reaches.
     */
    String[] menuItems;
    /**
     * Export menu labels. Their order fixes the which index that showExportDialog handles.
     */
    String[] exportOptions;
    String[] choiceLabels;
    /**
     * Spinner items for showCrsDialog, copied from R.array.crs_options. Position 1 reveals the
     * active-CRS label, and the chosen item's text selects the export request code.
     */
    ArrayList crsOptions = new ArrayList();
    /**
     * 0 searches names and any other value searches notes. showModeDialog sets it, and the next
     * query uses it.
     */
    int searchMode = 0;
    /**
     * Request codes that route onActivityResult. They must differ from each other and from the
     * literal codes 1 (camera) and 111 (gallery) used elsewhere in this class.
     */
    private final int kmlRequestCode = 114;
    private final int csvRequestCode = 115;
    private final int gpxRequestCode = 116;
    private final int crsActiveRequestCode = 1171;
    private final int crsRequestCode = 1172;

    String[] dialogItems = new String[0]; // String array for dialog items.

    /**
     * The private "myPref" file opened in onCreate. Column and sort flags are read there and
     * written by showColumnsDialog; watermark values and colour are written by
     * showWatermarkSettings.
     */
    SharedPreferences prefs;
    /**
     * Connected in onStart and disconnected in onDestroy; the remove-ads menu item opens its
     * dialog.
     */
    private BillingManager billing;
    private AdView adView;
    /**
     * Holds the banner; from API 30 its laid-out width sizes the ad.
     */
    private FrameLayout adContainer;
    /**
     * Set when loadNativeAd's request succeeds. It stays null until then, or for good when ads
     * were never requested, and showNativeAdDialog passes it on as it is.
     */
    NativeAd nativeAd;
    NativeAdDialog adDialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen; the tapped row and the capture's file are needed
        // when its result comes.
        outState.putString("selectedId", selectedId);
        outState.putString("selectedName", selectedName);
        outState.putString("selectedCoordinates", selectedCoordinates);
        outState.putString("selectedUtm", selectedUtm);
        outState.putString("photoPath", photoPath);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    /**
     * Restores the selection saved for a pending camera result and loads the menu labels and
     * column settings. It then opens the database, fills the list and, unless
     * MainActivity.autoConnect is set, starts ad setup off the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getString("selectedId");
            selectedName = savedInstanceState.getString("selectedName");
            selectedCoordinates = savedInstanceState.getString("selectedCoordinates");
            selectedUtm = savedInstanceState.getString("selectedUtm");
            photoPath = savedInstanceState.getString("photoPath");
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }
        Resources res = getResources();
        menuItems = res.getStringArray(R.array.menu_item_list);
        exportOptions = res.getStringArray(R.array.export_options);
        choiceLabels = res.getStringArray(R.array.crs_choice_labels);
        for (String item : res.getStringArray(R.array.crs_options)) {
            crsOptions.add(item);
        }
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // showColumnsDialog writes the same key-to-field pairs, so a pair changed here must be
        // changed there as well.
        MainActivity.showPhotoColumn = prefs.getBoolean("isShowPhotoValue", true);
        MainActivity.showIdColumn = prefs.getBoolean("isShowIDValue", false);
        MainActivity.showNameColumn = prefs.getBoolean("isShowNameValue", true);
        MainActivity.showLatLongColumn = prefs.getBoolean("isShowLatLongValue", true);
        MainActivity.showLatLongDmsColumn = prefs.getBoolean("isShowLatLongDMSValue", true);
        MainActivity.showUtmColumn = prefs.getBoolean("isShowUTMValue", true);
        MainActivity.showMgrsColumn = prefs.getBoolean("isShowMGRSValue", true);
        MainActivity.showCrsColumn = prefs.getBoolean("isShowCRSValue", true);
        MainActivity.showElevationColumn = prefs.getBoolean("isShowElevationValue", true);
        MainActivity.showAccuracyColumn = prefs.getBoolean("isShowAccuracyValue", true);
        MainActivity.showGmtColumn = prefs.getBoolean("isShowGMTValue", true);
        MainActivity.showNoteColumn = prefs.getBoolean("isShowNoteValue", true);
        // Also decides the query order in loadItems, searchItems, list sharing and the refresh
        // loops after edits.
        MainActivity.sortNewestFirst = prefs.getBoolean("isSortByLatestDataValue", false);
        adContainer = findViewById(R.id.adslayout);
        billing = new BillingManager();
        database = new DatabaseHelper(this);
        listView = findViewById(R.id.list);
        // Runs after database and listView are set, since it queries the one and attaches a new
        // adapter to the other.
        loadItems();
        if (!MainActivity.autoConnect) {
            // MobileAds.initialize runs on this new thread; initAds then posts the creation of the
            // ad views back to the main thread.
            new Thread(this::initAds).start();
        }
    }

    /**
     * Inflates the list menu and wires the search box. Every submit and every text change reruns
     * searchItems with the text lowercased in the default locale, and focusing the box opens the
     * search-mode chooser. Returning false from both callbacks leaves SearchView's own handling in
     * place.
     */
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The cast relies on the search item in R.menu.menu_list declaring a SearchView as its
        // action view.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.insert_keyword));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String queryLowercaseStr = query.toLowerCase(Locale.getDefault());
                searchItems(queryLowercaseStr);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String newTextLowercaseStr = newText.toLowerCase(Locale.getDefault());
                searchItems(newTextLowercaseStr);
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(
                (v, hasFocus) -> {
                    if (hasFocus) {
                        // Shown each time the box gains focus. The chosen mode applies from the
                        // next keystroke or submit, because showModeDialog does not rerun the
                        // current query.
                        showModeDialog();
                    }
                });
        return true;
    }

    /**
     * Dispatches the toolbar items: remove ads, store page, share list, export, delete all, column
     * settings and the up arrow; items not matched here go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_remove_ads) {
            // While autoConnect is false the billing dialog for ad removal opens; otherwise the
            // already-purchased message is shown in a plain dialog.
            if (!MainActivity.autoConnect) {
                billing.showRemoveAdsDialog();
            } else {
                showMessage(getString(R.string.you_already_purchased_ad_removal));
            }
            return true;
        }
        if (itemId == R.id.action_open_play_store) {
            try {
                // Opens the app's store page through a market: URI. When no activity can take it,
                // startActivity throws, and the exception text is shown in a toast.
                Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=info.evdeza.yytestgps"));
                startActivity(gotoPlayStore);
            } catch (Exception e) {
                Toast.makeText(ListActivity.this, getString(R.string.error_occurred) + e, Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (itemId == R.id.action_share_list) {
            // Builds one text block per saved point, in the same order as the list, and offers it
            // through the share chooser; with no rows nothing is sent.
            Cursor result;
            if (MainActivity.sortNewestFirst) {
                result = database.getProjectCoordinatesDesc();
            } else {
                result = database.getProjectCoordinates();
            }
            if (result.getCount() != 0) {
                StringBuilder buffer = new StringBuilder();
                while (result.moveToNext()) {
                    // Column 10 is the name. A null, empty or literal "null" name prints "ID: "
                    // plus column 0 instead, so an unnamed row 7 starts with "ID: 7".
                    if (result.getString(10) == null || result.getString(10).equals("") || result.getString(10).equals("null")) {
                        buffer.append("ID: ").append(result.getString(0)).append("\n");
                    } else {
                        buffer.append(result.getString(10)).append("\n");
                    }
                    buffer.append("LatLong: ").append(result.getString(1)).append("\n");
                    buffer.append("UTM: ").append(result.getString(2)).append("\n");
                    buffer.append("MGRS: ").append(result.getString(3)).append("\n");
                    // With wktEnabled the column 9 value is labelled "WKT". Otherwise it takes the
                    // row's own CRS label from column 11, or MainActivity.crsCode when that is
                    // null or empty.
                    if (MainActivity.wktEnabled) {
                        buffer.append("WKT: ").append(result.getString(9)).append("\n");
                    } else {
                        String rowCrsLabel = result.getString(11);
                        if (rowCrsLabel == null || rowCrsLabel.equals("")) {
                            rowCrsLabel = MainActivity.crsCode;
                        }
                        buffer.append(rowCrsLabel).append(": ").append(result.getString(9)).append("\n");
                    }
                    buffer.append("Altitude: ").append(result.getString(4)).append("\n");
                    buffer.append("Accuracy: ").append(result.getString(5)).append("\n");
                    // Column 6 is appended without a label, unlike the other fields.
                    buffer.append(result.getString(6)).append("\n");
                    buffer.append("Note: ").append(result.getString(7)).append("\n\n");
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.coordinates_list));
                send.putExtra(Intent.EXTRA_TEXT, buffer.toString());
                startActivity(Intent.createChooser(send, getString(R.string.send_to)));
            }
            return true;
        }

        if (itemId == R.id.action_export_all) {
            showExportDialog();
            return true;
        }

        if (itemId == R.id.action_delete_all) {
            if (!isFinishing()) {
                AlertDialog.Builder deleteAlert = new AlertDialog.Builder(this);
                deleteAlert.setTitle(getString(R.string.confirmation));
                deleteAlert.setMessage(getString(R.string.are_you_sure_want_to_delete_all_location_data));
                deleteAlert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Linked photo 1, 2 and 3 files (columns 8, 14 and 15) that are the
                        // app's own are deleted before the rows, because once the rows are gone
                        // their paths can no longer be read.
                        Cursor linkPhoto = database.getProjectCoordinates();

                        if (linkPhoto.getCount() != 0) {
                            while (linkPhoto.moveToNext()) {
                                String linkedPhotoPath = linkPhoto.getString(8);
                                if (FileUtils.isOwnPhoto(ListActivity.this, linkedPhotoPath)) {

                                    File file = new File(linkedPhotoPath);
                                    file.delete();
                                }
                                String linkedPhoto2Path = linkPhoto.getString(14);
                                if (FileUtils.isOwnPhoto(ListActivity.this, linkedPhoto2Path)) {

                                    File file = new File(linkedPhoto2Path);
                                    file.delete();
                                }
                                String linkedPhoto3Path = linkPhoto.getString(15);
                                if (FileUtils.isOwnPhoto(ListActivity.this, linkedPhoto3Path)) {

                                    File file = new File(linkedPhoto3Path);
                                    file.delete();
                                }
                            }
                        }

                        // A positive count means rows were removed. The lists are then emptied
                        // here because loadItems leaves them untouched when the query returns
                        // nothing; that reload also attaches a new adapter and shows the
                        // no-coordinates toast.
                        if (database.deleteProjectCoordinates() > 0) {
                            Toast.makeText(ListActivity.this, getString(R.string.all_location_data_deleted_successfully), Toast.LENGTH_SHORT).show();
                            ids.clear();
                            latLongs.clear();
                            utms.clear();
                            mgrsList.clear();
                            altitudes.clear();
                            accuracies.clear();
                            gmts.clear();
                            notes.clear();
                            photoPaths.clear();
                            photo2Paths.clear();
                            photo3Paths.clear();
                            crsCoordinates.clear();
                            names.clear();
                            loadItems();
                        } else {
                            Toast.makeText(ListActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                deleteAlert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                AlertDialog shown = deleteAlert.create();
                shown.show();
            }

            return true;
        }

        if (itemId == R.id.action_show_hide_columns) {
            showColumnsDialog();
        }

        // The toolbar's up arrow closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the remove-ads item while MainActivity.autoConnect is true; this is checked again each
     * time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_remove_ads);
        item.setVisible(!MainActivity.autoConnect);
        return true;
    }

    /**
     * Connects billing each time the screen becomes visible; onDestroy disconnects it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        billing.connect(this, false);
    }

    /**
     * Routes results by request code. The five export codes ignore resultCode and act only on a
     * returned Uri: they write the chosen file, then show the native ad dialog on success or a
     * toast on failure. Code 1 handles a camera capture into tempPhotoPath and code 111 a gallery
     * pick; both store the path as photo 1 of selectedId and refresh the photo lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent attrData) {
        super.onActivityResult(requestCode, resultCode, attrData);

        if (requestCode == kmlRequestCode) {
            // Without an Intent or a Uri there is no target document, so nothing is written; the
            // same check opens each export branch.
            if (attrData == null) {
                return;
            }
            Uri uri = attrData.getData();
            if (uri == null) {
                return;
            }
            if (FileExporter.exporter.exportMarkersKml(uri, ListActivity.this)) {
                showNativeAdDialog();
            } else {
                Toast.makeText(ListActivity.this, getString(R.string.an_error_occurred_while_saving_the_file), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == csvRequestCode) {
            if (attrData == null) {
                return;
            }
            Uri uri = attrData.getData();
            if (uri == null) {
                return;
            }
            if (FileExporter.exporter.exportMarkersCsv(uri, ListActivity.this)) {
                showNativeAdDialog();
            } else {
                Toast.makeText(ListActivity.this, getString(R.string.an_error_occurred_while_saving_the_file), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == gpxRequestCode) {
            if (attrData == null) {
                return;
            }
            Uri uri = attrData.getData();
            if (uri == null) {
                return;
            }
            if (FileExporter.exporter.exportTrackGpx(uri, ListActivity.this)) {
                showNativeAdDialog();
            } else {
                Toast.makeText(ListActivity.this, getString(R.string.an_error_occurred_while_saving_the_file), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == crsActiveRequestCode) {
            if (attrData == null) {
                return;
            }
            Uri uri = attrData.getData();
            if (uri == null) {
                return;
            }
            // The active-CRS DXF export runs on ExportTask's background thread with the flag true,
            // behind a progress dialog.
            new ExportTask().execute(uri);
        } else if (requestCode == crsRequestCode) {
            if (attrData == null) {
                return;
            }
            Uri uri = attrData.getData();
            if (uri == null) {
                return;
            }
            // The other DXF export passes false and runs here, on the main thread.
            if (LayerExporter.exportPoints(uri, ListActivity.this, false)) {
                showNativeAdDialog();
            } else {
                Toast.makeText(ListActivity.this, getString(R.string.an_error_occurred_while_saving_the_file), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 111 || requestCode == 1) {
            if (requestCode == 1) {
                // Only RESULT_OK and RESULT_CANCELED are handled; any other code leaves the temp
                // file and the row as they were.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // With the watermark on, the capture is decoded and stamped with the
                        // chosen text in the corner given by watermarkTextPosition. It is then
                        // written back over the same file as JPEG at quality 85.
                        if (MainActivity.filterEnabled) {
                            String waterMarkText;
                            // Mode 0 uses the row name, mode 1 the lat-long text and any other
                            // value the UTM text, all captured when the row was tapped.
                            if (MainActivity.watermarkTextMode == 0) {
                                waterMarkText = selectedName;
                            } else if (MainActivity.watermarkTextMode == 1) {
                                waterMarkText = selectedCoordinates;
                            } else {
                                waterMarkText = selectedUtm;
                            }
                            int fontSize = 28;
                            // The text is drawn at size 28 into a bitmap of its own, which
                            // watermark() then lays over the decoded photo.
                            Bitmap overlayImage = BitmapUtils.textToBitmap(waterMarkText, fontSize);
                            File tempFile = new File(tempPhotoPath);
                            Bitmap originalImage = BitmapUtils.decodeSampledBitmap(this, Uri.fromFile(tempFile));
                            Bitmap watermarkedImage = BitmapUtils.watermark(originalImage, overlayImage, MainActivity.watermarkTextPosition);
                            OutputStream os = new FileOutputStream(tempFile);
                            watermarkedImage.compress(Bitmap.CompressFormat.JPEG, 85, os);
                            os.flush();
                            os.close();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.failed_to_add_your_description_to_the_photo), Toast.LENGTH_SHORT).show();
                    }
                    boolean attached = false;
                    try {
                        // Saves tempPhotoPath as photo 1 of the tapped row. The gallery scan and
                        // the list refresh follow only when this returns true.
                        if (database.updateCoordinatePhoto(selectedId, tempPhotoPath)) {
                            Toast.makeText(ListActivity.this, getString(R.string.photo_attached_successfully), Toast.LENGTH_SHORT).show();
                            // Must run while tempPhotoPath still names the new capture, since it
                            // registers that file.
                            scanNewPhoto();
                            Cursor result;
                            if (MainActivity.sortNewestFirst) {
                                result = database.getProjectCoordinatesDesc();
                            } else {
                                result = database.getProjectCoordinates();
                            }
                            if (result.getCount() != 0) {
                                // Only the photo paths are refreshed here, each shown row taking
                                // its own id's, so a list narrowed by a search keeps its rows.
                                while (result.moveToNext()) {
                                    int row = ids.indexOf(result.getString(0));
                                    if (row >= 0) photoPaths.set(row, result.getString(8));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            attached = true;
                        } else {
                            Toast.makeText(ListActivity.this, getString(R.string.failed_to_save_photo_path), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ListActivity.this, getString(R.string.photo_attach_error), Toast.LENGTH_SHORT).show();
                    }

                    // The previously linked photo, when it is the app's own, is removed only after
                    // the new one is attached.
                    if (attached && FileUtils.isOwnPhoto(this, photoPath)) {
                        try {
                            File file = new File(photoPath);
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    // The capture was cancelled, so the empty file that createImageFile made for
                    // it is deleted.
                    try {
                        File file = new File(tempPhotoPath);
                        file.delete();
                    } catch (Exception ignored) {
                    }

                }
            }

            // Only a gallery pick is read here, even when a camera result carries a data Intent;
            // tempPhotoPath is replaced with the resolved path of the picked image.
            if (requestCode == 111 && attrData != null) {
                Uri imageUri = attrData.getData();
                try {
                    // Resolves the picked content Uri to a file path. A null result attaches
                    // nothing and shows the failure toast.
                    tempPhotoPath = FileUtils.getFilePath(this, imageUri);
                    if (tempPhotoPath != null) {
                        if (database.updateCoordinatePhoto(selectedId, tempPhotoPath)) {
                            Toast.makeText(ListActivity.this, getString(R.string.photo_attached_successfully), Toast.LENGTH_SHORT).show();
                            Cursor result;
                            if (MainActivity.sortNewestFirst) {
                                result = database.getProjectCoordinatesDesc();
                            } else {
                                result = database.getProjectCoordinates();
                            }
                            if (result.getCount() != 0) {
                                while (result.moveToNext()) {
                                    // Unlike the camera branch, all three path lists are refreshed
                                    // here, again only for the ids currently shown.
                                    int row = ids.indexOf(result.getString(0));
                                    if (row < 0) continue;
                                    photoPaths.set(row, result.getString(8));
                                    photo2Paths.set(row, result.getString(14));
                                    photo3Paths.set(row, result.getString(15));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ListActivity.this, getString(R.string.failed_to_attach_photo_try_again), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ListActivity.this, getString(R.string.failed_to_attach_photo_try_again), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ListActivity.this, getString(R.string.failed_to_attach_photo_try_again) + " :" + e, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens the native ad dialog after a successful export with whatever nativeAd holds, then
     * stretches its window to full width with wrapped height. When the dialog has no window, only
     * a toast appears.
     */
    private void showNativeAdDialog() {
        adDialog = new NativeAdDialog(this, nativeAd);
        adDialog.show();
        Window window = adDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            Toast.makeText(this, getString(R.string.failed_to_show_dialog), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * adView is null until loadBannerAd has run, hence the null check inside the autoConnect test.
     */
    @Override
    protected void onPause() {
        if (!MainActivity.autoConnect) {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    /**
     * Resumes the banner and reloads every stored point. Any search filter from before the pause
     * is replaced, and a new adapter is attached.
     */
    @Override
    protected void onResume() {
        if (!MainActivity.autoConnect) {
            if (adView != null) {
                adView.resume();
            }
        }
        loadItems();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before the activity is destroyed, in case an ExportTask
        // is still running.
        dismissProgressDialog();
        // Closes the billing connection opened in onStart, then frees the banner.
        billing.disconnect();

        if (!MainActivity.autoConnect) {
            if (adView != null) {
                adView.destroy();
            }
        }

        super.onDestroy();
    }

    /**
     * Makes the capture at tempPhotoPath known to the media store: it sends a scan broadcast for
     * the file, then calls addToGallery, which inserts the file into MediaStore and broadcasts
     * once more.
     */
    private void scanNewPhoto() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(tempPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        addToGallery(f);
    }

    /**
     * Sizes the adaptive banner below API 30 from the full display width in dp. The width is
     * widthPixels / density, truncated: 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSizeLegacy() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixel = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixel / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Sizes the adaptive banner from API 30. The container's width is preferred; before layout it
     * is 0, so the window's bound width is used instead. A 1440 px window at density 3.5 gives 411
     * dp.
     */
    private AdSize getAdSizeCurrent() {
        WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
        Rect bounds = metrics.getBounds();
        float widthPixel = adContainer.getWidth();
        if (widthPixel == 0) {
            widthPixel = bounds.width();
        }
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixel / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Initialization callback for MobileAds. Nothing waits on it, since loadAds is posted right
     * after initialize is called.
     */
    private static void onAdsInitialized(InitializationStatus s) {
    }

    /**
     * Runs on the thread started in onCreate. The ad views are created through runOnUiThread
     * because Android views must be built on the main thread.
     */
    private void initAds() {
        MobileAds.initialize(this, ListActivity::onAdsInitialized);
        runOnUiThread(this::loadAds);
    }

    /**
     * Creates a new banner, picks the size method by platform level (WindowMetrics exists from API
     * 30), replaces whatever the container held and requests an ad.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        AdSize adSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = getAdSizeCurrent();
        } else {
            adSize = getAdSizeLegacy();
        }
        adView.setAdSize(adSize);
        // Clearing first keeps a single banner in the container if this runs more than once.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Requests one native ad. A loaded ad is kept in nativeAd for the export success dialog; a
     * failed load goes only to the base listener.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_id));
        builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }
                }
        ).forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        nativeAd = ad;
                    }
                }
        );
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs the active-CRS DXF export off the main thread. onPreExecute shows a non-cancelable
     * progress dialog, doInBackground exports to the first Uri with the flag true, and
     * onPostExecute closes the dialog and reports the outcome.
     */
    private class ExportTask extends AsyncTask<Uri, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListActivity.this);
            progressDialog.setMessage(getString(R.string.processing_importing_file));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uris) {
            // Runs on a background thread, so nothing reached from here may touch views; only
            // uris[0] is used.
            return LayerExporter.exportPoints(uris[0], ListActivity.this, true);
        }

        @Override
        protected void onPostExecute(Boolean exported) {
            dismissProgressDialog();
            // The dialog is closed before this check, so a finishing activity does not keep it;
            // nothing else is shown then.
            if (isFinishing()) {
                return;
            }
            if (exported) {
                showNativeAdDialog();
            } else {
                Toast.makeText(ListActivity.this, getString(R.string.an_error_occurred_while_saving_the_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when no export has shown a dialog yet, since progressDialog stays null until
     * then, or when the dialog is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inserts the file into MediaStore's images under its own name and announces it with a scan
     * broadcast. A missing file throws FileNotFoundException, which is only printed.
     */
    public final void addToGallery(File f) {
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    f.getAbsolutePath(), f.getName(), null);
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(f)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera with request code 1 and tells it to write into a fresh file from
     * createImageFile. That call also sets tempPhotoPath, which onActivityResult later stores or
     * deletes.
     */
    private void launchCameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens when no app can handle image capture; a temp file that could not be
        // created is reported.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Stays null when the file cannot be created, and then the camera is not started.
            File photoFile = null;
            try {
                photoFile = createImageFile();

            } catch (IOException e) {
                Toast.makeText(ListActivity.this, getString(R.string.error_occurred) + e, Toast.LENGTH_SHORT).show();
            }

            if (photoFile != null) {
                // The camera receives a FileProvider content Uri for the file. The authority
                // string must match the provider declared in the app manifest, or getUriForFile
                // throws.
                Uri providerPhotoFile = FileProvider.getUriForFile(this,
                        "info.evdeza.yytestgps.fileprovider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, providerPhotoFile);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Asks the system document picker for a new file with the suggested name; the returned Uri
     * arrives in onActivityResult under requestCode.
     */
    private void startCreateDocument(String fileName, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Checks CAMERA before capturing. When it is granted, the camera opens at once. When it is
     * missing and requestPermissionIfMissing returns false, an explanatory OK/Cancel dialog comes
     * first; when it is missing and that call returns true, the request goes out directly. The
     * answer returns to onRequestPermissionsResult under code 10.
     */
    private void requestCameraPermission() {
        List<String> permissionNeeded = new ArrayList<>();
        List<String> permissionToBeRequested = new ArrayList<>();
        String[] permissionToBeRequestedArr;
        boolean flagCamera = requestPermissionIfMissing(permissionToBeRequested, Manifest.permission.CAMERA);

        if (!flagCamera) {
            permissionNeeded.add(getString(R.string.camera));
        }

        if (permissionToBeRequested.size() > 0) {
            // some permissions not yet granted.
            // check if the request needs to be sent again along with justification
            if (permissionNeeded.size() > 0) {
                // simple dialog to explain the need and then ask for permissions again
                String message = getString(R.string.you_have_to_give_this_permission_to_xxx);
                // The needed-permission labels are joined with ", " after the resource text; with
                // only the camera checked the list has at most one entry.
                message = message + permissionNeeded.get(0);
                for (int i = 1; i < permissionNeeded.size(); i++) {
                    message = message + ", " + permissionNeeded.get(i);
                }
                permissionToBeRequestedArr = new String[permissionToBeRequested.size()];
                permissionToBeRequestedArr = permissionToBeRequested.toArray(permissionToBeRequestedArr);
                String[] finalPermissionToBeRequestedArr = permissionToBeRequestedArr;
                showConfirmDialog(message, (dialog, which) -> {
                    dialog.dismiss();
                    // The request is sent only on OK; Cancel leaves the permission missing, and no
                    // camera opens.
                    requestPermissions(finalPermissionToBeRequestedArr, 10);
                });
            } else {
                permissionToBeRequestedArr = new String[permissionToBeRequested.size()];
                permissionToBeRequestedArr = permissionToBeRequested.toArray(permissionToBeRequestedArr);
                // request permissions
                requestPermissions(permissionToBeRequestedArr, 10);
            }
        } else {
            launchCameraIntent();
        }
    }

    /**
     * Same flow as requestCameraPermission, for ACCESS_FINE_LOCATION with request code 11 and the
     * label "GPS" in the message. When the permission is already granted, it opens TargetCompass
     * with the tapped row's id under "id".
     */
    private void requestLocationPermission() {
        List<String> permissionNeeded = new ArrayList<>();
        List<String> permissionToBeRequested = new ArrayList<>();
        String[] permissionToBeRequestedArr;
        boolean flagLocation = requestPermissionIfMissing(permissionToBeRequested, Manifest.permission.ACCESS_FINE_LOCATION);

        if (!flagLocation) {
            permissionNeeded.add("GPS");
        }

        if (permissionToBeRequested.size() > 0) {
            // some permissions not given
            // check if the request 
            // needs to be sent again along with justification
            if (permissionNeeded.size() > 0) {
                // simple dialog to explain the need and then ask for permissions again
                String message = getString(R.string.you_have_to_give_this_permission_to_xxx);
                message = message + permissionNeeded.get(0);
                for (int i = 1; i < permissionNeeded.size(); i++) {
                    message = message + ", " + permissionNeeded.get(i);
                }
                permissionToBeRequestedArr = new String[permissionToBeRequested.size()];
                permissionToBeRequestedArr = permissionToBeRequested.toArray(permissionToBeRequestedArr);
                String[] finalPermissionToBeRequestedArr = permissionToBeRequestedArr;
                showConfirmDialog(message, (dialog, which) -> {
                    dialog.dismiss();
                    requestPermissions(finalPermissionToBeRequestedArr, 11);
                });
            } else {
                permissionToBeRequestedArr = new String[permissionToBeRequested.size()];
                permissionToBeRequestedArr = permissionToBeRequested.toArray(permissionToBeRequestedArr);
                // request permissions
                requestPermissions(permissionToBeRequestedArr, 11);
            }
        } else {
            Intent intent = new Intent(ListActivity.this, TargetCompass.class);
            intent.putExtra("id", selectedId);
            startActivity(intent);
        }
    }

    /**
     * Adds the permission to permissionToBeRequested when it is not granted. It returns false only
     * when the permission is missing and shouldShowRequestPermissionRationale is false; a granted
     * permission, or a missing one with that flag true, returns true.
     */
    private boolean requestPermissionIfMissing(List<String> permissionToBeRequested, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionToBeRequested.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plain OK dialog. Like the other dialog builders in this class, it is skipped while the
     * activity is finishing.
     */
    private void showMessage(String message) {
        if (isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder and records its path in
     * tempPhotoPath. The prefix is the lowercased name with spaces and dots turned into
     * underscores, or "ID" plus selectedId when the name is null, empty or "null", followed by a
     * yyyyMMdd_HHmmss stamp. createTempFile then adds random digits, so "Camp Site.2" gives
     * camp_site_2_<stamp>_<digits>.jpg. The stamp keeps the prefix above the three characters that
     * createTempFile requires.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName;
        if (selectedName != null && !selectedName.equals("") && !selectedName.equals("null")) {
            imageFileName = selectedName.replaceAll(" ", "_").toLowerCase().replaceAll("\\.", "_").toLowerCase();
        } else {
            imageFileName = "ID" + selectedId;
        }
        imageFileName = imageFileName + "_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        tempPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Shown when the camera request comes back denied; it only informs and does not ask again.
     */
    private void showCameraDeniedMessage() {
        if (isFinishing()) return;
        new AlertDialog.Builder(ListActivity.this).setMessage(getString(R.string.your_camera_permission_is_denied_please_give_permission_to_use_camera))
                .setPositiveButton(getString(R.string.ok),
                        (dialog, which) -> dialog.dismiss()).show();
    }

    private void showLocationDeniedMessage() {
        if (isFinishing()) return;
        new AlertDialog.Builder(ListActivity.this).setMessage(getString(R.string.your_location_permission_is_denied_please_give_permission_to_use_location))
                .setPositiveButton(getString(R.string.ok),
                        (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Maps each returned permission to its result and acts on the codes sent from this class. Code
     * 10 opens the camera when CAMERA is granted; code 11 opens TargetCompass for selectedId when
     * ACCESS_FINE_LOCATION is granted. Otherwise the matching denial message is shown, and other
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Integer> perms = new HashMap<>();
        boolean isCameraPermission = true;
        boolean isLocationPermission = true;

        switch (requestCode) {
            case 10:
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    isCameraPermission = false;
                }
                if (isCameraPermission) {
                    launchCameraIntent();
                } else {
                    showCameraDeniedMessage();
                }
                break;
            case 11:
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    isLocationPermission = false;
                }
                if (isLocationPermission) {
                    Intent intent = new Intent(ListActivity.this, TargetCompass.class);
                    intent.putExtra("id", selectedId);
                    startActivity(intent);
                } else {
                    showLocationDeniedMessage();
                }
                break;
        }

    }

    /**
     * Builds a fresh ResultListAdapter over the thirteen lists, passed in the order its
     * constructor takes them, and sets it and a new tap listener on the ListView. It runs after
     * each full load and each search.
     */
    private void setupAdapter() {
        adapter = new ResultListAdapter(this, ids, latLongs, utms, mgrsList, altitudes, accuracies, gmts, notes, photoPaths, photo2Paths, photo3Paths, crsCoordinates, names);
        listView.setAdapter(adapter);
        ItemClickListener itemClickListener = new ItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Refills the lists with every stored point in the current sort order and attaches a new
     * adapter. An empty result only shows the no-coordinates toast and leaves the lists as they
     * were. The cursor is closed before setupAdapter, by which point the lists already hold its
     * strings.
     */
    private void loadItems() {
        Cursor result;
        if (MainActivity.sortNewestFirst) {
            result = database.getProjectCoordinatesDesc();
        } else {
            result = database.getProjectCoordinates();
        }
        if (result.getCount() == 0) {
            Toast.makeText(ListActivity.this, getString(R.string.you_have_not_captured_any_coordinates), Toast.LENGTH_SHORT).show();
        } else {
            // All thirteen lists are cleared together before refilling, so each keeps one entry
            // per row.
            ids.clear();
            latLongs.clear();
            utms.clear();
            mgrsList.clear();
            altitudes.clear();
            accuracies.clear();
            gmts.clear();
            notes.clear();
            photoPaths.clear();
            crsCoordinates.clear();
            names.clear();
            photo2Paths.clear();
            photo3Paths.clear();
            // Cursor columns per row: 0 id, 1 lat-long, 2 UTM, 3 MGRS, 4 altitude, 5 accuracy, 6
            // GMT time, 7 note, 8 photo 1, 9 CRS coordinates, 10 name, 14 photo 2, 15 photo 3.
            while (result.moveToNext()) {
                ids.add(result.getString(0));
                latLongs.add(result.getString(1));
                utms.add(result.getString(2));
                mgrsList.add(result.getString(3));
                altitudes.add(result.getString(4));
                accuracies.add(result.getString(5));
                gmts.add(result.getString(6));
                notes.add(result.getString(7));
                photoPaths.add(result.getString(8));
                crsCoordinates.add(result.getString(9));
                names.add(result.getString(10));
                photo2Paths.add(result.getString(14));
                photo3Paths.add(result.getString(15));
            }
        }
        result.close();
        setupAdapter();
    }

    /**
     * Runs the query for newText against names (searchMode 0) or notes, in the current sort order,
     * and rebuilds the lists and the adapter from the result. A query with no match keeps the rows
     * already shown, and any exception becomes an error toast.
     */
    private void searchItems(String newText) {
        try {
            Cursor result;
            if (MainActivity.sortNewestFirst) {
                if (searchMode == 0) {
                    result = database.searchCoordinatesByNameDesc(newText);
                } else {
                    result = database.searchCoordinatesByNoteDesc(newText);
                }
            } else {
                if (searchMode == 0) {
                    result = database.searchCoordinatesByName(newText);
                } else {
                    result = database.searchCoordinatesByNote(newText);
                }
            }
            if (result.getCount() != 0) {
                ids.clear();
                latLongs.clear();
                utms.clear();
                mgrsList.clear();
                altitudes.clear();
                accuracies.clear();
                gmts.clear();
                notes.clear();
                photoPaths.clear();
                crsCoordinates.clear();
                names.clear();
                photo2Paths.clear();
                photo3Paths.clear();
                while (result.moveToNext()) {
                    ids.add(result.getString(0));
                    latLongs.add(result.getString(1));
                    utms.add(result.getString(2));
                    mgrsList.add(result.getString(3));
                    altitudes.add(result.getString(4));
                    accuracies.add(result.getString(5));
                    gmts.add(result.getString(6));
                    notes.add(result.getString(7));
                    photoPaths.add(result.getString(8));
                    crsCoordinates.add(result.getString(9));
                    names.add(result.getString(10));
                    photo2Paths.add(result.getString(14));
                    photo3Paths.add(result.getString(15));
                }
            }
            setupAdapter();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on the main thread from initAds; it starts the banner first, then the native ad
     * request.
     */
    private void loadAds() {
        loadBannerAd();
        loadNativeAd();
    }

    /**
     * Lists the export choices, and the which index follows R.array.export_options. Choices 0 to 2
     * ask for a KML, CSV or GPX file named by CoordinateFormat.getSafeFileName, 3 opens the CRS
     * chooser for DXF, 4 shares the points as text and 5 shows the KML export note.
     */
    private void showExportDialog() {
        if (isFinishing()) return;
        dialogItems = exportOptions;
        AlertDialog.Builder builder = new AlertDialog.Builder(this); // Initialize builder and add title.
        builder.setTitle(getString(R.string.export));
        builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                switch (which) {
                    case 0:
                        startCreateDocument(CoordinateFormat.getSafeFileName() + ".kml", kmlRequestCode);
                        break;
                    case 1:
                        startCreateDocument(CoordinateFormat.getSafeFileName() + ".csv", csvRequestCode);
                        break;
                    case 2:
                        startCreateDocument(CoordinateFormat.getSafeFileName() + ".gpx", gpxRequestCode);
                        break;
                    case 3:
                        showCrsDialog();
                        break;
                    case 4:
                        Cursor result;
                        if (MainActivity.sortNewestFirst) {
                            result = database.getProjectCoordinatesDesc();
                        } else {
                            result = database.getProjectCoordinates();
                        }
                        if (result.getCount() != 0) {
                            StringBuilder buffer = new StringBuilder();

                            while (result.moveToNext()) {
                                if (result.getString(10) == null || result.getString(10).equals("") || result.getString(10).equals("null")) {
                                    buffer.append("ID: ").append(result.getString(0)).append("\n");
                                } else {
                                    buffer.append(result.getString(10)).append("\n");
                                }
                                buffer.append("LatLong: ").append(result.getString(1)).append("\n");
                                buffer.append("UTM: ").append(result.getString(2)).append("\n");
                                buffer.append("MGRS: ").append(result.getString(3)).append("\n");
                                // Unlike the share-list menu item, every row here is labelled with
                                // MainActivity.crsCode, whatever wktEnabled and column 11 hold.
                                buffer.append(MainActivity.crsCode).append(": ").append(result.getString(9)).append("\n");
                                buffer.append("Altitude: ").append(result.getString(4)).append("\n");
                                buffer.append("Accuracy: ").append(result.getString(5)).append("\n");
                                buffer.append(result.getString(6)).append("\n");
                                buffer.append("Note: ").append(result.getString(7)).append("\n\n");
                            }
                            Intent send = new Intent(Intent.ACTION_SEND);
                            send.setType("text/plain");
                            send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.coordinates_list));
                            send.putExtra(Intent.EXTRA_TEXT, buffer.toString());
                            startActivity(Intent.createChooser(send, getString(R.string.send_to)));

                        }
                        break;
                    case 5:
                        if (isFinishing()) return;
                        AlertDialog.Builder instructionAlert = new AlertDialog.Builder(ListActivity.this);
                        instructionAlert.setTitle(getString(R.string.export));
                        instructionAlert.setMessage(getString(R.string.kml_export_note));
                        instructionAlert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                        AlertDialog shown = instructionAlert.create();
                        shown.show();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create(); // Create alert using builder.
        alert.show(); // Show the alert.
    }

    /**
     * Lets the user pick which CRS the DXF export uses. Spinner position 0 hides the active-CRS
     * label and position 1 shows it. Next picks the request code from the selected item's text,
     * not its position: text equal to "Active / Selected CRS", ignoring case, routes to the
     * background ExportTask, and anything else goes to the main-thread export.
     */
    private void showCrsDialog() {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rowView = getLayoutInflater().inflate(R.layout.dialog_crs, null);
        builder.setView(rowView);
        builder.setTitle(getString(R.string.choose_crs_for_export));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, crsOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = rowView.findViewById(R.id.sp_crs);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                switch (position) {
                    case 0:
                        rowView.findViewById(R.id.layout_crs).setVisibility(View.GONE);
                        break;
                    case 1:
                        rowView.findViewById(R.id.layout_crs).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        TextView labelCrsV = rowView.findViewById(R.id.text_crs_label);
        TextView activeCrsView = rowView.findViewById(R.id.layout_crs);
        labelCrsV.setText(getString(R.string.crs_export_description));
        activeCrsView.setText(getString(R.string.active_crs_label) + MainActivity.crsCode);
        builder.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Changing that item's text in the string resource would change which export runs.
                if (spinner.getSelectedItem().toString().equalsIgnoreCase("Active / Selected CRS")) {
                    startCreateDocument(CoordinateFormat.getSafeFileName() + ".dxf", crsActiveRequestCode);
                } else {
                    startCreateDocument(CoordinateFormat.getSafeFileName() + ".dxf", crsRequestCode);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create(); // Create alert using builder.
        alert.show(); // Show the alert.
    }

    /**
     * OK runs the given listener; Cancel has no listener and only closes the dialog. The
     * permission flows use it to explain a request before sending it.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        if (isFinishing()) return;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), listener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        alert.show();
    }

    /**
     * Single-choice list of R.array.search_options with the current mode preselected (0 stays 0,
     * and any other value shows as 1). A pick sets searchMode and closes the dialog; tapping
     * outside closes it without a change.
     */
    private void showModeDialog() {
        if (isFinishing()) return;
        Resources res = getResources();
        String[] chooseModeItems = res.getStringArray(R.array.search_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
        builder.setTitle(getString(R.string.choose_search_option_mode));
        int chosen;
        if (searchMode == 0) {
            chosen = 0;
        } else {
            chosen = 1;
        }
        builder.setSingleChoiceItems(chooseModeItems, chosen, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                switch (which) {

                    case 0:
                        searchMode = 0;
                        break;
                    case 1:
                        searchMode = 1;
                        break;

                }

            }
        });

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Moves point id to another project. The spinner lists "no_project" first, then the names in
     * column 1 of getAllProjects, and projectMap holds the same position-to-name pairs. The
     * position whose name equals MainActivity.noProjectName is preselected; the last match wins,
     * and position 0 is used when none matches.
     */
    private void showProjectDialog(String id, int position) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View rowView = getLayoutInflater().inflate(R.layout.dialog_move_to_project, null);
        builder.setView(rowView);
        builder.setTitle(getString(R.string.move_to));

        final Spinner spinner = rowView.findViewById(R.id.sp_project_move);
        final Map<Integer, String> projectMap = new HashMap<>();
        projectMap.put(0, "no_project");
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("no_project");
        Cursor result = database.getAllProjects();
        if (result.getCount() != 0) {
            int index = 1;
            while (result.moveToNext()) {
                spinnerArray.add(result.getString(1));
                projectMap.put(index++, result.getString(1));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ListActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int spinnerInd = 0;
        for (Map.Entry<Integer, String> entry : projectMap.entrySet()) {
            if (entry.getValue().equals(MainActivity.noProjectName)) {
                spinnerInd = entry.getKey();
            }
        }
        spinner.setSelection(spinnerInd);
        TextView currentProjectNameV = rowView.findViewById(R.id.text_current_project_name);
        currentProjectNameV.setText("Current Project: " + MainActivity.noProjectName);
        EditText noteET = rowView.findViewById(R.id.edit_project_note_move);
        // Each selection fills the note box: the no-project text for "no_project", otherwise
        // column 2 of the matching project rows, with the last row winning.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedProjectName = spinner.getSelectedItem().toString();
                if (selectedProjectName.equalsIgnoreCase("no_project")) {
                    noteET.setText(getString(R.string.no_project_desc));
                } else {
                    Cursor result = database.getProjectByName(selectedProjectName);
                    if (result.getCount() != 0) {
                        while (result.moveToNext()) {
                            String selectedNote = result.getString(2);
                            noteET.setText(selectedNote);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                String name = spinner.getSelectedItem().toString();
                // A name equal to MainActivity.noProjectName, ignoring case, is refused with a
                // message, and nothing moves.
                if (name.equalsIgnoreCase(MainActivity.noProjectName)) {
                    showMessage(getString(R.string.must_pick_project));
                } else {
                    boolean moved = database.updateCoordinateProject(id, name);
                    if (moved) {
                        // Project moved successfully
                        Toast.makeText(ListActivity.this, getString(R.string.project_moved_successfully), Toast.LENGTH_SHORT).show();
                        // The moved point leaves the shown list at its tap position in all
                        // thirteen lists, without a reload.
                        ids.remove(position);
                        latLongs.remove(position);
                        utms.remove(position);
                        mgrsList.remove(position);
                        altitudes.remove(position);
                        accuracies.remove(position);
                        gmts.remove(position);
                        notes.remove(position);
                        photoPaths.remove(position);
                        photo2Paths.remove(position);
                        photo3Paths.remove(position);
                        crsCoordinates.remove(position);
                        names.remove(position);
                        // The field is named through ListActivity.this because the local adapter
                        // above shadows it.
                        ListActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        // Something went wrong
                        Toast.makeText(ListActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create(); // Create alert using builder.
        alert.show(); // Show the alert.
    }

    /**
     * Edits the photo watermark. The checkbox shows MainActivity.filterEnabled and hides or shows
     * the four option rows. The text and position spinners write watermarkTextMode and
     * watermarkTextPosition to MainActivity as soon as they change. OK stores the checkbox and
     * both values in preferences; Cancel writes nothing, though spinner changes already made stay
     * in the MainActivity fields.
     */
    private void showWatermarkSettings() {
        if (isFinishing()) return;
        List<String> watermarkTextOptions = new ArrayList<>();
        Collections.addAll(watermarkTextOptions, getResources().getStringArray(R.array.watermark_text_options));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View rowView = getLayoutInflater().inflate(R.layout.dialog_watermark_settings, null);
        builder.setView(rowView);
        final CheckBox cbPhotoWatermark = rowView.findViewById(R.id.cb_photo_watermark);

        if (MainActivity.filterEnabled) {
            cbPhotoWatermark.setChecked(true);
        } else {
            cbPhotoWatermark.setChecked(false);
        }
        if (!MainActivity.filterEnabled) {
            rowView.findViewById(R.id.ll_watermark_text).setVisibility(View.GONE);
            rowView.findViewById(R.id.ll_watermark_position).setVisibility(View.GONE);
            rowView.findViewById(R.id.ll_editor).setVisibility(View.GONE);
            rowView.findViewById(R.id.ll_watermark_color).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.ll_watermark_text).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.ll_watermark_position).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.ll_editor).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.ll_watermark_color).setVisibility(View.VISIBLE);
        }
        cbPhotoWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int visibility;
                if (cbPhotoWatermark.isChecked()) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                rowView.findViewById(R.id.ll_watermark_text).setVisibility(visibility);
                rowView.findViewById(R.id.ll_watermark_position).setVisibility(visibility);
                rowView.findViewById(R.id.ll_editor).setVisibility(visibility);
                rowView.findViewById(R.id.ll_watermark_color).setVisibility(visibility);
            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, watermarkTextOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinTextList = rowView.findViewById(R.id.sp_text_list);
        spinTextList.setAdapter(arrayAdapter);
        // Modes 0 and 1 preselect their own item, and any other value shows item 2.
        switch (MainActivity.watermarkTextMode) {
            case 0:
                spinTextList.setSelection(0);
                break;
            case 1:
                spinTextList.setSelection(1);
                break;
            default:
                spinTextList.setSelection(2);
                break;
        }
        spinTextList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                int selectedPos;
                switch (position) {
                    case 0:
                        selectedPos = 0;
                        break;
                    case 1:
                        selectedPos = 1;
                        break;
                    case 2:
                        selectedPos = 2;
                        break;
                    default:
                        return;

                }
                MainActivity.watermarkTextMode = selectedPos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        List<String> watermarkPositionOptions = new ArrayList<>();
        Collections.addAll(watermarkPositionOptions, getResources().getStringArray(R.array.watermark_position_options));
        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, watermarkPositionOptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinPositionList = rowView.findViewById(R.id.sp_text_position);
        spinPositionList.setAdapter(arrayAdapter);
        // Positions 0 to 3 preselect their own item, and any other value shows item 4.
        switch (MainActivity.watermarkTextPosition) {
            case 0:
                spinPositionList.setSelection(0);
                break;
            case 1:
                spinPositionList.setSelection(1);
                break;
            case 2:
                spinPositionList.setSelection(2);
                break;
            case 3:
                spinPositionList.setSelection(3);
                break;
            default:
                spinPositionList.setSelection(4);
                break;
        }
        spinPositionList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                int selectedPos;
                switch (position) {
                    case 0:
                        selectedPos = 0;
                        break;
                    case 1:
                        selectedPos = 1;
                        break;
                    case 2:
                        selectedPos = 2;
                        break;
                    case 3:
                        selectedPos = 3;
                        break;
                    case 4:
                        selectedPos = 4;
                        break;
                    default:
                        return;

                }
                MainActivity.watermarkTextPosition = selectedPos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        Button button = rowView.findViewById(R.id.btn_hippron_color);
        int a = 255;
        int r = 255;
        int g = 0;
        int b = 0;
        // The colour is stored as "a,r,g,b" decimal text, such as "255,0,128,255". A null, short
        // or unparsable value leaves opaque red (255,255,0,0) for the button.
        if (MainActivity.watermarkTextColor != null) {
            try {
                String[] colorPicked = MainActivity.watermarkTextColor.split(",");
                int parsedA = Integer.parseInt(colorPicked[0]);
                int parsedR = Integer.parseInt(colorPicked[1]);
                int parsedG = Integer.parseInt(colorPicked[2]);
                int parsedB = Integer.parseInt(colorPicked[3]);
                a = parsedA;
                r = parsedR;
                g = parsedG;
                b = parsedB;
            } catch (Exception ignored) {
            }
        }
        // Color.argb packs the four 0 to 255 parts into the button's background colour.
        button.setBackgroundColor(Color.argb(a, r, g, b));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parsed again on each click, so the picker opens at the latest colour, including
                // one picked earlier in this same dialog.
                int a = 255;
                int r = 255;
                int g = 0;
                int b = 0;
                if (MainActivity.watermarkTextColor != null) {
                    try {
                        String[] colorPicked = MainActivity.watermarkTextColor.split(",");
                        int parsedA = Integer.parseInt(colorPicked[0]);
                        int parsedR = Integer.parseInt(colorPicked[1]);
                        int parsedG = Integer.parseInt(colorPicked[2]);
                        int parsedB = Integer.parseInt(colorPicked[3]);
                        a = parsedA;
                        r = parsedR;
                        g = parsedG;
                        b = parsedB;
                    } catch (Exception ignored) {
                    }
                }
                ColorPickerDialog cpd = new ColorPickerDialog(ListActivity.this, a, r, g, b);
                cpd.show();
                cpd.prepare();
                cpd.setColorPickListener(new ColorPickListener() {
                    @Override
                    public void onColorPicked(int pickedColor) {

                        // A picked colour is saved to preferences at once under
                        // watermarkTextColorValue, whether or not OK is pressed later.
                        MainActivity.watermarkTextColor = Color.alpha(pickedColor) + "," + Color.red(pickedColor) + "," + Color.green(pickedColor) + "," + Color.blue(pickedColor);
                        int buttonColor = Color.argb(Color.alpha(pickedColor), Color.red(pickedColor), Color.green(pickedColor), Color.blue(pickedColor));
                        button.setBackgroundColor(buttonColor);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("watermarkTextColorValue", MainActivity.watermarkTextColor);
                        editor.apply();
                    }
                });
            }
        });
        builder.setTitle(getString(R.string.photo_watermark_settings));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Only the checkbox is read from the dialog here; the mode and position already
                // sit in MainActivity from the spinners.
                MainActivity.filterEnabled = cbPhotoWatermark.isChecked();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isPhotoWaterMarkValue", MainActivity.filterEnabled);
                editor.putInt("watermarkTextModeValue", MainActivity.watermarkTextMode);
                editor.putInt("watermarkTextPositionValue", MainActivity.watermarkTextPosition);
                editor.apply();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create(); // Create alert using builder.
        alert.show(); // Show the alert.
    }

    /**
     * Handles a row tap. It copies the row's displayed texts into the activity's selection fields,
     * reads the row's three photo paths from the database and opens the item menu, passing the
     * texts and the position to ItemMenuListener. owner is the enclosing activity, kept so that
     * the menu listeners can reach its fields and dialogs.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        final ListActivity owner;


        ItemClickListener(ListActivity ownerActivity) {
            owner = ownerActivity;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;

            TextView projectIdTextView = view.findViewById(R.id.text_project_id);
            TextView nameTextView = view.findViewById(R.id.text_name);
            TextView latLongTextView = view.findViewById(R.id.text_lat_long);
            TextView utmTextView = view.findViewById(R.id.text_utm);
            TextView mgrsTextView = view.findViewById(R.id.text_mgrs);
            TextView elevationTextView = view.findViewById(R.id.text_elevation);
            TextView accuracyTextView = view.findViewById(R.id.text_accuracy);
            TextView dateTextView = view.findViewById(R.id.text_date);
            TextView noteTextView = view.findViewById(R.id.text_note);
            TextView crsTextView = view.findViewById(R.id.text_crs);

            // The id and name come from the row's text views, so they are what the adapter drew
            // for that row.
            selectedId = projectIdTextView.getText().toString();
            selectedName = nameTextView.getText().toString();

            try {
                selectedCoordinates = latLongTextView.getText().toString();
                // The lat-long text is split on the comma: "-6.2,106.8" gives latitude "-6.2" and
                // longitude "106.8". Text without a comma throws on index 1 and falls back to
                // "0,0".
                String[] coordinatesData = selectedCoordinates.split(",");
                latitude = coordinatesData[0];
                longitude = coordinatesData[1];
            } catch (Exception e) {
                selectedCoordinates = "0,0";
                latitude = "0.0";
                longitude = "0.0";
                Toast.makeText(ListActivity.this, "Error, failed to read coordinates data..", Toast.LENGTH_SHORT).show();
            }

            selectedUtm = utmTextView.getText().toString();
            String latLongValue = latLongTextView.getText().toString();
            String utmValue = utmTextView.getText().toString();
            String mgrsValue = mgrsTextView.getText().toString();
            String elevationValue = elevationTextView.getText().toString();
            String accuracyValue = accuracyTextView.getText().toString();
            String gmtValue = dateTextView.getText().toString();
            String noteValue = noteTextView.getText().toString();
            String crsLabel = crsTextView.getText().toString();

            // photoPath is reset before the lookup; photo2Path and photo3Path are not reset, so
            // they keep their earlier values when no row is found.
            photoPath = null;
            // Only columns 8, 14 and 15 are read from the looked-up row; if several rows matched,
            // the last one's paths remain.
            Cursor result = database.getCoordinateById(selectedId);
            if (result.getCount() != 0) {
                while (result.moveToNext()) {
                    photoPath = result.getString(8);
                    photo2Path = result.getString(14);
                    photo3Path = result.getString(15);
                }
            }
            result.close();

            if (isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
            builder.setTitle(getString(R.string.location_no) + selectedId);
            // The captured texts and position go to ItemMenuListener, so its actions work from
            // what was shown at tap time.
            DialogInterface.OnClickListener clickListener = new ItemMenuListener(this, view, noteValue, latLongValue, utmValue, mgrsValue, crsLabel, elevationValue, accuracyValue, gmtValue, position);
            builder.setItems(menuItems, clickListener);
            Dialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Edits the list's sort order and column visibility. The checkboxes start from the
     * MainActivity flags. OK writes them back, persists them and calls loadItems so the new order
     * and columns take effect; Cancel changes nothing.
     */
    public void showColumnsDialog() {
        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_columns, null);
        builder.setView(view);
        final CheckBox checkBoxSortDesc = view.findViewById(R.id.cb_sort_desc);
        checkBoxSortDesc.setChecked(MainActivity.sortNewestFirst);
        // The photo-column flag is bound to the cb_show_altitude checkbox.
        final CheckBox checkBoxShowPhoto = view.findViewById(R.id.cb_show_altitude);
        checkBoxShowPhoto.setChecked(MainActivity.showPhotoColumn);
        final CheckBox checkBoxShowId = view.findViewById(R.id.cb_show_id);
        checkBoxShowId.setChecked(MainActivity.showIdColumn);
        final CheckBox checkBoxShowName = view.findViewById(R.id.cb_show_name);
        checkBoxShowName.setChecked(MainActivity.showNameColumn);
        final CheckBox checkBoxShowLatLong = view.findViewById(R.id.cb_show_lat_long);
        checkBoxShowLatLong.setChecked(MainActivity.showLatLongColumn);
        final CheckBox checkBoxShowUTM = view.findViewById(R.id.cb_show_utm);
        checkBoxShowUTM.setChecked(MainActivity.showUtmColumn);
        final CheckBox checkBoxShowMGRS = view.findViewById(R.id.cb_show_mgrs);
        checkBoxShowMGRS.setChecked(MainActivity.showMgrsColumn);
        final CheckBox checkBoxShowCRS = view.findViewById(R.id.cb_show_crs);
        checkBoxShowCRS.setChecked(MainActivity.showCrsColumn);
        final CheckBox checkBoxShowElevation = view.findViewById(R.id.cb_show_elevation);
        checkBoxShowElevation.setChecked(MainActivity.showElevationColumn);
        final CheckBox checkBoxShowAccuracy = view.findViewById(R.id.cb_show_accuracy);
        checkBoxShowAccuracy.setChecked(MainActivity.showAccuracyColumn);
        final CheckBox checkBoxShowGMT = view.findViewById(R.id.cb_show_gmt);
        checkBoxShowGMT.setChecked(MainActivity.showGmtColumn);
        final CheckBox checkBoxShowNote = view.findViewById(R.id.cb_show_note);
        checkBoxShowNote.setChecked(MainActivity.showNoteColumn);
        builder.setTitle(getString(R.string.show_hide_columns));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                MainActivity.sortNewestFirst = checkBoxSortDesc.isChecked();
                MainActivity.showPhotoColumn = checkBoxShowPhoto.isChecked();
                MainActivity.showIdColumn = checkBoxShowId.isChecked();
                MainActivity.showNameColumn = checkBoxShowName.isChecked();
                MainActivity.showLatLongColumn = checkBoxShowLatLong.isChecked();
                MainActivity.showUtmColumn = checkBoxShowUTM.isChecked();
                MainActivity.showMgrsColumn = checkBoxShowMGRS.isChecked();
                MainActivity.showCrsColumn = checkBoxShowCRS.isChecked();
                MainActivity.showElevationColumn = checkBoxShowElevation.isChecked();
                MainActivity.showAccuracyColumn = checkBoxShowAccuracy.isChecked();
                MainActivity.showGmtColumn = checkBoxShowGMT.isChecked();
                MainActivity.showNoteColumn = checkBoxShowNote.isChecked();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isSortByLatestDataValue", MainActivity.sortNewestFirst);
                editor.putBoolean("isShowPhotoValue", MainActivity.showPhotoColumn);
                editor.putBoolean("isShowIDValue", MainActivity.showIdColumn);
                editor.putBoolean("isShowNameValue", MainActivity.showNameColumn);
                editor.putBoolean("isShowLatLongValue", MainActivity.showLatLongColumn);
                editor.putBoolean("isShowUTMValue", MainActivity.showUtmColumn);
                editor.putBoolean("isShowMGRSValue", MainActivity.showMgrsColumn);
                editor.putBoolean("isShowCRSValue", MainActivity.showCrsColumn);
                editor.putBoolean("isShowElevationValue", MainActivity.showElevationColumn);
                editor.putBoolean("isShowAccuracyValue", MainActivity.showAccuracyColumn);
                editor.putBoolean("isShowGMTValue", MainActivity.showGmtColumn);
                editor.putBoolean("isShowNoteValue", MainActivity.showNoteColumn);
                editor.apply();
                loadItems();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create(); // Create alert using builder.
        alert.show(); // Show the alert.
    }

    /**
     * Handles a choice in a row's item menu, in R.array.menu_item_list order, and keeps the tapped
     * row's displayed texts and list position as captured at tap time. Cases 0, 4 and 6 build an
     * Intent and fall through to the shared startActivity at the end; the other cases open their
     * own dialog or activity and return.
     */
    class ItemMenuListener implements DialogInterface.OnClickListener {

        final ItemClickListener clickListener;
        final View view;
        final String note;
        final String latLong;
        final String utm;
        final String mgrs;
        final String crs;
        final String elevation;
        final String accuracy;
        final String gmt;
        final int position;


        ItemMenuListener(ItemClickListener ownerListener, View v, String n, String ll, String u, String mg, String c, String e, String a, String g, int p) {
            clickListener = ownerListener;
            view = v;
            note = n;
            latLong = ll;
            utm = u;
            mgrs = mg;
            crs = c;
            elevation = e;
            accuracy = a;
            gmt = g;
            position = p;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
            Intent intent;
            Context context;
            switch (which) {
                case 0: // Lihat Details
                    context = view.getContext();
                    intent = new Intent(context, DetailActivity.class);
                    // DetailActivity receives the id under the extra key "1".
                    intent.putExtra("1", clickListener.owner.selectedId);
                    break;
                case 1: // rename
                    clickListener.owner.showRenameDialog(clickListener.owner.selectedId, clickListener.owner.selectedName);
                    return;
                case 2: // edit note
                    // The note comes from the tapped row's view, so the edit box opens with the
                    // text that was shown.
                    clickListener.owner.showEditNoteDialog(clickListener.owner.selectedId, note);
                    return;
                case 3: // Attach photo
                    if (isFinishing()) return;
                    AlertDialog.Builder pickerAlert = new AlertDialog.Builder(ListActivity.this);
                    Resources res = getResources();
                    String[] pickerString = res.getStringArray(R.array.photo_picker);
                    pickerAlert.setTitle(getString(R.string.attach_photo_title));

                    // Picker choices: 0 is a gallery pick under code 111, 1 the camera, 2 the
                    // watermark settings and 3 photo removal.
                    pickerAlert.setItems(pickerString, (dialog1, which1) -> {
                        switch (which1) {
                            case 0:
                                Intent intent1 = new Intent(Intent.ACTION_PICK);
                                intent1.setType("image/*");
                                startActivityForResult(intent1, 111);
                                break;
                            case 1:
                                if (CoordinateFormat.hasCamera(ListActivity.this)) {
                                    // From API 23 the camera permission is checked first; below
                                    // that, runtime permissions do not exist, so the camera opens
                                    // directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestCameraPermission();
                                    } else {
                                        launchCameraIntent();
                                    }
                                } else {
                                    Toast.makeText(ListActivity.this, getString(R.string.your_phone_does_not_have_camera), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                showWatermarkSettings();
                                break;
                            case 3: // Remove Photo
                                clickListener.owner.confirmDeletePhoto();
                                break;
                        }
                    });
                    AlertDialog picker = pickerAlert.create();
                    picker.show();
                    return;
                case 4: // Send to..
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.coordinates_list));
                    // The shared text carries the row's shown values and a maps place link built
                    // from the split latitude and longitude.
                    intent.putExtra(Intent.EXTRA_TEXT, clickListener.owner.selectedName +
                            "\nLat Long: " + latLong +
                            "\nUTM: " + utm +
                            "\nMGRS: " + mgrs +
                            "\nCRS: " + crs +
                            "\nElev: " + elevation +
                            "\nAcc: " + accuracy +
                            "\nGMT: " + gmt +
                            "\nNote: " + note +
                            "\nURL: https://www.google.com/maps/place/" + clickListener.owner.latitude + "," + clickListener.owner.longitude);
                    context = clickListener.owner;
                    // The chooser Intent replaces the send Intent and is started from the
                    // activity.
                    intent = Intent.createChooser(intent, clickListener.owner.getString(R.string.send_to));
                    break;
                case 5: // Delete this
                    if (isFinishing()) return;
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(ListActivity.this);
                    deleteDialog.setTitle(getString(R.string.confirmation));
                    deleteDialog.setMessage(getString(R.string.are_you_sure_want_to_delete_xxx) + selectedId + "?");
                    // DeleteConfirmListener takes this listener to reach the position and the
                    // activity; DismissListener only closes the dialog.
                    deleteDialog.setPositiveButton(getString(R.string.yes), new DeleteConfirmListener(this));
                    deleteDialog.setNegativeButton(getString(R.string.no), new DismissListener(this));
                    AlertDialog alertDialog = deleteDialog.create();
                    alertDialog.show();
                    return;
                case 6: // View in Google Maps
                    // Opens a maps search for latitude,longitude, such as "-6.2,106.8"; with
                    // unreadable coordinates that becomes "0.0,0.0".
                    String url = "https://www.google.com/maps/search/?api=1&query=" + clickListener.owner.latitude + "," + clickListener.owner.longitude;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context = clickListener.owner;
                    break;
                case 7: // Direction to target
                    // The target screen is opened only on devices reporting a compass sensor,
                    // after the location permission check from API 23. Without a compass, an alert
                    // with CompassMissingListener as its OK button is shown.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestLocationPermission();
                        } else {
                            Intent targetIntent = new Intent(ListActivity.this, TargetCompass.class);
                            targetIntent.putExtra("id", selectedId);
                            startActivity(targetIntent);
                        }
                    } else {
                        if (isFinishing()) return;
                        AlertDialog.Builder alertCompass = new AlertDialog.Builder(ListActivity.this);
                        alertCompass.setTitle(getString(R.string.compass_not_found));
                        alertCompass.setMessage(getString(R.string.your_device_doesnt_have_hardware_compass));
                        alertCompass.setPositiveButton(getString(R.string.ok), new CompassMissingListener(this));
                        AlertDialog shownCompass = alertCompass.create();
                        shownCompass.show();

                    }
                    return;
                case 8: // Move to Project
                    // The tap position is passed on so that a successful move can drop that row
                    // from the lists.
                    showProjectDialog(selectedId, position);
                    return;
                default:
                    return;
            }
            // Reached only by cases 0, 4 and 6; case 0 starts from the row view's context, the
            // other two from the activity.
            context.startActivity(intent);
        }
    }

    /**
     * Asks before clearing a photo of the tapped row. On Yes it clears one stored path, deleting
     * the file when it is the app's own, then refreshes the three path lists for the shown ids.
     */
    public void confirmDeletePhoto() {
        if (isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.confirmation));
        dialog.setMessage(getString(R.string.are_you_sure_want_to_delete_this_photo));
        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Cursor linkPhoto = database.getCoordinateById(selectedId);

                boolean isUpdated = false;
                // Only the first non-null path is cleared on each row: photo 1 first, then
                // photo 2, then photo 3. The continue statements skip the rest, so a row holding
                // several files loses just one per confirmation.
                if (linkPhoto.getCount() != 0) {
                    while (linkPhoto.moveToNext()) {
                        String linkedPhotoPath = linkPhoto.getString(8);
                        if (linkedPhotoPath != null) {
                            if (FileUtils.isOwnPhoto(ListActivity.this, linkedPhotoPath)) {
                                File file = new File(linkedPhotoPath);
                                file.delete();
                            }
                            isUpdated = database.updateCoordinatePhoto(selectedId, null);
                            continue;
                        }
                        String linkedPhoto2Path = linkPhoto.getString(14);
                        if (linkedPhoto2Path != null) {

                            if (FileUtils.isOwnPhoto(ListActivity.this, linkedPhoto2Path)) {
                                File file = new File(linkedPhoto2Path);
                                file.delete();
                            }
                            isUpdated = database.updateCoordinatePhoto2(selectedId, null);
                            continue;
                        }
                        String linkedPhoto3Path = linkPhoto.getString(15);
                        if (linkedPhoto3Path != null) {

                            if (FileUtils.isOwnPhoto(ListActivity.this, linkedPhoto3Path)) {
                                File file = new File(linkedPhoto3Path);
                                file.delete();
                            }
                            isUpdated = database.updateCoordinatePhoto3(selectedId, null);
                        }
                    }
                }
                // isUpdated stays false when the row has no photo path or the update fails, and
                // the error toast appears.
                if (isUpdated) {
                    Cursor result;
                    if (MainActivity.sortNewestFirst) {
                        result = database.getProjectCoordinatesDesc();
                    } else {
                        result = database.getProjectCoordinates();
                    }
                    if (result.getCount() != 0) {
                        while (result.moveToNext()) {
                            int row = ids.indexOf(result.getString(0));
                            if (row < 0) continue;
                            photoPaths.set(row, result.getString(8));
                            photo2Paths.set(row, result.getString(14));
                            photo3Paths.set(row, result.getString(15));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ListActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Renames point id. The box starts with the current name, or with MainActivity.namePrefix when
     * that is null or empty; Next saves the box text as it is, empty text included.
     */
    public void showRenameDialog(String id, String name) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_coordinate_name, null);
        builder.setView(view);
        final EditText inputName = view.findViewById(R.id.name);
        String prefixName = "";
        if (name == null || name.equals("")) {
            prefixName = MainActivity.namePrefix;
        } else {
            prefixName = name;
        }
        inputName.setText(prefixName);
        builder.setTitle(getString(R.string.change_name));
        builder.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String source = inputName.getText().toString();
                boolean updated = database.updateCoordinateName(id, source);
                if (updated) {
                    // Name edited successfully
                    Toast.makeText(ListActivity.this, getString(R.string.name_edited_successfully), Toast.LENGTH_SHORT).show();
                    Cursor result;
                    if (MainActivity.sortNewestFirst) {
                        result = database.getProjectCoordinatesDesc();
                    } else {
                        result = database.getProjectCoordinates();
                    }
                    if (result.getCount() != 0) {
                        // Only the names list is refreshed after the rename, and only when the
                        // query returned rows; each shown row takes the name of its own id, so a
                        // list narrowed by a search keeps its rows.
                        while (result.moveToNext()) {
                            int row = ids.indexOf(result.getString(0));
                            if (row >= 0) names.set(row, result.getString(10));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Something went wrong
                    Toast.makeText(ListActivity.this, getString(R.string.failed_to_save_the_name_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Edits the note of point id, starting from the tapped row's note text. Next saves the box
     * text and, on success, replaces the notes entries (column 7) of the shown ids.
     */
    public void showEditNoteDialog(String id, String note) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_coordinate_note, null);
        builder.setView(view);
        final EditText inputNote = view.findViewById(R.id.note);
        // A null note leaves the box empty.
        if (note != null) inputNote.setText(note); // Set existing value for editing.
        builder.setTitle(getString(R.string.edit_note));
        builder.setPositiveButton(getString(R.string.next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String source = inputNote.getText().toString();
                boolean isUpdate = database.updateCoordinateNote(id, source);
                if (isUpdate) {
                    // Note edited successfully
                    Toast.makeText(ListActivity.this, getString(R.string.note_record_success), Toast.LENGTH_SHORT).show();
                    Cursor result;
                    if (MainActivity.sortNewestFirst) {
                        result = database.getProjectCoordinatesDesc();
                    } else {
                        result = database.getProjectCoordinates();
                    }
                    if (result.getCount() != 0) {
                        while (result.moveToNext()) {
                            int row = ids.indexOf(result.getString(0));
                            if (row >= 0) notes.set(row, result.getString(7));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Something went wrong
                    Toast.makeText(ListActivity.this, getString(R.string.note_record_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
