// Stand-in for the ads SDK's InterstitialAd: the ad service is not rebuilt and no machine here may
// reach it. An ad is loaded once loadAd is called; show puts nothing on screen and ends that loaded state.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
