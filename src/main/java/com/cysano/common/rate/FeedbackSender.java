package com.cysano.common.rate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class FeedbackSender {

    /**
     * 给反馈邮箱写邮件；没有邮件应用时什么也不做
     */
    public static void sendEmail(String address, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
