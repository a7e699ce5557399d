// Stand-in for Google's ads SDK, which is not served here and is not rebuilt: there is no ad
// network, so no ad ever loads, isLoaded answers false and the screens go on without one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
