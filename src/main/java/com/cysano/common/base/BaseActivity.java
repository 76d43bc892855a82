package com.cysano.common.base;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 带横幅广告的页面基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 放横幅广告的容器
     */
    protected abstract ViewGroup getBannerViewContainer();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup container = getBannerViewContainer();
        if (container != null) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
