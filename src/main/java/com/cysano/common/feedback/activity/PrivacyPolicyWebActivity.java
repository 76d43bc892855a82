/*
 * Shows the user-agreement and privacy-terms screen, which takes its URL from the launching intent
 * and hides its progress bar at creation, and closes itself when any view it listens to is
 * clicked.
 */
package com.cysano.common.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.cysano.common.R;

/**
 * 用户协议和隐私条款
 */

public class PrivacyPolicyWebActivity extends RBActivity implements View.OnClickListener {
	
	private String webUrl="";
	
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_web);
        Intent intent=getIntent();
        // getStringExtra returns null when the launching intent has no extra under this key, so
        // webUrl can be null after this line despite its empty-string default.
        webUrl=intent.getStringExtra("WENJUAN_URL_KEY");
        progressBar=(ProgressBar)findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 返回上个页面 
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
