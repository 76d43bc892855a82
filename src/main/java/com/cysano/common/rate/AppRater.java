package com.cysano.common.rate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cysano.common.R;

/**
 * 评分
 */
public class AppRater {
    public static AppRater defaultAppRater = new AppRater();

    public static class RateText {
        public int starImageResId;
        public String message;
        public String rateButtonTitle;
        public String exitButtonTitle;
        public String suggestionButtonTitle;
    }

    public RateText getRateText(Activity activity) {
        RateText rateText = new RateText();
        rateText.starImageResId = R.drawable.common_rate_star;
        rateText.message = activity.getString(R.string.common_rate_message);
        rateText.rateButtonTitle = activity.getString(R.string.common_rate_button);
        rateText.exitButtonTitle = activity.getString(R.string.common_rate_exit);
        rateText.suggestionButtonTitle = activity.getString(R.string.common_rate_suggestion);
        return rateText;
    }

    /**
     * 打开应用市场的详情页；没有应用市场时什么也不做
     */
    public void goRating(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            activity.startActivity(intent);
        }
    }
}
