/* Stand-in for Google Mobile Ads' ad views (an ad service): an empty View that never shows an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class BaseAdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Does nothing here; the real loadAd requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
