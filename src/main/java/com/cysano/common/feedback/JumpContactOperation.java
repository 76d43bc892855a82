package com.cysano.common.feedback;

import com.cysano.common.preferences.CommonConfig;

/**
 * 联系方式
 */
public class JumpContactOperation {
    public static String contactNumber;

    public static void setContactNumber(String number) {
        contactNumber = number;
    }

    /**
     * 反馈邮件发往这个地址
     */
    public static void setContactEmail(String email) {
        CommonConfig.sharedCommonConfig.feedbackEmailAddress = email;
    }
}
