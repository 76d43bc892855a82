/*
 * Holds an activity and passes it, with the feedback address from the shared common config, to
 * FeedbackSender; each getInstance builds a new holder.
 */
package com.mellario.classschedule.util;

import android.app.Activity;

import com.cysano.common.preferences.CommonConfig;
import com.cysano.common.rate.FeedbackSender;

/**
 * Writes a suggestion mail to the feedback address.
 */
public class SendMailUtility {
    private Activity activity;

    private SendMailUtility(Activity activity) {
        this.activity = activity;
    }

    public static SendMailUtility getInstance(Activity activity) {
        return new SendMailUtility(activity);
    }

    public void sendEmail() {
        // The address is read when the mail is sent, not when the holder is built.
        FeedbackSender.sendEmail(CommonConfig.sharedCommonConfig.feedbackEmailAddress, activity);
    }
}
