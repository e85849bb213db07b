/*
 * Exit confirmation dialog with an optional native ad: Yes finishes the hosting activity, No only
 * closes the dialog, and a null ad hides the ad template.
 */
package app.geo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import info.evdeza.yytestgps.R;

// exit apps confirmation dialog with native ads
public class NativeAdExitDialog extends Dialog {
    Activity activity;

    NativeAd nativeAd;

    public NativeAdExitDialog(Activity activity, NativeAd nativeAd) {
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The no-title feature has to be requested before setContentView; requesting it after the
        // content is set throws a runtime exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nativeadexit);

        Button btnYes = (Button) findViewById(R.id.btnYes);
        Button btnNo = (Button) findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity that was passed in, not just the dialog, is what makes
                // Yes exit the screen.
                activity.finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TemplateView templateView = findViewById(R.id.native_exit);
        if(nativeAd == null){
            templateView.setVisibility(View.GONE);
        }else{
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(nativeAd);
        }
    }
}
