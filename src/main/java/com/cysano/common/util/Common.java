package com.cysano.common.util;

import android.app.Application;

public class Common {
    public static Application application;

    /**
     * 保存应用，供公共库使用
     */
    public static void init(Application app) {
        application = app;
    }
}
