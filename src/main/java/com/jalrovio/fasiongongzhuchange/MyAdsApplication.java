/*
 * Application class whose onCreate calls only configGdt, and configGdt has an empty body.
 * InitVivoSDK starts VivoUnionSDK with a privacy flag based on a stored first-run time.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.Application;
import android.content.SharedPreferences;

import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class MyAdsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        configGdt();
    }

    private void InitVivoSDK()
    {
        SharedPreferences settings = getSharedPreferences("FirstRunTime", MODE_PRIVATE);
        long firstRunTime = settings.getLong("First", 0);
        boolean isAgreePrivacy = false;
        VivoConfigInfo config = new VivoConfigInfo();
        // A stored First value of 0, including the default for a key that was never written,
        // counts as privacy not accepted; any other value counts as accepted.
        if (firstRunTime == 0){
            isAgreePrivacy = false;
        }else{
            isAgreePrivacy = true;
        }
        config.setPassPrivacy(isAgreePrivacy);
        VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false, config);
    }
    public void configGdt() {
    }
}
