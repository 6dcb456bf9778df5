package com.vallemex.advertsdk;

import android.view.KeyEvent;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt): it shows no ad, so it consumes no key.
 */
public class KkAdManager {
    private static final KkAdManager instance = new KkAdManager();

    public static KkAdManager getInstance() {
        return instance;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
