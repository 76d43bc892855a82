package com.cysano.common.feedback.activity;

/**
 * 意见反馈页面的配置：提交地址和应用名
 */
public class FeedbackInputActivity extends RBActivity {
    public static String feedbackUrl;
    public static String appName;
}
