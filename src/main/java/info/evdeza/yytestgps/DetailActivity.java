/*
 * Shows one stored coordinate record, looked up by the id in the launching intent's "1" extra, and
 * lets the user edit its note, share it, and manage up to three photos for it. The slot being
 * worked on lives in photoMode: the tap that opens the photo source dialog sets it, and it is read
 * again when a gallery or camera result, a delete confirmation or a restored instance state comes
 * back. A camera shot goes to a file made by createImageFile, whose path is kept in
 * currentPhotoPath. It may be watermarked using settings held in MainActivity's static fields, and
 * is then written to the database and shown through Glide. A banner ad is loaded from a background
 * thread unless MainActivity.autoConnect is set.
 */
package info.evdeza.yytestgps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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
import java.util.Map;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import colorpicker.ColorPickListener;
import colorpicker.ColorPickerDialog;

import util.FileUtils;

import app.geo.BitmapUtils;
import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;

import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class DetailActivity extends FragmentActivity {

    /**
     * recordId is the row key passed to every database call. siteName may be null, empty or the
     * literal text "null", and all three count as having no name. photoPath1 to photoPath3 mirror
     * the record's three photo columns. crsText holds the finished "CRS: ..." label that sharing
     * reuses.
     */
    String recordId, siteName, currentPhotoPath, photoPath1, photoPath2, photoPath3, crsText;
    /**
     * Photo slot (1, 2 or 3) that gallery, camera and delete actions apply to; every branch treats
     * any value other than 1 or 2 as slot 3. It is saved and restored with the instance state so a
     * result arriving after recreation still lands in the right slot.
     */
    int photoMode = 1;
    /**
     * Text views filled once from the record in onCreate; noteView is also rewritten after a
     * successful note edit.
     */
    TextView noteView, latLongView, utmView, mgrsView, datumView, crsView, altitudeView, accuracyView, extraView,
            descriptionView;
    FloatingActionButton addPhotoButton, shareButton;
    /**
     * photoView is the large header image; the three smaller views are the per-slot thumbnails,
     * each with its own placeholder drawable.
     */
    ImageView photoView, firstPhotoView, secondPhotoView, thirdPhotoView;
    /**
     * Values read from the record. latLongText and utmText double as the watermark text for modes
     * 1 and 2. noteText follows the last note saved successfully and seeds the edit dialog.
     */
    String noteText, latLongText, utmText;
    /**
     * Created in onCreate; every read and write of the record goes through it.
     */
    DatabaseHelper db;

    // AdMob Variables
    private FrameLayout adContainer;
    private AdView adView;

    // Setup Ad Container
    private void setupAdContainer() {
        // Reached through runOnUiThread from initMobileAds. The container must be looked up before
        // loadBannerAd measures it and adds the banner.
        adContainer = findViewById(R.id.ad_container);
        loadBannerAd();
    }

    // Show Confirm Dialog
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onConfirm) {
        // Nothing is shown once the activity is finishing. The negative button has no listener, so
        // Cancel only closes the dialog.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.approve), onConfirm)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create()
                    .show();
        }
    }

    // Show Watermark Settings Dialog
    private void showWatermarkSettingsDialog() {
        if (!isFinishing()) {
            ArrayList<String> modeOptions = new ArrayList<>();
            // The label at index i is taken as mode i: 0 site name, 1 lat/long, 2 UTM, matching
            // the branches in onActivityResult.
            Collections.addAll(modeOptions, getResources().getStringArray(R.array.watermark_text_mode));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = this.getLayoutInflater();
            // The layout is inflated without a parent because the dialog builder attaches it as
            // its content view.
            final View dialogView = inflater.inflate(R.layout.watermark_settings_dialog, null);
            builder.setView(dialogView);

            final CheckBox frameCheck = dialogView.findViewById(R.id.frameCheck);
            // The checkbox starts from the in-memory watermark flag. Toggling it only changes what
            // is shown; the flag itself is written back and saved when Approve is pressed.
            if (MainActivity.filterEnabled) {
                frameCheck.setChecked(true);
            } else {
                frameCheck.setChecked(false);
            }

            // Mode and position only matter while watermarking is on, so their labels and rows are
            // hidden while the flag is off. The checkbox listener below keeps them in step as the
            // box is toggled.
            if (!MainActivity.filterEnabled) {
                dialogView.findViewById(R.id.watermarkModeLabel).setVisibility(View.GONE);
                dialogView.findViewById(R.id.watermarkModeLayout).setVisibility(View.GONE);
                dialogView.findViewById(R.id.watermarkPositionLabel).setVisibility(View.GONE);
                dialogView.findViewById(R.id.watermarkPositionLayout).setVisibility(View.GONE);
            } else {
                dialogView.findViewById(R.id.watermarkModeLabel).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.watermarkModeLayout).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.watermarkPositionLabel).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.watermarkPositionLayout).setVisibility(View.VISIBLE);
            }

            // The listener reads the box state rather than isChecked, with the same result, and
            // shows or hides all four views together.
            frameCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (frameCheck.isChecked()) {
                        dialogView.findViewById(R.id.watermarkModeLabel).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.watermarkModeLayout).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.watermarkPositionLabel).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.watermarkPositionLayout).setVisibility(View.VISIBLE);
                    } else {
                        dialogView.findViewById(R.id.watermarkModeLabel).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.watermarkModeLayout).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.watermarkPositionLabel).setVisibility(View.GONE);
                        dialogView.findViewById(R.id.watermarkPositionLayout).setVisibility(View.GONE);
                    }
                }
            });

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modeOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner watermarkModeSpinner = dialogView.findViewById(R.id.watermarkModeSpinner);
            watermarkModeSpinner.setAdapter(adapter);

            // Stored modes 0 and 1 select their own item; any other value, including 2, selects
            // the third item.
            switch (MainActivity.watermarkTextMode) {
                case 0:
                    watermarkModeSpinner.setSelection(0);
                    break;
                case 1:
                    watermarkModeSpinner.setSelection(1);
                    break;
                default:
                    watermarkModeSpinner.setSelection(2);
                    break;
            }
            watermarkModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Positions 0 to 2 become the mode unchanged, and any other position leaves
                    // the setting as it was. The value goes into MainActivity's static field at
                    // once, so Cancel keeps it in memory; it reaches preferences only when Approve
                    // is pressed.
                    int mode;
                    switch (pos) {
                        case 0:
                            mode = 0;
                            break;
                        case 1:
                            mode = 1;
                            break;
                        case 2:
                            mode = 2;
                            break;
                        default:
                            return;
                    }
                    MainActivity.watermarkTextMode = mode;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            ArrayList<String> positionOptions = new ArrayList<>();
            // Position labels are taken in index order as positions 0 to 4, the values passed to
            // BitmapUtils.watermark.
            Collections.addAll(positionOptions, getResources().getStringArray(R.array.watermark_text_position));
            ArrayAdapter<String> positionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, positionOptions);
            positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //Getting the instance of Spinner and applying OnItemSelectedListener on it
            Spinner watermarkPositionSpinner =  dialogView.findViewById(R.id.watermarkPositionSpinner);
            watermarkPositionSpinner.setAdapter(positionAdapter);

            // Stored positions 0 to 3 select their own item; any other value selects the fifth
            // item (index 4).
            switch (MainActivity.watermarkTextPosition) {
                case 0:
                    watermarkPositionSpinner.setSelection(0);
                    break;
                case 1:
                    watermarkPositionSpinner.setSelection(1);
                    break;
                case 2:
                    watermarkPositionSpinner.setSelection(2);
                    break;
                case 3:
                    watermarkPositionSpinner.setSelection(3);
                    break;
                default:
                    watermarkPositionSpinner.setSelection(4);
                    break;
            }
            watermarkPositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Mirrors the mode spinner. Indexes 0 to 4 are stored as the position at once,
                    // so they live in memory and are saved to preferences only on Approve.
                    int pos;
                    switch (position) {
                        case 0:
                            pos = 0;
                            break;
                        case 1:
                            pos = 1;
                            break;
                        case 2:
                            pos = 2;
                            break;
                        case 3:
                            pos = 3;
                            break;
                        case 4:
                            pos = 4;
                            break;
                        default:
                            return;
                    }
                    MainActivity.watermarkTextPosition = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            Button colorPickerBtn = dialogView.findViewById(R.id.colorPickerBtn);
            // The colour defaults to opaque red (alpha 255, red 255). The stored value is a
            // comma-separated "alpha,red,green,blue" string; for example "128,0,0,255" gives
            // half-transparent blue.
            int a=255;
            int r=255;
            int g=0;
            int b=0;
            if (MainActivity.watermarkTextColor != null){
                // A part that is not a number, or fewer than four parts (an index error), lands in
                // the catch. The catch resets all four channels, so partly parsed values are never
                // mixed with defaults.
                try {
                    String[] parts = MainActivity.watermarkTextColor.split(",");

                    a = Integer.parseInt(parts[0]);
                    r = Integer.parseInt(parts[1]);
                    g = Integer.parseInt(parts[2]);
                    b = Integer.parseInt(parts[3]);
                }
                catch (Exception e){
                    // Fall back to the default color as a whole
                    a = 255;
                    r = 255;
                    g = 0;
                    b = 0;
                }
            }
            // The button face previews the current colour; a pick repaints it.
            colorPickerBtn.setBackgroundColor(Color.argb(a,r,g,b));
            colorPickerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The stored colour is parsed again on each click, so the picker opens on the
                    // colour picked most recently in this dialog, not the one read when the dialog
                    // opened.
                    int aa = 255;
                    int rr = 255;
                    int gg = 0;
                    int bb = 0;
                    if (MainActivity.watermarkTextColor != null){
                        try {
                            String[] partss = MainActivity.watermarkTextColor.split(",");

                            aa = Integer.parseInt(partss[0]);
                            rr = Integer.parseInt(partss[1]);
                            gg = Integer.parseInt(partss[2]);
                            bb = Integer.parseInt(partss[3]);
                        }
                        catch (Exception e){
                            // Fall back to the default color as a whole
                            aa = 255;
                            rr = 255;
                            gg = 0;
                            bb = 0;
                        }
                    }
                    ColorPickerDialog dialog = new ColorPickerDialog(
                            DetailActivity.this,
                            aa, rr, gg, bb);
                    dialog.show();
                    // prepare is called after show.
                    dialog.prepare();
                    dialog.setColorPickListener(
                            new ColorPickListener() {
                                @Override
                                public void onColorPicked(int color) {
                                    // A pick is stored in the same "a,r,g,b" form parsed above and
                                    // saved to preferences at once, so it stays even if the
                                    // settings dialog is then cancelled.
                                    MainActivity.watermarkTextColor = Color.alpha(color)+","+Color.red(color)+","+Color.green(color)+","+Color.blue(color);
                                    colorPickerBtn.setBackgroundColor(Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)));
                                    SharedPreferences preferences = getSharedPreferences("myPref", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("watermarkTextColorValue", MainActivity.watermarkTextColor);
                                    editor.apply();
                                }
                            }
                    );
                }
            });


            builder.setTitle(getString(R.string.watermark_settings));
            builder.setPositiveButton(getString(R.string.approve), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    // Only the checkbox is read here. Mode and position were already set by their
                    // spinner listeners, and all three are saved together. Colour is not written
                    // here because it is saved when picked.
                    MainActivity.filterEnabled = frameCheck.isChecked();

                    // Save Settings
                    SharedPreferences preferences = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isPhotoWaterMarkValue", MainActivity.filterEnabled);
                    editor.putInt("watermarkTextModeValue", MainActivity.watermarkTextMode);
                    editor.putInt("watermarkTextPositionValue", MainActivity.watermarkTextPosition);
                    editor.apply();
                }
            });

            // Cancel closes the dialog. Spinner choices and a picked colour have already been
            // applied by their own listeners.
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    // Lets the delete listener clear the current photo
    static void clearPhotoOf(DetailActivity activity) {
        // Static bridge that lets DeletePhotoListener reach the private clearPhoto. It acts on
        // whatever slot photoMode names when the confirmation is pressed.
        activity.clearPhoto();
    }

    // Camera Permission Denied Dialog
    private void showCameraDeniedDialog() {
        // Shown when the permission result denies the camera; it only informs and offers no retry.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.reject_cam))
                    .setPositiveButton(getString(R.string.approve), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int i) {
                            d.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Adds the permission to the list when it is not yet granted. Returns false only when it is
     * missing and the system advises against showing a rationale, which is the case on a first
     * request or after the user chose not to be asked again. A granted permission returns true and
     * adds nothing.
     */
    private boolean collectPermission(List<String> permissions, String permission)
    {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * missing collects labels to show the user before asking; permissions collects the names to
     * request.
     */
    private void requestCameraPermission()
    {
        List<String> missing = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        // A false result adds the camera's label, so the explanation dialog below comes before the
        // system request.
        if (!collectPermission(permissions, Manifest.permission.CAMERA)) {
            missing.add(getString(R.string.permission_camera_button));
        }

        // An empty permissions list means CAMERA is already granted, so the camera opens at once.
        // Example: camera not granted, no rationale: the message is the permission_request text
        // plus the camera label, and the system prompt follows only after Approve.
        if (permissions.size() > 0) {
            if (missing.size() > 0) {
                String message = getString(R.string.permission_request) + missing.get(0);
                // Joins any further labels with ", "; with only the camera checked there is at
                // most one.
                for (int i = 1; i < missing.size(); i++) {
                    message += ", " + missing.get(i);
                }

                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int i)
                    {
                        // Request code 10 is the one onRequestPermissionsResult handles.
                        requestPermissions(
                                permissions.toArray(new String[permissions.size()]), 10);
                    }
                });
            } else {
                // Missing but with a rationale advised: the system prompt is shown straight away,
                // without the explanation dialog.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 10);
            }
        } else {
            launchCamera();
        }
    }

    // Create Image File
    private File createImageFile() throws IOException {
        // The prefix is the site name with spaces and dots turned into underscores and lowercased,
        // or "ID" plus the record id when there is no usable name. For example, "Camp A.1" gives
        // "camp_a_1", then "_", the time stamp and a trailing "_".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName;
        if (siteName != null) {
            if (siteName.equals("") || siteName.equals("null")) {
                fileName = "ID" + recordId;
            } else {
                fileName = siteName.replaceAll(" ", "_").toLowerCase().replaceAll("\\.",
                        "_").toLowerCase();
            }
        } else {
            fileName = "ID" + recordId;
        }
        fileName += "_" + timeStamp + "_";
        // App-specific Pictures folder on external storage; no storage permission is requested for
        // it here.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile appends a unique part and ".jpg"; its prefix must be at least three
        // characters, which the appended time stamp always ensures. The path is kept for the
        // camera result and the cancel clean-up.
        File image = File.createTempFile(fileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    // Clear Photo
    private void clearPhoto() {
        // Column 8 holds photo 1, column 14 photo 2 and column 15 photo 3; the file, when it is
        // one of the app's own, is deleted before its path is cleared from the record.
        Cursor cursor = db.getCoordinateById(recordId);
        // The slot's path is read from the database, not from the cached photoPathN, to decide
        // which file to delete. With no row nothing is deleted, but the slot is still cleared
        // below.
        if (cursor.getCount() == 0) {
            // Do nothing
        } else {
            while (cursor.moveToNext()) {
                // Any photoMode other than 1 or 2 reads slot 3's column.
                String photoPath = photoMode == 1 ? cursor.getString(8) : photoMode == 2 ? cursor.getString(14) : cursor.getString(15);
                // Files that fail FileUtils.isOwnPhoto stay on storage; only the stored path is
                // dropped for them.
                if (FileUtils.isOwnPhoto(this, photoPath)) {
                    File file = new File(photoPath);
                    file.delete();
                }
            }
        }
        cursor.close();
        boolean status;
        // The matching column is set to null, and the cached path is nulled as well, even when the
        // update reports failure.
        if (photoMode == 1) {
            status = db.updateCoordinatePhoto(recordId, null);
            photoPath1 = null;
        } else if (photoMode == 2) {
            status = db.updateCoordinatePhoto2(recordId, null);
            photoPath2 = null;
        } else {
            status = db.updateCoordinatePhoto3(recordId, null);
            photoPath3 = null;
        }

        String toastMessage;
        if (status) {
            toastMessage = getString(R.string.photo_delete_success);
            // Slot 1 also drives the large header, so both the header and the first thumbnail get
            // placeholders. Slots 2 and 3 only reset their own thumbnail, and the header is left
            // as it is.
            if (photoMode == 1) {
                Glide.with(DetailActivity.this)
                        .load(R.drawable.ic_globe)
                        .apply(RequestOptions.centerCropTransform())
                        .into(photoView);

                Glide.with(DetailActivity.this)
                        .load(R.drawable.globe)
                        .apply(RequestOptions.centerCropTransform())
                        .into(firstPhotoView);
            } else if (photoMode == 2) {
                Glide.with(DetailActivity.this)
                        .load(R.drawable.globe_2)
                        .apply(RequestOptions.centerCropTransform())
                        .into(secondPhotoView);
            } else {
                Glide.with(DetailActivity.this)
                        .load(R.drawable.globe_3)
                        .apply(RequestOptions.centerCropTransform())
                        .into(thirdPhotoView);
            }
        } else {
            // A failed database update shows the photo_record_fail message, and the views keep
            // their images.
            toastMessage = getString(R.string.photo_record_fail);
        }
        Toast.makeText(DetailActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request (code 10) is handled; other request codes are ignored.
        if (requestCode == 10) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            // Results are keyed by permission name, so the CAMERA entry is found whatever its
            // index in the arrays.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // Granted opens the camera. Anything else shows the informational denial dialog.
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                launchCamera();
            } else {
                showCameraDeniedDialog();
            }
        }
    }

    // Broadcast Media Scan
    private void broadcastMediaScan() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        addToGallery(file);
    }

    // Get Ad Size From Display
    private AdSize getAdSizeFromDisplay() {
        // Path for API levels below 30. The display width in pixels divided by the density gives
        // the width in dp that the adaptive banner size needs; for example, 1080 px at density
        // 2.75 gives 392.7, truncated to 392 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // API 30 Ad Size
    @RequiresApi(30)
    private AdSize getAdSizeFromWindow() {
        Rect bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
        // Uses the container's laid-out width when there is one. A width of 0 means it has not
        // been measured yet, so the full window width is used instead.
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = bounds.width();
        }

        float density = getResources().getDisplayMetrics().density;
        // Pixels to dp as in getAdSizeFromDisplay; the anchored adaptive size is chosen for the
        // current orientation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Photo Options Selected
    private void onPhotoOptionSelected(DialogInterface d, int i) {
        // i indexes the photo_options string array: 0 gallery pick (request 111), 1 camera, 2
        // watermark settings, 3 delete photo. The array order must follow these cases, and any
        // other index does nothing.
        switch (i) {
            case 0:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                // Any image type may be picked; the result comes back to onActivityResult under
                // request code 111.
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 111);
                break;
            case 1:
                // Devices reported without a camera get a toast instead.
                if (CoordinateFormat.hasCamera(DetailActivity.this)) {
                    // From Android M on, the camera permission is checked at run time first.
                    // launchCamera then runs from requestCameraPermission or from the permission
                    // result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestCameraPermission();
                    } else {
                        launchCamera();
                    }

                } else {
                    Toast.makeText(DetailActivity.this, getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                showWatermarkSettingsDialog();
                break;
            case 3:
                // The delete listener clears the slot that photoMode names; both listeners dismiss
                // the dialog themselves.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
                    builder.setTitle(getString(R.string.delete_photo));
                    // Set dialog message
                    builder.setMessage(getString(R.string.delete_photo_msg));
                    builder.setPositiveButton(getString(R.string.delete_button), new DeletePhotoListener(this));
                    builder.setNegativeButton(getString(R.string.no_button), new CancelListener(this));
                    builder.create().show();
                }
                break;
        }
    }

    // Mobile Ads initialization callback
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    // Method to eventually load Ads
    private void initMobileAds() {
        // Runs on the background thread started in onCreate. The banner setup touches views, so it
        // is posted to the UI thread, and it does not wait for the initialization callback.
        MobileAds.initialize(this, status -> onAdsInitialized(status));

        // Setup Ad container
        runOnUiThread(() -> setupAdContainer());
    }

    // Load banner ad
    private void loadBannerAd() {
        // Create the ad view
        adView = new AdView(this);
        // A new AdView is built on each call. removeAllViews below keeps the container holding
        // only this one.
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Determine ad size
        AdSize adSize;

        // The window-metrics path needs API 30 (R), matching the @RequiresApi on
        // getAdSizeFromWindow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = getAdSizeFromWindow();
        } else {
            adSize = getAdSizeFromDisplay();
        }

        // The size must be set before loadAd is called.
        adView.setAdSize(adSize);

        // Add ad view to container
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Load the ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Launch Camera
    private void launchCamera() {
        // Create intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If no app can take pictures, nothing happens and no file is made. A file creation
            // failure shows a toast with the exception text, and no camera is started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(DetailActivity.this, getString(R.string.photo_record_fail) + ex, Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app receives a FileProvider content Uri for the new file and writes
                // the image there, so the result is read from that file rather than from the
                // returned intent. Request code 1 routes it to the camera branch of
                // onActivityResult.
                Uri photoURI = FileProvider.getUriForFile(DetailActivity.this, "info.evdeza.yytestgps.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * The recordId parameter shadows the field; the note is stored under the id passed in.
     */
    public void showEditNoteDialog(String recordId, String currentNote) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.coordinate_note_dialog, null);
            builder.setView(dialogView);

            final EditText noteInput = dialogView.findViewById(R.id.noteInput);
            // A null note leaves the input empty.
            if (currentNote != null) {
                noteInput.setText(currentNote);
            }
            builder.setTitle(getString(R.string.coordinate_note));
            builder.setPositiveButton(getString(R.string.record_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    String note = noteInput.getText().toString();
                    // An empty note is saved as an empty string, and the view shows the tap-to-add
                    // placeholder again. noteText and the view change only when the database write
                    // succeeds.
                    if (db.updateCoordinateNote(recordId, note)) {
                        Toast.makeText(DetailActivity.this, getString(R.string.note_record_success), Toast.LENGTH_SHORT).show();
                        noteText = note;
                        if (noteText.equals("")) {
                            noteView.setText(getString(R.string.click_to_add_note));
                        } else {
                            noteView.setText(noteText);
                        }
                    } else {
                        Toast.makeText(DetailActivity.this, getString(R.string.note_record_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Callers set photoMode first; the chosen item is routed to onPhotoOptionSelected.
     */
    public void showPhotoSourceDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String[] dialogItemList = getResources().getStringArray(R.array.photo_options);
            builder.setTitle(getString(R.string.set_photo));

            // Items are the photo_options strings, and the tapped index becomes the i in
            // onPhotoOptionSelected.
            builder.setItems(dialogItemList,
                    (d,i) -> onPhotoOptionSelected(d, i));
            builder.create().show();
        }
    }

    // Add Image to Gallery
    public final void addToGallery(File image) {
        // Adds the image to the media store under its file name and triggers a scan of the file.
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), image.getAbsolutePath(), image.getName(), null);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));
        } catch (FileNotFoundException e) {
            // A FileNotFoundException from insertImage is only printed; callers see no failure.
            e.printStackTrace();
        }
    }

    // REQUEST_CODE 111 is for Gallery Image Selection
    // REQUEST_CODE 1 is for Camera Image Selection
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast toast;
        // Request 111 is the gallery pick and 1 the camera; other request codes are ignored.
        switch (requestCode) {
            case 111:
                // The gallery result is judged only by the returned intent. A pick that returns no
                // intent does nothing, and resultCode is not checked.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    try {
                        // A gallery pick stores the path FileUtils.getFilePath gives: a copy in
                        // the app's Pictures folder, or a file:// image's own path. It is not
                        // watermarked.
                        currentPhotoPath = FileUtils.getFilePath(DetailActivity.this, selectedImage);
                        boolean updateStatus;
                        // A null path from FileUtils.getFilePath shows the failure toast and
                        // leaves the record unchanged.
                        if (currentPhotoPath != null) {
                            if (photoMode == 1) {
                                updateStatus = db.updateCoordinatePhoto(recordId, currentPhotoPath);
                            } else if (photoMode == 2) {
                                updateStatus = db.updateCoordinatePhoto2(recordId, currentPhotoPath);
                            } else {
                                updateStatus = db.updateCoordinatePhoto3(recordId, currentPhotoPath);
                            }

                            // The views and the cached photoPathN change only after the database
                            // accepts the new path. Slot 1 updates both the header and the first
                            // thumbnail.
                            if (updateStatus) {
                                if (photoMode == 1) {
                                    Glide.with(DetailActivity.this)
                                            .load(currentPhotoPath)
                                            .apply(RequestOptions.centerCropTransform())
                                            .into(photoView);
                                    Glide.with(DetailActivity.this)
                                            .load(currentPhotoPath)
                                            .apply(RequestOptions.centerCropTransform())
                                            .into(firstPhotoView);

                                    photoPath1 = currentPhotoPath;

                                } else if (photoMode == 2) {
                                    Glide.with(DetailActivity.this)
                                            .load(currentPhotoPath)
                                            .apply(RequestOptions.centerCropTransform())
                                            .into(secondPhotoView);

                                    photoPath2 = currentPhotoPath;
                                } else {
                                    Glide.with(DetailActivity.this)
                                            .load(currentPhotoPath)
                                            .apply(RequestOptions.centerCropTransform())
                                            .into(thirdPhotoView);

                                    photoPath3 = currentPhotoPath;
                                }
                                toast = Toast.makeText(DetailActivity.this,
                                        getString(R.string.photo_record_success), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(DetailActivity.this,
                                        getString(R.string.photo_record_fail), Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(DetailActivity.this,
                                    getString(R.string.photo_record_fail), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } catch (Exception e) {
                        // Any exception while resolving, storing or showing the pick is reported
                        // with its text appended to the failure message.
                        Toast.makeText(DetailActivity.this,
                                getString(R.string.photo_record_fail) + e, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                // RESULT_OK means the camera wrote into currentPhotoPath, which comes back from
                // the saved state if the activity was recreated in the meantime.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // With watermarking on, the text is the site name for mode 0, the lat/long
                        // text for mode 1 and the UTM text for any other mode. It is drawn at size
                        // 28, placed by watermarkTextPosition, and the photo file is overwritten
                        // in place as JPEG at quality 85.
                        if (MainActivity.filterEnabled) {
                            String watermarkText;
                            if (MainActivity.watermarkTextMode == 0) {
                                watermarkText = this.siteName;
                            } else if (MainActivity.watermarkTextMode == 1) {
                                watermarkText = latLongText;
                            } else {
                                watermarkText = utmText;
                            }
                            Bitmap watermarkImage = BitmapUtils.textToBitmap(watermarkText, 28);
                            File file = new File(currentPhotoPath);
                            // The photo is decoded through BitmapUtils.decodeSampledBitmap, so the
                            // saved, watermarked file is written from that bitmap.
                            Bitmap photo = BitmapUtils.decodeSampledBitmap(DetailActivity.this, Uri.fromFile(file));
                            Bitmap imageWithBG = BitmapUtils.watermark(photo, watermarkImage, MainActivity.watermarkTextPosition);
                            OutputStream fOut = new FileOutputStream(file);
                            imageWithBG.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                            fOut.flush();
                            fOut.close();
                        }

                    } catch (Exception e) {
                        // A watermark failure is reported but does not stop the step below, which
                        // records the photo without the mark.
                        Toast.makeText(DetailActivity.this,
                                getString(R.string.photo_watermark_fail), Toast.LENGTH_SHORT).show();
                    }
                    try {
                        // The slot in photoMode receives the camera file's path.
                        boolean updateStatus;
                        if (photoMode == 1) {
                            updateStatus = db.updateCoordinatePhoto(recordId, currentPhotoPath);
                        } else if (photoMode == 2) {
                            updateStatus = db.updateCoordinatePhoto2(recordId, currentPhotoPath);
                        } else {
                            updateStatus = db.updateCoordinatePhoto3(recordId, currentPhotoPath);
                        }
                        if (updateStatus) {
                            Toast.makeText(this, getString(R.string.photo_record_success),
                                    Toast.LENGTH_SHORT).show();
                            // The media scan runs only once the record points at the file.
                            broadcastMediaScan();
                            if (photoMode == 1) {
                                // After the database points at the new photo, the file the slot
                                // held before is deleted from storage when it is the app's own.
                                if (FileUtils.isOwnPhoto(this, photoPath1)) {
                                    File file1 = new File(photoPath1);
                                    file1.delete();
                                }
                                Glide.with(DetailActivity.this)
                                        .load(currentPhotoPath)
                                        .apply(RequestOptions.centerCropTransform())
                                        .into(photoView);
                                Glide.with(DetailActivity.this)
                                        .load(currentPhotoPath)
                                        .apply(RequestOptions.centerCropTransform())
                                        .into(firstPhotoView);
                                photoPath1 = currentPhotoPath;
                            } else if (photoMode == 2) {
                                // Same replacement as slot 1: the slot's earlier file is deleted
                                // when it is the app's own, and then the thumbnail and cached path
                                // move to the new file.
                                if (FileUtils.isOwnPhoto(this, photoPath2)) {
                                    File file2 = new File(photoPath2);
                                    file2.delete();
                                }
                                Glide.with(DetailActivity.this)
                                        .load(currentPhotoPath)
                                        .apply(RequestOptions.centerCropTransform())
                                        .into(secondPhotoView);
                                photoPath2 = currentPhotoPath;
                            } else {
                                // Slot 3, chosen for any photoMode other than 1 or 2, follows the
                                // same replace-then-show order.
                                if (FileUtils.isOwnPhoto(this, photoPath3)) {
                                    File file3 = new File(photoPath3);
                                    file3.delete();
                                }
                                Glide.with(DetailActivity.this)
                                        .load(currentPhotoPath)
                                        .apply(RequestOptions.centerCropTransform())
                                        .into(thirdPhotoView);
                                photoPath3 = currentPhotoPath;
                            }
                        } else {
                            // When the database rejects the path, the new file stays on storage
                            // and the slot keeps its earlier photo.
                            Toast.makeText(this, getString(R.string.photo_save_fail),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        // Any exception from the update, scan, deletion or image loading shows the
                        // camera_error toast.
                        Toast.makeText(this, getString(R.string.camera_error), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled capture leaves behind the empty file that createImageFile made,
                    // and it is deleted here. Result codes other than OK and CANCELED leave it in
                    // place.
                    File file = new File(currentPhotoPath);
                    file.delete();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen; its file and slot are needed when its result comes.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("photoMode", photoMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        // Restored before anything else so that a pending camera result finds its file and slot.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            photoMode = savedInstanceState.getInt("photoMode");
        }

        // The helper must exist before the record is read below.
        db = new DatabaseHelper(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        photoView = findViewById(R.id.photoView);
        latLongView = findViewById(R.id.latLongView);
        utmView = findViewById(R.id.utmView);
        mgrsView = findViewById(R.id.mgrsView);
        datumView = findViewById(R.id.datumView);
        crsView = findViewById(R.id.crsView);
        altitudeView = findViewById(R.id.altitudeView);
        accuracyView = findViewById(R.id.accuracyView);
        extraView = findViewById(R.id.extraView);
        noteView = findViewById(R.id.noteView);

        // Underline the note to show that it can be tapped
        noteView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        descriptionView = findViewById(R.id.descriptionView);
        firstPhotoView = findViewById(R.id.firstPhotoView);
        secondPhotoView = findViewById(R.id.secondPhotoView);
        thirdPhotoView = findViewById(R.id.thirdPhotoView);
        addPhotoButton = findViewById(R.id.addPhotoButton);
        shareButton = findViewById(R.id.shareButton);
        // The record id arrives as the string extra keyed "1"; every database call on this screen
        // uses it.
        recordId = getIntent().getStringExtra("1");
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        // Column indexes: 1 lat/long, 2 UTM, 3 MGRS, 4 altitude, 5 accuracy, 6 extra text, 7 note,
        // 9 datum, 10 site name, 11 CRS, 16 description, with photo columns as listed in
        // clearPhoto. With no row the views keep their layout text and siteName stays null.
        Cursor cursor = db.getCoordinateById(recordId);
        if (cursor.getCount() == 0) {
            // Do Nothing
        } else {
            while (cursor.moveToNext()) {
                latLongText = cursor.getString(1);
                utmText = cursor.getString(2);
                String mgrsText = cursor.getString(3);
                String altitudeText = cursor.getString(4);
                String accuracyText = cursor.getString(5);
                String extraText = cursor.getString(6);
                noteText = cursor.getString(7);
                String datumText = cursor.getString(9);
                siteName = cursor.getString(10);
                crsText = cursor.getString(11);
                // A record with no CRS shows the app-wide MainActivity.crsCode. Either way the
                // "CRS: " prefix is part of crsText, which sharing reuses as it is.
                if (crsText == null || crsText.equals("")) {
                    crsText = "CRS: " + MainActivity.crsCode;
                } else {
                    crsText = "CRS: " + crsText;
                }
                crsView.setText(crsText);

                latLongView.setText(latLongText);
                utmView.setText(utmText);
                mgrsView.setText(mgrsText);
                datumView.setText(datumText);
                altitudeView.setText(altitudeText);
                accuracyView.setText(accuracyText);
                extraView.setText(extraText);

                // A null or empty note shows the tap-to-add placeholder, the same rule the note
                // dialog applies after saving.
                if (noteText != null && !noteText.equals("")) {
                    noteView.setText(noteText);
                } else {
                    noteView.setText(getString(R.string.click_to_add_note));
                }
                photoPath1 = cursor.getString(8);
                photoPath2 = cursor.getString(14);
                photoPath3 = cursor.getString(15);
                // The large header shows photo 1, or else photo 2, else photo 3, else the globe
                // placeholder. Each thumbnail shows only its own photo or its own numbered
                // placeholder.
                if (photoPath1 != null) {
                    try {
                        Glide.with(this)
                                .load(photoPath1)
                                .apply(RequestOptions.centerCropTransform())
                                .into(photoView);
                    } catch (Exception e){
                        Glide.with(this)
                                .load(R.drawable.ic_globe)
                                .apply(RequestOptions.centerCropTransform())
                                .into(photoView);
                    }
                    try {
                        Glide.with(this)
                                .load(photoPath1)
                                .apply(RequestOptions.centerCropTransform())
                                .into(firstPhotoView);
                    } catch (Exception e){
                        Glide.with(this)
                                .load(R.drawable.globe)
                                .apply(RequestOptions.centerCropTransform())
                                .into(firstPhotoView);
                    }
                } else{
                    try{
                        if (photoPath2 != null){
                            Glide.with(this)
                                    .load(photoPath2)
                                    .apply(RequestOptions.centerCropTransform())
                                    .into(photoView);
                        } else if (photoPath3 != null){
                            Glide.with(this)
                                    .load(photoPath3)
                                    .apply(RequestOptions.centerCropTransform())
                                    .into(photoView);
                        } else {
                            Glide.with(this)
                                    .load(R.drawable.ic_globe)
                                    .apply(RequestOptions.centerCropTransform())
                                    .into(photoView);
                        }
                    } catch (Exception e){
                        Glide.with(this)
                                .load(R.drawable.ic_globe)
                                .apply(RequestOptions.centerCropTransform())
                                .into(photoView);
                    }
                    // With slot 1 empty, the first thumbnail always gets its placeholder, even
                    // when the header shows another slot's photo.
                    Glide.with(this)
                            .load(R.drawable.globe)
                            .apply(RequestOptions.centerCropTransform())
                            .into(firstPhotoView);
                }
                if (photoPath2 != null) {
                    try{
                        Glide.with(this)
                                .load(photoPath2)
                                .apply(RequestOptions.centerCropTransform())
                                .into(secondPhotoView);
                    } catch (Exception e){
                        Glide.with(this)
                                .load(R.drawable.globe_2)
                                .apply(RequestOptions.centerCropTransform())
                                .into(secondPhotoView);
                    }
                } else{
                    Glide.with(this)
                            .load(R.drawable.globe_2)
                            .apply(RequestOptions.centerCropTransform())
                            .into(secondPhotoView);
                }
                if (photoPath3 != null) {
                    try{
                        Glide.with(this)
                                .load(photoPath3)
                                .apply(RequestOptions.centerCropTransform())
                                .into(thirdPhotoView);
                    } catch (Exception e){
                        Glide.with(this)
                                .load(R.drawable.globe_3)
                                .apply(RequestOptions.centerCropTransform())
                                .into(thirdPhotoView);
                    }
                } else{
                    Glide.with(this)
                            .load(R.drawable.globe_3)
                            .apply(RequestOptions.centerCropTransform())
                            .into(thirdPhotoView);
                }
                // The description is shown as read, with no placeholder.
                String descriptionText = cursor.getString(16);
                descriptionView.setText(descriptionText);
            }
        }
        // The cursor is closed before the listeners are set; the share button opens its own
        // cursor.
        cursor.close();

        // Same naming rule as createImageFile: null, empty or "null" shows the location label plus
        // the record id.
        if (siteName != null) {
            if (siteName.equals("") || siteName.equals("null")) {
                collapsingToolbarLayout.setTitle(getString(R.string.location_id) + recordId);
            } else {
                collapsingToolbarLayout.setTitle(siteName);
            }
        } else {
            collapsingToolbarLayout.setTitle(getString(R.string.location_id) + recordId);
        }

        // Each entry point fixes the slot before the source dialog opens: the add button and the
        // first thumbnail target slot 1, and the other thumbnails target 2 and 3.
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMode = 1;
                showPhotoSourceDialog();
            }
        });

        firstPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMode = 1;
                showPhotoSourceDialog();
            }
        });

        secondPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMode = 2;
                showPhotoSourceDialog();
            }
        });

        thirdPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMode = 3;
                showPhotoSourceDialog();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is read again at share time. crsText, however, is the label built in
                // onCreate and is followed by the datum from column 9.
                Cursor cursor = db.getCoordinateById(recordId);
                if (cursor.getCount() == 0) {
                    // Do Nothing
                } else {
                    StringBuilder dataToShare = new StringBuilder();
                    while (cursor.moveToNext()) {
                        // Each row adds labelled lines; column 6 goes out without a label. A
                        // missing record shares nothing and opens no chooser.
                        dataToShare.append("ID: ").append(cursor.getString(0)).append("\n")
                                .append("LatLong: ").append(cursor.getString(1)).append("\n")
                                .append("UTM: ").append(cursor.getString(2)).append("\n")
                                .append("MGRS: ").append(cursor.getString(3)).append("\n")
                                .append(crsText).append(" ").append(cursor.getString(9)).append("\n")
                                .append("Altitude: ").append(cursor.getString(4)).append("\n")
                                .append("Accuracy: ").append(cursor.getString(5)).append("\n")
                                .append(cursor.getString(6)).append("\n")
                                .append("Note: ").append(cursor.getString(7)).append("\n");
                    }
                    Intent sharingIntent;
                    ArrayList<Uri> photos = new ArrayList<>();
                    // Each photo goes out as a content Uri of the app's FileProvider, which the read
                    // grant covers; only the app's own files can be served that way.
                    for (String path : new String[] {photoPath1, photoPath2, photoPath3}) {
                        if (FileUtils.isOwnPhoto(DetailActivity.this, path)) photos.add(FileProvider.getUriForFile(DetailActivity.this, "info.evdeza.yytestgps.fileprovider", new File(path)));
                    }
                    // With at least one own photo, the share is a multi-image send that also
                    // carries the text, with read access granted to the receiving app. Otherwise
                    // it is a plain-text send.
                    if (!photos.isEmpty()) {
                        sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent.setType("image/*");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.location_data));
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
                    } else {
                        sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.location_data));
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, dataToShare.toString());
                    // A chooser is always shown, titled by location_data_share_button.
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.location_data_share_button)));
                }
            }
        });

        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current noteText so the dialog opens on the note saved most recently.
                showEditNoteDialog(recordId, noteText);
            }
        });

        // Ads load only when MainActivity.autoConnect is false, and initMobileAds runs off the UI
        // thread.
        if (!MainActivity.autoConnect) {
            new Thread(() -> initMobileAds()).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
