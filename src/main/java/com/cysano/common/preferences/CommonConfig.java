package com.cysano.common.preferences;

/**
 * 公共库的反馈配置
 */
public class CommonConfig {
    public static CommonConfig sharedCommonConfig = new CommonConfig();

    /**
     * 反馈邮箱，由 JumpContactOperation.setContactEmail 设置
     */
    public String feedbackEmailAddress;
}
