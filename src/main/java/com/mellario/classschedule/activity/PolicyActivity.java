/*
 * Shows a text document from the app's assets in a TextView. The launching intent's "extra" string
 * picks the "policy" or "user" document, and the current value of the policy string resource picks
 * the Chinese or English copy. onCreate chooses the document type, loadLocalizedDocument appends
 * the language suffix, and loadAssetText reads the asset into the view.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mellario.classschedule.R;

import java.io.IOException;
import java.io.InputStream;

public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        String extra = getIntent().getStringExtra("extra");
        // Any extra other than "policy" falls through to the "user" document, so "user_cn.txt" or
        // "user_en.txt" is the default.
        if (extra.equals("policy")) {
            loadLocalizedDocument("policy");
        } else {
            loadLocalizedDocument("user");
        }
    }
    /**
     * 读取文件并显示到页面
     */
    private void loadLocalizedDocument(String type) {
        String policy = getResources().getString(R.string.policy);
        // When the localized resource equals this Chinese text the Chinese copy is used; for
        // example, type "policy" becomes "policy_cn.txt", and any other resource value gives
        // "policy_en.txt".
        if (policy.equals("隐私协议")) {
            loadAssetText(type + "_cn.txt");
        } else {
            loadAssetText(type + "_en.txt");
        }

    }
    private void loadAssetText(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            TextView tv = findViewById(R.id.tv);
            tv.setText(text);
        } catch (IOException e) {
            // A missing or unreadable asset is rethrown unchecked, so the activity crashes instead
            // of showing an empty page.
            throw new RuntimeException(e);
        }
    }
}
