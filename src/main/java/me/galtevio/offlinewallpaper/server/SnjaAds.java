/*
 * Shows banner and full-screen ads through the Google Mobile Ads and StartApp SDKs, and limits
 * full-screen ads by a time interval. The constructor starts both SDKs and preloads an AdMob
 * interstitial. show() checks the time since the last full-screen ad, shows the interstitial if it
 * has loaded, and otherwise falls back to StartApp. The last-showing time is held in a field and
 * in the "adstimer" preferences.
 */
package me.galtevio.offlinewallpaper.server;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Date;

import me.galtevio.offlinewallpaper.ConfigApp;

public class SnjaAds {
    Context context;
    SharedPreferences sp;
    private int INTERVAL;
    private long last_showing;
    InterstitialAd interstitialAd;

    public SnjaAds(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("adstimer", Context.MODE_PRIVATE);
        restart();
    }

    private void restart() {
        last_showing = sp.getLong("ads", new Date().getTime());
        INTERVAL = ConfigApp.DELAY_ADS;
        // The stored time is replaced by a fixed past date, so the first show() call after
        // construction passes the interval check.
        last_showing = new Date("01/01/2018").getTime();
        sp.edit().putLong("ads", last_showing).apply();

        MobileAds.initialize(context);
        if(!ConfigApp.ADMOB_INT.trim().isEmpty()) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ConfigApp.ADMOB_INT);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        if(!ConfigApp.STARTAPP_ID.trim().isEmpty()) {
            // The context is cast to Activity, so an Activity must be passed in whenever a
            // StartApp id is set.
            StartAppSDK.init((Activity) context, ConfigApp.STARTAPP_ID);
        }
    }

    public void banner(final ViewGroup container) {
        banner(container, AdSize.SMART_BANNER);
    }

    public void banner(final ViewGroup container, AdSize size) {

        if (ConfigApp.ADMOB_BAN.trim().isEmpty()) {
            return;
        }

        // Clearing the container first keeps repeated calls from stacking banners.
        container.removeAllViews();

        AdView adView = new AdView(context);
        adView.setAdUnitId(ConfigApp.ADMOB_BAN);
        adView.setAdSize(size);
        container.addView(adView);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When loading fails, the container is emptied so no blank ad view is left on
                // screen.
                container.removeAllViews();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void show() {

        Date now = new Date();
        // The gap is measured in whole seconds: with an INTERVAL of 60, a call 61 seconds after
        // the last showing goes ahead and one at 60 does not.
        long secondsSinceLast = (now.getTime() - last_showing) / 1000;

        if (secondsSinceLast > INTERVAL) {
            // The timestamp is reset before any ad is tried, so the interval restarts even when
            // neither network shows an ad.
            this.last_showing = now.getTime();
            sp.edit().putLong("ads", this.last_showing).apply();

            boolean didnotshow = true;
            if (!ConfigApp.ADMOB_INT.trim().isEmpty()) {
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                    didnotshow = false;
                }
            }
            interstitialAd.loadAd(new AdRequest.Builder().build());
            if (!ConfigApp.STARTAPP_ID.trim().isEmpty()) {
                if (didnotshow) {
                    StartAppAd.showAd(context);
                }
            }
        }
    }
}
