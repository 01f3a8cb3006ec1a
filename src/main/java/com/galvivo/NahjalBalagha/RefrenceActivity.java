/*
 * Shows the reference screen full screen and, on every resume, decides which one of four ad views
 * (pandora_banner, appBrain with its appbrain_icon, and the Google mobile ads banner mAdView) is
 * visible. The views are looked up once in onCreate so that onResume and the ad listeners can
 * toggle them. The choice comes from the shared Pandora singleton: when exchange ads are on, a
 * banner and an interstitial are requested and visibility depends on whether Pandora's banner code
 * is ready and what it is. When only a banner code is set, the Pandora banner alone is shown. When
 * neither holds, the views keep their layout visibility and only a log line is written.
 */
package com.galvivo.NahjalBalagha;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prirovio.Banner.ad;
import com.prirovio.Pandora;

public class RefrenceActivity extends Activity {
    private InterstitialAd mInterstitialAd;
    private InterstitialBuilder interstitialBuilder;
    ad pandora_banner;
    private AppBrainBanner appBrain;
    private AdView mAdView;
    ImageView appbrain_icon;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.manba);
        pandora_banner = findViewById(R.id.pandora_banner);
        appBrain = findViewById(R.id.appbrain);
        mAdView = findViewById(R.id.adView);
        appbrain_icon = findViewById(R.id.appbrain_icon);
    }
    @Override
    protected void onResume() {
        super.onResume();
   // Any ad work needs either a positive banner code or exchange ads; otherwise the method only
   // logs.
   if (Pandora.get().get_Banner_Code() > 0 || Pandora.get().showExchangeAds())
        {if (Pandora.get().showExchangeAds()) {

            // Every ad request here is capped at the content rating held in string resources, so
            // the banner and both interstitial loads use the same rating.
            AdRequest adRequest = new AdRequest.Builder()
                    .setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
            mAdView.loadAd(adRequest);

            // A new interstitial object is built on each resume, which replaces the previous one
            // in the field.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_fullscreen_banner));
            adRequest = new AdRequest.Builder()
                    .setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
            mInterstitialAd.loadAd(adRequest);
            // Reloading as soon as the interstitial closes keeps a fresh ad loaded for the next
            // showing.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder()
                            .setMaxAdContentRating(getResources().getString(R.string.content_rating)).build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });
            // Fallback when the banner fails: the Pandora banner if its code is ready, otherwise
            // the AppBrain banner with its icon; the failed AdMob view is hidden in both cases.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (Pandora.get().is_Banner_Code_Ready()) {
                        mAdView.setVisibility(View.GONE);
                        pandora_banner.setVisibility(View.VISIBLE);
                        appBrain.setVisibility(View.GONE);
                        appbrain_icon.setVisibility(View.GONE);
                    } else {
                        appBrain.setVisibility(View.VISIBLE);
                        appbrain_icon.setVisibility(View.VISIBLE);
                        pandora_banner.setVisibility(View.GONE);
                        mAdView.setVisibility(View.GONE);
                    }
                }
            });
            // Initial pick, before the banner result is known: code ready and equal to 1 shows the
            // Pandora banner; code ready with any other value shows mAdView while it is loading,
            // else the Pandora banner; code not ready shows mAdView.
            if (Pandora.get().is_Banner_Code_Ready()) {
                if (Pandora.get().get_Banner_Code() == 1) {
                    pandora_banner.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    appBrain.setVisibility(View.GONE);
                    appbrain_icon.setVisibility(View.GONE);
                } else {
                    if (mAdView.isLoading()) {
                        mAdView.setVisibility(View.VISIBLE);
                        pandora_banner.setVisibility(View.GONE);
                        appBrain.setVisibility(View.GONE);
                        appbrain_icon.setVisibility(View.GONE);
                    } else {
                        pandora_banner.setVisibility(View.VISIBLE);
                        mAdView.setVisibility(View.GONE);
                        appBrain.setVisibility(View.GONE);
                        appbrain_icon.setVisibility(View.GONE);
                    }
                }
            } else {
                mAdView.setVisibility(View.VISIBLE);
                pandora_banner.setVisibility(View.GONE);
                appBrain.setVisibility(View.GONE);
                appbrain_icon.setVisibility(View.GONE);
            }
        } else {
            // Without exchange ads nothing is loaded, so only a positive banner code changes
            // visibility.
            if (Pandora.get().get_Banner_Code() > 0) {
                pandora_banner.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                appBrain.setVisibility(View.GONE);
                appbrain_icon.setVisibility(View.GONE);
            }}
        }
        else{ Log.i("checkAds","No_Ads");}
    }
}
