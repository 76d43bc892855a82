// Stand-in for Google Mobile Ads' AdView: an empty FrameLayout; no ad ever loads, so nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad network exists here: the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
