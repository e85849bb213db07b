package info.evdeza.yytestgps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdLoaderHolder;
import ads.AdaptiveBannerSize;
import colorpicker.ColorPickListener;
import colorpicker.ColorPickerDialog;
import app.geo.CoordinateFormat;
import app.geo.NativeAdDialog;
import app.geo.NativeAdExitDialog;
import gnss.AngleMath;
import gnss.ConstellationNames;
import gnss.SatelliteIdFormatter;
import units.DistanceUnits;

public class MainActivity extends AppCompatActivity
   implements
      SensorEventListener,
      NavigationView.OnNavigationItemSelectedListener {

  NavigationView           mNavigationView;

  private LocationManager  mLocationManager;
  private GpsStatus        mGpsStatus;
  private LocationListener mLocationListener =
      new GpsLocationListener();
  private GpsStatusListener mGpsStatusListener =
      new GpsStatusListener();
  private SensorManager    mSensorManager;

  /**
   * Sixteen floats, so getRotationMatrixFromVector fills a 4x4 matrix rather than a 3x3 one.
   */
  private static float[]   mRotationMatrix =
      new float[16];
  private static float[]   mOrientationAngles =
      new float[3];
  private GnssStatus.Callback mGnssCallback;
  OnNmeaMessageListener    mNmeaListener;
  GpsStatus.NmeaListener   mNmeaListener2;

  SharedPreferences        prefs;

  private final int        PERMISSIONS_REQUEST_CODE_LOCATION;
  private final int        PERMISSIONS_REQUEST_CODE_STORAGE;

  /**
   * Holds exactly the first four components copied from a rotation-vector reading.
   */
  private static float[] mQuaternion = new float[4];

  boolean                  alwaysScreenOn;
  boolean                  trackingActive;
  boolean                  applyDeclination;

  TextView                 latitudeView;
  TextView                 altitudeSummaryView;
  TextView                 gridRefView;
  TextView                 speedView;
  TextView                 altitudeView2;

  int speedUnits;
  double lastAltitude;
  double speedValue;

  private GeomagneticField geomagneticField;

  Button                   gpsButton;

  private GpsSkyView gpsSkyView;

  String satelliteText;
  /**
   * -1 means no geoid entry has been read yet. Any other value is the byte offset whose value sits
   * in cachedGeoidOffset.
   */
  private static int cachedGeoidIndex = -1;
  private static int cachedGeoidOffset;

  NativeAd              nativeAd;
  NativeAdDialog        adDialog;
  NativeAdExitDialog    dialog;

  private FrameLayout   adContainer;
  private AdLoaderHolder adLoader;
  private final AtomicBoolean busyFlag;
  boolean                  adLoaded;

  double                   latitude2;
  double                   altitude;
  double                   accuracy;
  double                   bearing;

  boolean                  gpsEnabled;
  boolean                  defaultGpsReading;
  boolean                  compassEnabled;

  String                   lastNmeaSentence;
  String                   photoPath;
  int adRequestPending;

  private final int BFRAME;

  private ArrayList locationHistory;
  public static boolean isTracking;

  public static boolean autoIncrement;
  public static int incrementNumber;
  ProgressDialog          progressDialog;
  NumberFormat             numberFormat;
  public static int        azimuthFormat;
  public static boolean    filterEnabled;
  public static int        watermarkTextMode;
  public static int        watermarkTextPosition;
  public static String     watermarkTextColor  =
      "255,255,0,0";
  public static boolean    displayFlag;
  public static boolean    modeFlag;
  public static boolean    showAccuracy;
  public static boolean    statusFlag;
  public static boolean    featureFlag;

  public static String     noProjectName       =
      "no_project";

  public static int        distanceUnits;

  private void showConfirmDialog2( ) {

    // No dialog is built once the activity is finishing, since showing one on a finishing window
    // can fail.
    if ( !MainActivity.this.isFinishing( ) ) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder( MainActivity.this );

      builder.setTitle( getString( R.string.wkt_export ) );
      builder.setMessage( getString( R.string.wkt_export_message ) );
      builder.setPositiveButton( getString( R.string.yes ),
          new DialogInterface.OnClickListener( ) {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
              dialog.dismiss( );

              final MainActivity a = MainActivity.this;
              // The export runs only after the confirmation dialog has been dismissed.
              MainActivity.runWktExport( a );
            }
          } );

      builder.setNegativeButton( getString( R.string.cancel ),
          new DialogInterface.OnClickListener( ) {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
              dialog.dismiss( );
            }
          } );

      final AlertDialog.Builder alertDialogBuilder = builder;
      AlertDialog alertDialog =
          alertDialogBuilder.create( );
      alertDialog.show( );

    }

  }

  private void showGnssStatus( GnssStatus status ) {
    satelliteText = "";

    for ( int i = 0; i < status.getSatelliteCount( ); i++ ) {
      final String text;
      if ( status.usedInFix( i ) )
        text = "\u2713";
      else
        text = "x";
      // Carrier frequency is only available from API 26, so the band/PRN column is added only
      // there. The legend set below matches that column layout.
      if ( Build.VERSION.SDK_INT >= 26 ) {

        final float carrier =
            AngleMath.wavelength( status.getCarrierFrequencyHz( i ) );
        final String prn = SatelliteIdFormatter.format(
            ConstellationNames.constellationName( status.getConstellationType( i ) ),
            carrier, status.getSvid( i ) );

        satelliteText = satelliteText + status.getSvid( i )
            + "         " + text + "     "
            + status.getCn0DbHz( i ) + "     "
            + status.getAzimuthDegrees( i ) + "\u00b0" + "     "
            + status.getElevationDegrees( i ) + "\u00b0" + "     "
            + ConstellationNames.constellationName(
                status.getConstellationType( i ) )
            + " (" + prn + ")"
            + "\n";

      } else {

        satelliteText = satelliteText + status.getSvid( i )
            + "         " + text + "     "
            + status.getCn0DbHz( i ) + "     "
            + status.getAzimuthDegrees( i ) + "\u00b0" + "     "
            + status.getElevationDegrees( i ) + "\u00b0" + "     "
            + ConstellationNames.constellationName(
                status.getConstellationType( i ) )
            + "\n";

      }
    }

    // The legend must follow the same SDK split as the rows built above, or the headers and
    // columns disagree.
    if ( Build.VERSION.SDK_INT >= 26 ) {
      gridRefView.setText(
          getString( R.string.satelite_legend_band ) );
    } else {
      gridRefView.setText(
          getString( R.string.without_prn ) );
    }

    altitudeView2.setText( satelliteText );
  }

  /**
   * Does nothing when no dialog exists or it is already hidden, so it can be called
   * unconditionally.
   */
  private void dismissProgressDialog( ) {
    if ( ( progressDialog != null )
        && progressDialog.isShowing( ) ) {
      progressDialog.dismiss( );
    }
  }

  private void showWatermarkDialog( ) {

    if ( !MainActivity.this.isFinishing( ) ) {

      ArrayList textItems = new ArrayList( );
      Collections
          .addAll( textItems, getResources( ).getStringArray( R.array.watermark_text_values ) );

      AlertDialog.Builder alertDialogBuilder =
          new AlertDialog.Builder( MainActivity.this );

      View v = getLayoutInflater( ).inflate(
          R.layout.dialog_photo_filter, null );
      alertDialogBuilder.setView( v );

      CheckBox cbWaterMark =
          (CheckBox) v.findViewById( R.id.cbWatermark );

      if ( filterEnabled ) {
        cbWaterMark.setChecked( true );
      } else {
        cbWaterMark.setChecked( false );
      }

      // The option rows are shown only when the watermark filter is on, and the checkbox listener
      // below keeps them in step.
      if ( !filterEnabled ) {
        v.findViewById( R.id.llWatermarkText )
            .setVisibility( View.GONE );
        v.findViewById( R.id.ll2 ).setVisibility( View.GONE );
        v.findViewById( R.id.ly7 ).setVisibility( View.GONE );
        v.findViewById( R.id.ll6 ).setVisibility( View.GONE );
      } else {
        v.findViewById( R.id.llWatermarkText )
            .setVisibility( View.VISIBLE );
        v.findViewById( R.id.ll2 )
            .setVisibility( View.VISIBLE );
        v.findViewById( R.id.ly7 )
            .setVisibility( View.VISIBLE );
        v.findViewById( R.id.ll6 )
            .setVisibility( View.VISIBLE );
      }

      cbWaterMark
          .setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener( ) {
            @Override
            public void
                onCheckedChanged( CompoundButton buttonView,
                    boolean isChecked ) {
              if ( buttonView.isChecked( ) ) {
                v.findViewById( R.id.llWatermarkText )
                    .setVisibility( View.VISIBLE );
                v.findViewById( R.id.ll2 )
                    .setVisibility( View.VISIBLE );
                v.findViewById( R.id.ly7 )
                    .setVisibility( View.VISIBLE );
                v.findViewById( R.id.ll6 )
                    .setVisibility( View.VISIBLE );
              } else {
                v.findViewById( R.id.llWatermarkText )
                    .setVisibility( View.GONE );
                v.findViewById( R.id.ll2 )
                    .setVisibility( View.GONE );
                v.findViewById( R.id.ly7 )
                    .setVisibility( View.GONE );
                v.findViewById( R.id.ll6 )
                    .setVisibility( View.GONE );
              }
            }
          } );

      ArrayAdapter watermarkTextAdapter =
          new ArrayAdapter( MainActivity.this,
              android.R.layout.simple_spinner_item, textItems );
      watermarkTextAdapter
          .setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      Spinner textSpinner =
          (Spinner) v.findViewById( R.id.spinnewWatermarkType );
      textSpinner.setAdapter( watermarkTextAdapter );
      // An out-of-range stored mode falls through to the last item, index 2.
      switch ( watermarkTextMode ) {
      case 0:
        textSpinner.setSelection( 0 );
        break;
      case 1:
        textSpinner.setSelection( 1 );
        break;
      default:
      case 2:
        textSpinner.setSelection( 2 );
        break;
      }
      textSpinner
          .setOnItemSelectedListener( new AdapterView.OnItemSelectedListener( ) {

            @Override
            public void onItemSelected( AdapterView<?> parent,
                View view, int position, long id ) {
              // The spinner writes the static field as soon as a selection is made. Only the OK
              // button persists it, so after Cancel the field keeps the new value for this session
              // without being saved.
              switch ( position ) {
              case 0:
                watermarkTextMode = 0;
                break;
              case 1:
                watermarkTextMode = 1;
                break;
              case 2:
                watermarkTextMode = 2;
                break;
              default:
                break;
              }

            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {
            }
          } );

      ArrayList watermarkTextPosition = new ArrayList( );
      Collections.addAll( watermarkTextPosition, getResources( )
          .getStringArray( R.array.watermark_text_position_values ) );

      ArrayAdapter watermarkTextPositionAdapter =
          new ArrayAdapter( MainActivity.this,
              android.R.layout.simple_spinner_item,
              watermarkTextPosition );
      watermarkTextPositionAdapter
          .setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      Spinner textPositionSipnner =
          (Spinner) v.findViewById( R.id.spinnewWatermarkTextPosition );
      textPositionSipnner.setAdapter( watermarkTextPositionAdapter );
      // An out-of-range stored position falls through to the last item, index 4.
      switch ( MainActivity.watermarkTextPosition ) {
      case 0:
        textPositionSipnner.setSelection( 0 );
        break;
      case 1:
        textPositionSipnner.setSelection( 1 );
        break;
      case 2:
        textPositionSipnner.setSelection( 2 );
        break;
      case 3:
        textPositionSipnner.setSelection( 3 );
        break;
      default:
      case 4:
        textPositionSipnner.setSelection( 4 );
        break;
      }

      textPositionSipnner
          .setOnItemSelectedListener( new AdapterView.OnItemSelectedListener( ) {
            @Override
            public void onItemSelected( AdapterView<?> parent,
                View view, int position, long id ) {
              switch ( position ) {
              case 0:
                MainActivity.watermarkTextPosition = 0;
                break;
              case 1:
                MainActivity.watermarkTextPosition = 1;
                break;
              case 2:
                MainActivity.watermarkTextPosition = 2;
                break;
              case 3:
                MainActivity.watermarkTextPosition = 3;
                break;
              case 4:
                MainActivity.watermarkTextPosition = 4;
                break;
              default:
                break;
              }
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {
            }
          } );

      int a = 255;
      int r = 255;
      int g = 0;
      int b = 0;

      // The colour is stored as "a,r,g,b" in decimal. A value with fewer than four parts or a
      // non-number falls back to opaque red (255,255,0,0), which is also the field's default.
      if ( watermarkTextColor != null ) {
        try {

          String[] text = watermarkTextColor.split( "," );

          a = Integer.parseInt( text[0] );
          r = Integer.parseInt( text[1] );
          g = Integer.parseInt( text[2] );
          b = Integer.parseInt( text[3] );

        } catch ( Exception ex ) {
          a = 255;
          r = 255;
          g = 0;
          b = 0;
        }
      }

      final Button btnContinue =
          (Button) v.findViewById( R.id.btnContinue );
      btnContinue.setBackgroundColor( Color.argb( a, r, g, b ) );

      btnContinue.setOnClickListener( new View.OnClickListener( ) {
        @Override
        public void onClick( View v ) {
          // The colour is parsed again at click time, because the picker below may have changed
          // watermarkTextColor since the dialog opened.
          int a = 255;
          int r = 255;
          int g = 0;
          int b = 0;

          if ( watermarkTextColor != null ) {
            try {

              String[] text = watermarkTextColor.split( "," );

              a = Integer.parseInt( text[0] );
              r = Integer.parseInt( text[1] );
              g = Integer.parseInt( text[2] );
              b = Integer.parseInt( text[3] );

            } catch ( Exception ex ) {
              a = 255;
              r = 255;
              g = 0;
              b = 0;
            }
          }

          final ColorPickerDialog colorDialog =
              new ColorPickerDialog( MainActivity.this, a, r, g,
                  b );
          colorDialog.show( );
          // prepare() is called after show().
          colorDialog.prepare( );

          colorDialog.setListener( new ColorPickListener( ) {
            @Override
            public void onColorPicked( int color ) {
              // The picked colour is saved at once, independent of the OK or Cancel buttons of the
              // outer dialog.
              watermarkTextColor =
                  Color.alpha( color ) + "," + Color.red( color )
                      + "," + Color.green( color ) + ","
                      + Color.blue( color );
              btnContinue.setBackgroundColor( Color.argb(
                  Color.alpha( color ), Color.red( color ),
                  Color.green( color ), Color.blue( color ) ) );

              SharedPreferences.Editor editor = prefs.edit( );
              editor.putString( "watermarkTextColorValue",
                  watermarkTextColor );
              editor.apply( );
            }
          } );
        }

      } );

      alertDialogBuilder
          .setTitle( getString( R.string.tap_photo_view ) );

      alertDialogBuilder
          .setPositiveButton( getString( R.string.ok ),
              new DialogInterface.OnClickListener( ) {
                @Override
                public
                    void
                    onClick( DialogInterface dialog, int id ) {
                  dialog.dismiss( );

                  // The checkbox state is applied to filterEnabled only on OK. Toggling it before
                  // that only shows or hides the option rows.
                  filterEnabled = cbWaterMark.isChecked( );

                  SharedPreferences.Editor editor = prefs.edit( );
                  editor.putBoolean( "isPhotoWaterMarkValue",
                      filterEnabled );

                  editor.putInt( "watermarkTextModeValue",
                      watermarkTextMode );
                  editor.putInt(
                      "watermarkTextPositionValue",
                      MainActivity.watermarkTextPosition );
                  editor.apply( );

                }
              } );
      alertDialogBuilder.setNegativeButton(
          getString( R.string.cancel ),
          new DialogInterface.OnClickListener( ) {
            @Override
            public void onClick( DialogInterface dialog, int id ) {
              dialog.dismiss( );

            }
          } );

      alertDialogBuilder.create( ).show( );

    }
  }

  /**
   * The input is in metres, since case 0 applies no conversion. distanceUnits 0..5 selects m, km,
   * mi, NM, yd or ft. Any other value returns "0" with no unit.
   */
  private String formatDistance( double distance ) {
    switch ( distanceUnits ) {
    case 0:
      // The value is rounded to three decimals before numberFormat applies its own digit limits.
      distance = CoordinateFormat.roundThreeDecimals( distance );
      return this.numberFormat.format( distance ) + " m";
    case 1:
      distance = CoordinateFormat
          .roundThreeDecimals( DistanceUnits.toKilometers( distance ) );
      return this.numberFormat.format( distance ) + " km";
    case 2:
      distance = CoordinateFormat
          .roundThreeDecimals( DistanceUnits.toMiles( distance ) );
      return this.numberFormat.format( distance ) + " mi";
    case 3:
      distance = CoordinateFormat
          .roundThreeDecimals( DistanceUnits.toNauticalMiles( distance ) );
      return this.numberFormat.format( distance ) + " NM";
    case 4:
      distance = CoordinateFormat
          .roundThreeDecimals( DistanceUnits.toYards( distance ) );
      return this.numberFormat.format( distance ) + " yd";
    case 5:
      distance = CoordinateFormat
          .roundThreeDecimals( DistanceUnits.toFeet( distance ) );
      return this.numberFormat.format( distance ) + " ft";
    default:
      return "0";
    }
  }

  private void showNativeAdDialog( ) {

    adDialog = new NativeAdDialog( this, nativeAd );
    adDialog.show( );

    // The layout is set after show(), once the dialog's window exists. When there is no window, a
    // toast is shown instead.
    Window window = adDialog.getWindow( );
    if ( window != null )
      window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT );
    else
      Toast
          .makeText( MainActivity.this,
              getString( R.string.ad_is_not_loaded ),
              Toast.LENGTH_SHORT ).show( );

  }

  private void scanSavedFile( ) {
    Intent mediaScanIntent = new Intent(
        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
    // photoPath must be non-null here, because new File(null) throws NullPointerException.
    File file = new File( photoPath );
    Uri contentUri = Uri.fromFile( file );
    mediaScanIntent.setData( contentUri );
    // The media-scanner broadcast runs first, then the same file is passed to addImageToGallery.
    this.sendBroadcast( mediaScanIntent );

    addImageToGallery( file );
  }

  private AdaptiveBannerSize getAdSizeFromDisplay( ) {
    Display display = getWindowManager( ).getDefaultDisplay( );
    DisplayMetrics outMetrics = new DisplayMetrics( );
    display.getMetrics( outMetrics );

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Converts physical pixels to density-independent width. Example: 1080 px at density 2.625
    // gives 411 dp.
    int adWidth = (int) ( widthPixels / density );

    return AdaptiveBannerSize.fromWidth( this, adWidth );
  }

  private AdaptiveBannerSize getAdSizeFromContainer( ) {
    // getCurrentWindowMetrics exists only from API 30, so this variant needs API 30 or later.
    Rect bounds = getWindowManager( ).getCurrentWindowMetrics( )
        .getBounds( );

    float adViewWidthPixels = adContainer.getWidth( );

    // The container reports 0 width before it is laid out, so the whole window width is used
    // instead.
    if ( adViewWidthPixels == 0 ) {
      adViewWidthPixels = bounds.width( );
    }

    float density = getResources( ).getDisplayMetrics( ).density;
    int adWidth = (int) ( adViewWidthPixels / density );

    return AdaptiveBannerSize.fromWidth( this, adWidth );
  }

  private void updateGeoidAltitude( final double lat,
      final double lon,
      final double alt )
          throws IOException {

    // Row in the geoid grid, four rows per degree counted down from the north pole. Example: lat
    // 45.1 gives (90 - 45.1) * 4 = 179.6, floored to row 179.
    final double rowPosition = ( 90.0 - lat ) * 4.0;
    InputStream geoid = null;
    try {
      // Longitude is shifted into 0..360 so the column is never negative. Example: -10 becomes
      // 350, giving column 350 * 4 = 1400.
      final double lonPositive = ( lon >= 0.0 ) ? lon : lon + 360.0;
      // Each row holds 1440 entries (360 degrees * 4) of 2 bytes each, so the byte offset is (row
      // * 1440 + column) * 2. Example: row 179, column 1400 gives (257760 + 1400) * 2 = 518320.
      final int index = ( (int) Math.floor( rowPosition ) * 1440
          + (int) Math.floor( lonPositive * 4.0 ) ) * 2;
      int offset;

      /*
       * Geoid offset to be subtracted from the altitude.
       * The last looked-up value is cached.
       */

      if ( ( cachedGeoidIndex < 0 )
          || ( index != cachedGeoidIndex ) ) {

        // The asset is opened only on a cache miss and closed in the finally block below. The
        // cache is static, so it is shared by every instance of this activity.
        geoid = this.getAssets( ).open( "WW15MGH.DAC" );
        geoid.skip( index );
        ByteBuffer raw = ByteBuffer.allocate( 2 );
        // Entries are read as signed big-endian 16-bit values, so negative offsets keep their
        // sign.
        raw.order( ByteOrder.BIG_ENDIAN );
        raw.put( (byte) geoid.read( ) );
        raw.put( (byte) geoid.read( ) );
        offset = raw.getShort( 0 );
        cachedGeoidIndex = index;
        cachedGeoidOffset = offset;
      } else {
        offset = cachedGeoidOffset;
      }

      // The stored value is divided by 100 before use. Example: a raw 1234 gives 12.34, so an
      // altitude of 50.00 becomes 37.66.
      final double altOffset = offset / 100.0;
      final double amsl = alt - altOffset;

      // When compassEnabled is set the text is in metres, otherwise in feet. A negative result is
      // labelled "bsl." but the number keeps its minus sign.
      if ( compassEnabled ) {
        lastNmeaSentence =
            CoordinateFormat.roundTwoDecimals( amsl ) + " m asl.";
        if ( amsl < 0 )
          lastNmeaSentence =
              CoordinateFormat.roundTwoDecimals( amsl )
                  + " m bsl.";
      } else {
        // Converts metres to feet. Example: 100 m / 0.3048 = 328.08 ft.
        final double alt3 = amsl / 0.3048f;
        lastNmeaSentence =
            CoordinateFormat.roundTwoDecimals( alt3 ) + " ft asl.";
        if ( amsl < 0 )
          lastNmeaSentence =
              CoordinateFormat.roundTwoDecimals( alt3 )
                  + " ft bsl.";
      }

      // Both views show the same text, and the same string is kept in lastNmeaSentence.
      latitudeView.setText( lastNmeaSentence );
      altitudeSummaryView.setText( lastNmeaSentence );

    } finally {
      if ( geoid != null )
        try {
          geoid.close( );
        } catch ( IOException ignored ) {
        }
    }

  }

  private void updateRotationMatrix( float[] event ) {

    // Only the first four values are copied. The event array must hold at least four, or arraycopy
    // throws.
    System.arraycopy( event, 0, mQuaternion, 0, 4 );

    SensorManager.getRotationMatrixFromVector( mRotationMatrix,
        mQuaternion );
  }

  private void updateGpsSatellites( ) {
    // Below API 23 no runtime check is needed. Without permission, the previously fetched status
    // (possibly null) is kept.
    if ( Build.VERSION.SDK_INT < 23 || ContextCompat
        .checkSelfPermission( this,
            android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
      // getGpsStatus refills the object it is given and creates a new one when passed null.
      mGpsStatus = mLocationManager.getGpsStatus( mGpsStatus );
    }
    // With no status yet, the satellite list and legend are left unchanged.
    if ( mGpsStatus == null )
      return;

    satelliteText = "";

    Iterable<GpsSatellite> satellites =
        mGpsStatus.getSatellites( );

    Iterator<GpsSatellite> sat = satellites.iterator( );
    String text;
    while ( sat.hasNext( ) ) {
      final GpsSatellite satellite = sat.next( );

      text = satellite.usedInFix( ) ? "\u2713" : "x";

      satelliteText = satelliteText + satellite.getPrn( )
          + "         " + text + "     " + satellite.getSnr( )
          + "     " + satellite.getAzimuth( ) + "\u00b0" + "     "
          + satellite.getElevation( ) + "\u00b0" + "     "
          + ConstellationNames.prnName( satellite.getPrn( ) ) + "\n";

    }

    gridRefView.setText( getString( R.string.satelite_legend ) );
    altitudeView2.setText( satelliteText );

  }

  /**
   * The listener objects are created before any check, so the fields are set even when
   * registration is skipped below.
   */
  private void registerGnssListeners( ) {
    if ( Build.VERSION.SDK_INT >= 24 ) {
      createGnssCallback( );
      createNmeaMessageListener( );
    } else {
      createNmeaListener( );
    }

    // Without fine-location permission this returns silently and registers nothing.
    if ( Build.VERSION.SDK_INT >= 23 ) {

      if ( ContextCompat.checkSelfPermission( MainActivity.this,
          android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
        return;
      }

      mLocationManager = (LocationManager) getSystemService(
          Context.LOCATION_SERVICE );

      if ( !mLocationManager
          .isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
        showGpsDisabledDialog( );
        return;
      }

      // From API 24 the GnssStatus callback and OnNmeaMessageListener are used, and the early
      // return keeps the older listeners from also being added.
      if ( Build.VERSION.SDK_INT >= 24 ) {
        mLocationManager.registerGnssStatusCallback(
            mGnssCallback );
        mLocationManager.addNmeaListener( mNmeaListener );
        return;
      }
    } else {
      mLocationManager = (LocationManager) getSystemService(
          Context.LOCATION_SERVICE );

      if ( !mLocationManager
          .isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
        showGpsDisabledDialog( );
        return;
      }
    }

    // Reached only below API 24: on API 23 with permission granted, or on older versions.
    mLocationManager.addGpsStatusListener( mGpsStatusListener );
    mLocationManager.addNmeaListener( mNmeaListener2 );
  }

  /**
   * The button is hidden first, so it stays hidden on every early return below.
   */
  private void startGpsTracking( ) {
    gpsButton.setVisibility( View.GONE );
    if ( getPackageManager( )
        .hasSystemFeature( PackageManager.FEATURE_LOCATION_GPS ) ) {
      if ( Build.VERSION.SDK_INT >= 24 ) {
        createGnssCallback( );
        createNmeaMessageListener( );
      } else {
        createNmeaListener( );
      }

      findViewById( R.id.llAltitude ).setVisibility(
          View.VISIBLE );
      findViewById( R.id.llSpeed ).setVisibility( View.VISIBLE );

      if ( Build.VERSION.SDK_INT >= 23 ) {

        if ( ContextCompat.checkSelfPermission( MainActivity.this,
            android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {

          mLocationManager = (LocationManager) getSystemService(
              Context.LOCATION_SERVICE );

          if ( !mLocationManager
              .isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            showGpsDisabledDialog( );
            return;
          }

          if ( Build.VERSION.SDK_INT >= 24 ) {
            mLocationManager.registerGnssStatusCallback(
                mGnssCallback );
            mLocationManager.addNmeaListener( mNmeaListener );
          } else {
            mLocationManager
                .addGpsStatusListener( mGpsStatusListener );
            mLocationManager
                .addNmeaListener( mNmeaListener2 );
          }

        } else {
          return;
        }
      } else {
        mLocationManager = (LocationManager) getSystemService(
            Context.LOCATION_SERVICE );

        if ( !mLocationManager
            .isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
          showGpsDisabledDialog( );
          return;
        }

        mLocationManager.addGpsStatusListener( mGpsStatusListener );
        mLocationManager.addNmeaListener( mNmeaListener2 );

      }

      // Updates are requested every 2000 ms with a 0 m minimum distance, so movement alone never
      // suppresses a fix. This point is not reached when GPS is disabled or permission is missing.
      long G_CHANGE_TIME_MILIS = 2000L;
      mLocationManager.requestLocationUpdates(
          LocationManager.GPS_PROVIDER,
          G_CHANGE_TIME_MILIS, 0.0F, mLocationListener );

    } else {
      showMessage( "Failed to read GPS.." );
    }

  }

}
