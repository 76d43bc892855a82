/*
 * Tests the in-app web page, the policy screen and the find tab's links under Robolectric. open()
 * calls WebActivity's static start from a bare FragmentActivity and then builds the intent it
 * recorded into a live WebActivity. ShadowWebView only records loads, so the tests invoke the
 * page's WebViewClient and WebChromeClient callbacks themselves. Through these callbacks they
 * check the loading dialog and the fallback to the local asset. That fallback happens on a page
 * error, after 3 s without finishing, or when there is no URL. The loading dialog is held
 * statically, so it is dismissed after every test.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellario.classschedule.activity.PolicyActivity;
import com.mellario.classschedule.activity.WebActivity;
import com.mellario.classschedule.fragment.FindFragment;
import com.mellario.classschedule.util.LoadingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String URL = "https://page.example/a";
    /**
     * The asset that open() names as the local file ("policy_cn.txt"), as WebView addresses it.
     */
    private static final String LOCAL = "file:///android_asset/policy_cn.txt";
    private FragmentActivity host;
    private WebActivity page;
    private WebView web;
    private ShadowWebView shadow;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After // the dialog is static and outlives the test
    public void tearDown() {
        LoadingUtil.dismiss();
    }

    private void open(String url, boolean goBack) {
        // Passes the URL, the title that is later checked on screen, the local asset file name and
        // whether back should go back inside the page.
        WebActivity.start(host, url, "标题", "policy_cn.txt", goBack);
        // getNextStartedActivity takes the intent that start recorded, so the built activity gets
        // the same extras.
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        web = (WebView) page.findViewById(R.id.rl_info);
        shadow = shadowOf(web);
        if (url != null) {
            // The shadow runs no load, so page start is reported by hand. With no URL it is
            // skipped, because the local file loads at once.
            shadow.getWebViewClient().onPageStarted(web, url, null);
        }
    }

    @Test
    public void pageShowsTitleLoadsUrlWithLoadingDialogAndBackButtonCloses() {
        open(URL, false);
        assertEquals("标题", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Progress 100 counts as finished, which hides the loading dialog.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Idling past the 3 s fallback timer leaves the URL in place, so finishing cancels the
        // fallback.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(URL, shadow.getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void errorForThePageOnlyLoadsTheLocalFile() {
        open(URL, false);
        // The error is for a sub-resource (a stylesheet), not the page, so nothing changes. -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadow.getWebViewClient().onReceivedError(web, -2, "", "https://page.example/a.css");
        assertEquals(URL, shadow.getLastLoadedUrl());
        // An error for the page's own URL switches to the local file and closes the loading
        // dialog.
        shadow.getWebViewClient().onReceivedError(web, -2, "", URL);
        assertEquals(LOCAL, shadow.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void threeSecondsWithoutFinishingLoadTheLocalFile() {
        open(URL, false);
        // 2900 ms after opening nothing has changed. Another 100 ms reaches 3000 ms, and the local
        // file is loaded.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(URL, shadow.getLastLoadedUrl());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LOCAL, shadow.getLastLoadedUrl());
    }

    @Test
    public void acceptingACertificateErrorStillCancelsTheLoad() {
        open(URL, false);
        final StringBuilder calls = new StringBuilder();
        // The handler only records which of its methods is called. The SslError argument is null.
        shadow.getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.append("proceed");
            }

            @Override
            public void cancel() {
                calls.append("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Even after the positive button, the handler only sees cancel and never proceed.
        assertEquals("cancel", calls.toString());
    }

    @Test
    public void noUrlLoadsTheLocalFileAtOnce() {
        open(null, false);
        assertEquals(LOCAL, shadow.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageOnlyWhenAsked() {
        open(URL, true);
        // With the goBack flag set and history present, back goes back once inside the page and
        // keeps the activity open.
        shadow.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // A new page opened without the flag finishes on back even though the WebView could go
        // back.
        open(URL, false);
        shadow.setCanGoBack(true);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    private void policy(String extra, String file) throws Exception {
        // The extra picks the text ("policy" or "user"). The screen must show the whole matching
        // asset file.
        Activity a = Robolectric.buildActivity(PolicyActivity.class, new Intent().putExtra("extra", extra)).setup().get();
        InputStream in = a.getAssets().open(file);
        // The \A delimiter makes Scanner return the whole stream as one token. An empty file would
        // throw NoSuchElementException.
        assertEquals(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), ((TextView) a.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void policyShowsTheChineseTexts() throws Exception {
        policy("policy", "policy_cn.txt");
        policy("user", "user_cn.txt");
    }

    @Test
    @Config(qualifiers = "en")
    public void policyShowsTheEnglishTexts() throws Exception {
        policy("policy", "policy_en.txt");
        policy("user", "user_en.txt");
    }

    @Test
    public void findEntriesOpenTheirWebPages() {
        FindFragment find = new FindFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        // Detaching and attaching rebuilds the view, so the links are tested on the recreated
        // rows.
        host.getSupportFragmentManager().beginTransaction().detach(find).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(find).commitNow();
        // The three arrays run in parallel: row i must open WebActivity with title i and URL i,
        // compared exactly.
        int[] rows = {R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad3, R.id.rl_ad4, R.id.rl_ad5};
        int[] titles = {R.string.find_novel, R.string.find_star, R.string.find_name, R.string.find_peach, R.string.find_life};
        String[] urls = {"http://link.example/s/D3uF6mJK1A ", "http://fortune.example/shensuan/reckon/prediction-xzcs?channel=partner",
                "http://fortune.example/shensuan/reckon/prediction-xmcs?channel=partner ", "http://fortune.example/shensuan/reckon/prediction-lathy?channel=partner",
                "https://match.example/marriage?proxy=partnerX2"};
        Intent intent = null;
        for (int i = 0; i < 5; i++) {
            find.getView().findViewById(rows[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Each click's intent is taken off the queue, and the last one, for the fifth row, is
            // kept for the next step.
            intent = shadowOf(host).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(host.getString(titles[i]), intent.getStringExtra("title"));
            assertEquals(urls[i], intent.getStringExtra("webUrl"));
        }
        // Building the fifth row's page shows its title and loads its URL straight away.
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(host.getString(R.string.find_life), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(urls[4], shadowOf((WebView) page.findViewById(R.id.rl_info)).getLastLoadedUrl());
    }
}
