/*
 * Dialog with one button that closes it and an optional native ad shown in a template view; the ad
 * given to the constructor is bound only when onCreate runs.
 */
package app.geo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import info.evdeza.yytestgps.R;

public class NativeAdDialog extends Dialog {
    Activity activity;
    NativeAd nativeAd;

    public NativeAdDialog(Activity activity, NativeAd nativeAd) {
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nativeadpremium);

        Button btnYes = (Button) findViewById(R.id.okay);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TemplateView templateView = findViewById(R.id.native_exit);
        // A null ad hides the template completely instead of leaving an empty slot.
        if(nativeAd == null){
            templateView.setVisibility(View.GONE);
        }else{
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(nativeAd);
        }


    }
}
