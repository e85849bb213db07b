/*
 * Shows a searchable list of EPSG coordinate reference systems kept in a local database, and lets
 * the user make one the active CRS, view its properties or edit a WKT definition. On creation, if
 * the static MainActivity.crsListEnabled flag is false, LoadCrsTask fills the database with every
 * code the EPSG registry supports and then chains into LoadNamesTask. Otherwise the stored rows
 * are shown at once and LoadNamesTask runs directly. LoadNamesTask resolves missing names through
 * the shared CRSFactory, and loadCrsList rebuilds the parallel code and name lists and the adapter
 * each time data changes. Choices are written both to MainActivity statics and to the "myPref"
 * preferences, and a banner ad is loaded only when MainActivity.autoConnect is false.
 */
package info.evdeza.yytestgps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.registry.EPSGRegistry;

import app.geo.CoordinateFormat;
import app.geo.DatabaseHelper;
import app.geo.SearchListAdapter;

public class ListCRSActivity extends AppCompatActivity {

    ListView crsListView;
    /**
     * crsCodes and crsNames are parallel lists: index i of each describes the same database row,
     * in cursor order. loadCrsList fills both together, and the adapter is built from both.
     */
    ArrayList crsCodes = new ArrayList<String>();

    private AdView adView;
    private FrameLayout adContainer;
    SearchListAdapter adapter;
    /**
     * Rows whose stored name is null or empty hold the placeholder "-". The click handler reads
     * "-" as a name that still needs a lookup.
     */
    ArrayList crsNames = new ArrayList<String>();
    ProgressBar progressBar;
    /**
     * The number of rows LoadNamesTask has visited, used as the progress bar value. It is reset to
     * 0 at the start of each non-empty run.
     */
    int loadedCount = 0;
    DatabaseHelper database;
    /**
     * Created with the EPSG registry added in onCreate, and shared by LoadCrsTask and
     * LoadNamesTask.
     */
    CRSFactory crsFactory;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    Set supportedCodes;
    /**
     * The tapped row's code without the "EPSG:" prefix. The dialogs opened later, including the
     * WKT retry in showCrsConfirmDialog, read it from here.
     */
    String selectedCode;
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crs_list);

        crsListView = findViewById(R.id.listCRS);
        progressBar = findViewById(R.id.progressBarNames);
        database = new DatabaseHelper(this);
        crsFactory = new CRSFactory();
        // The registry must be registered before getSupportedCodes or getCRS("EPSG:…") can resolve
        // anything through this factory.
        crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());

        prefs = getSharedPreferences("myPref", android.content.Context.MODE_PRIVATE);
        // When the flag is false the table has not been filled, or the last fill failed, so a full
        // reload runs. When it is true the stored rows are shown immediately and only the missing
        // names are filled in the background.
        if (!MainActivity.crsListEnabled) {
            new LoadCrsTask().execute("");
        }
        else {
            loadCrsList();
            new LoadNamesTask().execute("");
        }

        // The same autoConnect check guards every later use of adView, which stays null whenever
        // ads are skipped.
        if (!MainActivity.autoConnect) {
            // Initialize the Google Mobile Ads SDK on a background thread.
            new Thread(this::initMobileAds).start();
        }

    }

    /**
     * Runs on the worker thread started in onCreate and passes a no-op completion callback. The
     * container lookup and ad load are posted to the UI thread because views may only be touched
     * there.
     */
    private void initMobileAds() {
        MobileAds.initialize(
                this,
                ListCRSActivity::onMobileAdsInitialized
        );
        // Load an ad on the main thread.
        runOnUiThread(this::initAdContainer);
    }

    private static void onMobileAdsInitialized(@NonNull InitializationStatus status) {}

    private void initAdContainer() {
        adContainer = findViewById(R.id.adView_container);
        loadBannerAd();
    }

    /**
     * Each call builds a new AdView. removeAllViews ensures the container holds only this banner.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        // On API 30 and later the width comes from WindowMetrics. Older versions use the
        // deprecated Display metrics.
        AdSize adSize = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
                ? computeAdSizeFromBounds()
                : computeLegacyAdSize();
        adView.setAdSize(adSize);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.R)
    private AdSize computeAdSizeFromBounds() {
        android.view.WindowMetrics wm = getWindowManager().getCurrentWindowMetrics();
        android.graphics.Rect bounds = wm.getBounds();
        // The container reports width 0 before it has been laid out, so the full window width is
        // used in that case.
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0f) {
            adWidthPixels = bounds.width();
        }
        float density = getResources().getDisplayMetrics().density;
        // The adaptive banner size takes a width in dp, so pixels are divided by density. For
        // example, 1080 px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @SuppressWarnings("deprecation")
    private AdSize computeLegacyAdSize() {
        android.view.Display display = getWindowManager().getDefaultDisplay();
        android.util.DisplayMetrics outMetrics = new android.util.DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Rebuilds the CRS table from scratch: every supported code is inserted with a null name, and
     * names are filled later by LoadNamesTask. The dialog cannot be cancelled, so the list cannot
     * be used while this runs.
     */
    private class LoadCrsTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListCRSActivity.this);
            progressDialog.setMessage(getString(R.string.load_crs_congigurations));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Clearing first means a successful run leaves the table holding only the codes
                // just read from the registry. Any exception here returns false.
                database.clearCrs();
                supportedCodes = crsFactory.getSupportedCodes(new EPSGRegistry().getRegistryName());
                for(Object code:supportedCodes) {
                    database.insertCrs((String)code, null);
                }
                return true;
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed before the isFinishing check, so it is never left showing on
            // a closing activity.
            hideProgressDialog();
            if (isFinishing()) return;
            if (result) {
                loadCrsList();
                // Success is persisted under "isCRSLoadedValue", so the static flag and the stored
                // value agree. The name pass then starts.
                MainActivity.crsListEnabled = true;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isCRSLoadedValue", MainActivity.crsListEnabled);
                editor.apply();
                new LoadNamesTask().execute("");
            }
            else {
                Toast.makeText(ListCRSActivity.this, getString(R.string.load_crs_error), Toast.LENGTH_SHORT).show();
                // Keeping the flag false makes the next onCreate attempt the full load again.
                MainActivity.crsListEnabled = false;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isCRSLoadedValue", MainActivity.crsListEnabled);
                editor.apply();
            }
        }
    }

    private class LoadNamesTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            Cursor result = database.getAllCrs();
            // Column 1 holds the code and column 2 the name, the same indexes loadCrsList reads.
            if(result.getCount() != 0){
                // The maximum equals the row count, so the bar is full when the last row is
                // visited. For example, with 5000 rows, the last row sets progress to 5000.
                progressBar.setMax(result.getCount());
                loadedCount = 0;
                while (result.moveToNext()) {
                    String code = result.getString(1);
                    String name = result.getString(2);
                    progressBar.setProgress(++loadedCount);
                    // Only null or "-" names are looked up, so a rerun skips rows already
                    // resolved. A failed lookup leaves that row unchanged and the loop moves on.
                    if (name == null || name.equals("-"))
                    {
                        try {
                            CoordinateReferenceSystem crs = crsFactory.getCRS("EPSG:" + code);
                            name = crs.getName();
                            database.updateCrsName(code, name);
                        } catch (Exception ignored) { }
                    }
                }
            }
            result.close();
            // Always returns true, so onPostExecute always reloads the list and hides the loading
            // label.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isFinishing()) return;
            if (result) {
                loadCrsList();
            }
            findViewById(R.id.loadNamesTextView).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both lists from the database, then creates a new adapter and click listener. It is
     * called at start, after the full load and after the name pass.
     */
    private void loadCrsList() {
        crsCodes.clear();
        crsNames.clear();
        try {
            Cursor result = database.getAllCrs();
            if(result.getCount() != 0){
                while (result.moveToNext()) {
                    crsCodes.add(result.getString(1));
                    String name = result.getString(2);
                    // Null or empty names become the "-" placeholder that the click handler checks
                    // for.
                    if (name == null || name.equals(""))
                        crsNames.add("-");
                    else
                        crsNames.add(result.getString(2));
                }
            }
            result.close();
        }
        catch (Exception e) {
            Toast.makeText(ListCRSActivity.this, getString(R.string.load_crs_error), Toast.LENGTH_SHORT).show();
        }

        adapter = new SearchListAdapter(ListCRSActivity.this, crsCodes, crsNames);
        crsListView.setAdapter(adapter);
        crsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                selectedPosition = position;
                // Code and name are read from the tapped row's own views rather than from the
                // lists by position, so they match what the row shows.
                TextView txtCode = view.findViewById(R.id.crs_item_code);
                TextView txtDetail = view.findViewById(R.id.crs_item_detail);
                selectedCode = txtCode.getText().toString();
                String crsName = txtDetail.getText().toString();
                // A "-" name is resolved on demand with a fresh factory. If the lookup or update
                // fails, the exception is swallowed and the dialog title keeps "-".
                if (crsName.equals("-")) {
                    try {
                        CRSFactory myCRSFactory = new CRSFactory();
                        myCRSFactory.getRegistryManager().addRegistry(new EPSGRegistry());
                        CoordinateReferenceSystem crs = myCRSFactory.getCRS("EPSG:" + selectedCode);
                        crsName = crs.getName();
                        if(database.updateCrsName(selectedCode, crsName)) {
                            // Only the names are rebuilt. This relies on getAllCrs returning rows
                            // in the same order as when crsCodes was filled, so both lists stay
                            // aligned.
                            crsNames.clear();
                            Cursor result = database.getAllCrs();
                            if(result.getCount() != 0){
                                while (result.moveToNext()) {
                                    String name = result.getString(2);
                                    if (name == null || name.equals(""))
                                        crsNames.add("-");
                                    else
                                        crsNames.add(result.getString(2));
                                }
                            }
                            result.close();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    catch (Exception ignored) {

                    }
                }


                // The array order gives the indexes 0, 1 and 2 that the switch below handles.
                final String[] items = new String[]{"Set as active CRS","CRS Property","WKT"};
                if (isFinishing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ListCRSActivity.this);
                builder.setTitle("EPSG:" + selectedCode + " " + crsName);
                builder.setItems(items, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        switch (item) {
                            case 0:
                                // Selecting an EPSG code also turns custom WKT off, and both
                                // values are stored together in one apply.
                                SharedPreferences.Editor editor = prefs.edit();
                                MainActivity.crsCode = "EPSG:" + selectedCode;
                                editor.putString("CRSValue", MainActivity.crsCode);
                                MainActivity.wktEnabled = false;
                                editor.putBoolean("isWKTValue", MainActivity.wktEnabled);
                                editor.apply();
                                Toast.makeText(ListCRSActivity.this, getString(R.string.set_active_crs_to) + MainActivity.crsCode, Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                // The properties text is prefixed with a line holding the code.
                                String properties = "EPSG:" + selectedCode + "\n" + CoordinateFormat.getCrsProperties("EPSG:" + selectedCode);
                                showMessageDialog(properties);
                                break;
                            case 2:
                                showWktEditor("EPSG:" + selectedCode);
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * The editor opens with the saved custom WKT when one is active. Otherwise it opens with the
     * WKT generated for defaultCrs.
     */
    private void showWktEditor(String defaultCrs) {
        if (isFinishing()) return;
        SharedPreferences.Editor editor = prefs.edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(ListCRSActivity.this);
        View view = getLayoutInflater().inflate(R.layout.editor_wkt_definition,null);
        builder.setView(view);
        builder.setTitle("Create / Edit WKT");
        final EditText wktInput = view.findViewById(R.id.wkt_def_input);
        if (MainActivity.wktEnabled) {
            wktInput.setText(MainActivity.wktDefinition);
        }
        else {
            String wkt = CoordinateFormat.getCrsWkt(defaultCrs);
            wktInput.setText(wkt);
        }
        builder.setPositiveButton(getString(R.string.close),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Save & Set as CRS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                String msg;
                // Empty input changes nothing and only shows the empty-value toast.
                if (wktInput.getText().length() == 0)
                    msg = getString(R.string.empty_value);
                else {
                    String wkt = wktInput.getText().toString();
                    // Valid WKT is stored and made active. Invalid WKT opens a confirmation dialog
                    // instead, and the return skips the toast below.
                    if (CoordinateFormat.isValidPrj(wkt)) {
                        MainActivity.wktDefinition = wkt;
                        editor.putString("WKTValue", MainActivity.wktDefinition);
                        MainActivity.wktEnabled = true;
                        editor.putBoolean("isWKTValue", MainActivity.wktEnabled);
                        editor.apply();
                        msg = getString(R.string.set_active_crs_to) + "Custom WKT";
                    }
                    else {
                        showCrsConfirmDialog();
                        return;
                    }
                }
                Toast.makeText(ListCRSActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    private void showCrsConfirmDialog() {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ListCRSActivity.this);
        builder.setTitle(getString(R.string.problem_title));
        builder.setMessage(getString(R.string.expected_wkt_form));
        builder.setPositiveButton(getString(R.string.customize_wkt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reopens the editor for the selected code. Because wktEnabled was not changed, it
                // shows the saved custom WKT if one is active, otherwise the code's WKT, so the
                // rejected text is not kept.
                showWktEditor("EPSG:" + selectedCode);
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

    void showMessageDialog(String message) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(ListCRSActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void hideProgressDialog() {
        // progressDialog is null until LoadCrsTask has started, hence the null check.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crs_list_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.action_search_hint));
        // Rows are matched on their numeric EPSG code or on a word of their name.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is lowercased with the default locale before filtering. Returning
                // false leaves the SearchView's default handling in place.
                String text = query.toLowerCase(Locale.getDefault());
                adapter.getFilter().filter(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering on every text change makes the list update with each keystroke.
                String text = query.toLowerCase(Locale.getDefault());
                adapter.getFilter().filter(text);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        hideProgressDialog();
        if (!MainActivity.autoConnect && adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded to the banner only when one was created.
        if (!MainActivity.autoConnect && adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!MainActivity.autoConnect && adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
