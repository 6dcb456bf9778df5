/*
 * Supplies splash ads through the SDK's SplashAD class as one AdProvider. getInstance creates a
 * shared instance on first use and, on every call, passes the activity, ad container and handler
 * from AppConfig to attach and then runs loadIds, which fills the static AdIds fields once per
 * instance, either from preferences or from a built-in set chosen by app variant. loadSplashAd and
 * showSplashAd both build a SplashAD from those ids and route its callbacks to the AdProvider
 * hooks for show, click and finish. closeAd drops the ad, calls release and clears the shared
 * instance, so the next getInstance builds a new object and loads ids again.
 */
package com.minetro.gdt;

import android.view.View;
import com.minetro.ad.AdIds;
import com.minetro.ad.AdProvider;
import com.minetro.app.AppConfig;
import com.minetro.util.Logger;
import com.minetro.util.Preferences;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtAd extends AdProvider {
    /**
     * Shared instance created lazily by getInstance and set back to null by closeAd.
     */
    private static GdtAd instance;

    /**
     * Current splash ad; each load or show replaces the reference, and closeAd drops it.
     */
    private SplashAD splashAd;

    /**
     * Kept per instance, so a new instance created after closeAd reads the ids again.
     */
    private boolean idsLoaded = false;

    public GdtAd() {
        super("GDTAD");
        Logger.log("GDTAD getGDTAD");
    }

    /**
     * attach and loadIds run on each call, not only on creation, so the returned instance holds
     * the activity, container and handler AppConfig has at that moment; loadIds itself returns at
     * once after its first full run.
     */
    public static GdtAd getInstance() {
        if (instance == null) {
            instance = new GdtAd();
        }
        instance.attach(AppConfig.activity);
        instance.attach(AppConfig.adContainer);
        instance.attach(AppConfig.handler);
        instance.loadIds();
        return instance;
    }

    @Override
    public void loadIds() {
        if (idsLoaded) {
            return;
        }

        // Use the ids stored in preferences when enabled, otherwise fall back to the built-in set
        boolean loadfailed = false;
        try {
            // Stored ids are used only when the enabled flag is true; the stored string lists them
            // comma-separated in the order app, banner, interstitial, splash, native, video.
            if (Preferences.getInstance().getBoolean(AppConfig.GDT_IDS_ENABLED_KEY, false)) {
                String key = AppConfig.GDT_IDS_KEY;
                // This default has two fields, so a missing key fails the length check below and
                // falls back.
                String value = "0,0";
                String[] ids = Preferences.getInstance().getString(key, value).split(",");

                // At least six fields are needed and extra fields are ignored. Example:
                // "a,b,c,d,e" has five fields and falls back, while "a,b,c,d,e,f,g" assigns a to
                // f.
                if (ids.length > 5) {
                    AdIds.appId = ids[0];
                    AdIds.bannerId = ids[1];
                    AdIds.interstitialId = ids[2];
                    AdIds.splashId = ids[3];
                    AdIds.nativeId = ids[4];
                    AdIds.videoId = ids[5];
                } else {
                    loadfailed = true;
                }
            } else {
                loadfailed = true;
            }
        } catch (Exception exception) {
            // Any exception while reading preferences also leads to the fallback instead of
            // propagating to the caller.
            exception.printStackTrace();
            Logger.log(exception.getMessage());
            loadfailed = true;
        }

        // The fallback set is chosen by AppConfig.appVariant; variants 7 and 8 use the same ids as
        // variant 5, and a variant with no case leaves every AdIds field as it was.
        if (loadfailed) {
            switch (AppConfig.appVariant) {
                default:
                    break;
                case 1:
                    AdIds.appId = "YOUR_GDT_APP_ID_1";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_1";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_1";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_1";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_1";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_1";
                    break;
                case 2:
                    AdIds.appId = "YOUR_GDT_APP_ID_2";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_2";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_2";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_2";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_2";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_2";
                    break;
                case 3:
                    AdIds.appId = "YOUR_GDT_APP_ID_3";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_3";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_3";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_3";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_3";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_3";
                    break;
                case 4:
                    AdIds.appId = "YOUR_GDT_APP_ID_4";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_4";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_4";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_4";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_4";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_4";
                    break;
                case 5:
                    AdIds.appId = "YOUR_GDT_APP_ID_5";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_5";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_5";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_5";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_5";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_5";
                    break;
                case 6:
                    AdIds.appId = "YOUR_GDT_APP_ID_6";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_6";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_6";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_6";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_6";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_6";
                    break;
                case 7:
                    AdIds.appId = "YOUR_GDT_APP_ID_5";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_5";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_5";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_5";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_5";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_5";
                    break;
                case 8:
                    AdIds.appId = "YOUR_GDT_APP_ID_5";
                    AdIds.bannerId = "YOUR_GDT_BANNER_ID_5";
                    AdIds.interstitialId = "YOUR_GDT_INTERSTITIAL_ID_5";
                    AdIds.splashId = "YOUR_GDT_SPLASH_ID_5";
                    AdIds.nativeId = "YOUR_GDT_NATIVE_ID_5";
                    AdIds.videoId = "YOUR_GDT_VIDEO_ID_5";
                    break;
            }
        }

        // Set even when the fallback changed nothing, so later calls on this instance never read
        // preferences again.
        idsLoaded = true;
        Logger.log("AD_GDT_APPID:" + AdIds.appId);
        Logger.log("AD_GDT_BANNERID:" + AdIds.bannerId);
        Logger.log("AD_GDT_INSERTID:" + AdIds.interstitialId);
        Logger.log("AD_GDT_SPLASHID:" + AdIds.splashId);
        Logger.log("AD_GTD_NATIVEID:" + AdIds.nativeId);
        Logger.log("AD_GTD_VIDEOID:" + AdIds.videoId);
    }

    /**
     * Makes the container visible, then builds the splash ad; an earlier ad reference is simply
     * dropped. No-ad and dismiss both end in finishAd, presentation calls reportShow and a click
     * calls reportClick, each with argument 1, while tick and exposure only log.
     */
    @Override
    public void loadSplashAd() {
        if (splashAd != null) {
            splashAd = null;
        }
        getContainer().setVisibility(View.VISIBLE);
        splashAd = new SplashAD(getActivity(), getContainer(), AdIds.appId, AdIds.splashId, new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                Logger.log("GDTLoad onNoAD:" + error.getErrorCode() + "," + error.getErrorMsg());
                finishAd();
            }

            @Override
            public void onADPresent() {
                Logger.log("GDTLoad  present");
                reportShow(1);
            }

            @Override
            public void onADDismissed() {
                Logger.log("GDTLoad onAdDismissed");
                finishAd();
            }

            @Override
            public void onADClicked() {
                Logger.log("GDTLoad onADClicked");
                reportClick(1);
            }

            @Override
            public void onADTick(long millis) {
                Logger.log("GDTLoad  onADTick:" + millis);
            }

            @Override
            public void onADExposure() {
                Logger.log("GDTLoad onADExposure");
            }
        });
        // Logs the container size as it is right after the ad object is constructed.
        Logger.log("GDTshowLoadAD H:" + getContainer().getHeight() + ",W:" + getContainer().getWidth());
    }

    /**
     * Same flow and callback handling as loadSplashAd, apart from log tags, except that it does
     * not touch the container's visibility, so the container keeps whatever visibility it already
     * has.
     */
    @Override
    public void showSplashAd() {
        if (splashAd != null) {
            splashAd = null;
        }
        splashAd = new SplashAD(getActivity(), getContainer(), AdIds.appId, AdIds.splashId, new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                Logger.log("GDTSplash onNoAD:" + error.getErrorCode() + "," + error.getErrorMsg());
                finishAd();
            }

            @Override
            public void onADPresent() {
                Logger.log("GDTsplash  present");
                reportShow(1);
            }

            @Override
            public void onADDismissed() {
                Logger.log("GDTSplash onAdDismissed");
                finishAd();
            }

            @Override
            public void onADClicked() {
                Logger.log("GDTSplash onADClicked");
                reportClick(1);
            }

            @Override
            public void onADTick(long millis) {
                Logger.log("GDTsplash  onADTick:" + millis);
            }

            @Override
            public void onADExposure() {
                Logger.log("GDTLoad onADExposure");
            }
        });
        Logger.log("GDTshowSplashAD H:" + getContainer().getHeight() + ",W:" + getContainer().getWidth());
    }

    /**
     * release runs before instance is cleared; afterwards the next getInstance creates a new
     * object with idsLoaded false, while any caller still holding the old reference keeps using
     * it.
     */
    @Override
    public void closeAd() {
        if (splashAd != null) {
            splashAd = null;
        }
        release();
        instance = null;
        Logger.log("GDTcloseAD");
    }
}
