package com.cysano.common.feedback.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 公共库页面的基类
 */
public class RBActivity extends AppCompatActivity {
}
