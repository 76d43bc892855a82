/*
 * Shows a web page in a WebView under a title bar, and falls back to a bundled asset file when the
 * remote page fails or loads too slowly. start puts the URL, title, asset name and back-navigation
 * flag into the intent; onCreate reads them, then initViews and initWebView wire the views and
 * begin loading. onPageStarted shows a loading overlay and schedules loadTimeoutTask for three
 * seconds later. Reaching 100% progress cancels it, while a timeout or an error on the main URL
 * switches to the asset through loadLocalFile, which requests it at most once. The loading,
 * pageFinished and loadPending flags are shared by the clients and the timeout task.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.mellario.classschedule.R;
import com.mellario.classschedule.util.LoadingUtil;

/**
 * 网页加载界面
 */
public class WebActivity extends AppCompatActivity {

    private WebView webView;

    /**
     * An empty webUrl makes initWebView load the asset named by localFileName straight away.
     */
    private String pageTitle, webUrl;
    private boolean goBackEnabled;
    ImageView backButton;
    TextView titleView;
    private String localFileName;
    /**
     * Set once the asset has been requested, so a later error or timeout does not load it again.
     */
    private boolean localFileLoaded;
    /**
     * True from the first onPageStarted until progress reaches 100 or a main-URL error arrives.
     */
    private boolean loading = false;
    /**
     * Once true, later page starts (redirects, link taps) no longer show the overlay or start a
     * new timeout.
     */
    private boolean pageFinished = false;


    /**
     * The extra keys "webUrl", "title", "localFileName" and "isGoBack" must match those read in
     * onCreate. With goBackEnabled false, the back key closes the activity even when there is web
     * history.
     */
    public static void start(Activity activity, String webUrl, String title, String localFileName, boolean goBackEnabled) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        intent.putExtra("localFileName", localFileName);
        intent.putExtra("isGoBack", goBackEnabled);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_activity_web);

        // Absent extras leave the strings null, which TextUtils.isEmpty treats as empty; isGoBack
        // defaults to false.
        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra("webUrl");
            pageTitle = getIntent().getStringExtra("title");
            localFileName = getIntent().getStringExtra("localFileName");
            goBackEnabled = getIntent().getBooleanExtra("isGoBack", false);
        }
        initViews();
        initWebView();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.rl_info);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        titleView.setText(pageTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * True until progress first reaches 100; the timeout task only acts while it is still true.
     */
    boolean loadPending = true;
    // 超时仍未加载完成时改为加载本地文件
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The fallback needs an asset name; without one, the slow page simply keeps loading.
            if(loadPending && !TextUtils.isEmpty(localFileName)) {
                webView.stopLoading();
                loadLocalFile(webView);
            }
        }
    };
    /**
     * Created during construction on the main thread, so posted tasks run on the UI thread, where
     * WebView calls are allowed.
     */
    Handler handler = new Handler(Looper.myLooper());
    private void initWebView() {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);//滚动到尽头不再弹伸
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 counts as completion: the overlay is dismissed and the pending
                // timeout is removed, so it cannot replace a page that did load.
                if (newProgress==100){
                    loadPending = false;
                    pageFinished = true;
                    loading=false;
                    LoadingUtil.dismiss();
                    handler.removeCallbacks(loadTimeoutTask);
                }
            }

        });
        //开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置webview推荐使用的窗口，使html界面自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小,如果网页内容宽度大于屏幕宽度那么对网页进行缩放，如果屏幕宽度大于需要显示的网页宽度，那么网页就会被放大，因此需要设置WideViewPort
        webView.getSettings().setLoadWithOverviewMode(true);
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        } else {
            loadLocalFile(webView);
        }
        // Exposes this activity to page scripts as the object named "android", on API 17 and above
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "android");
        }
    }

    private void loadLocalFile(WebView webView) {
        // Returns early when there is no asset name or the asset was already requested, so an
        // error followed by the timeout still loads it once.
        if (TextUtils.isEmpty(localFileName) || localFileLoaded) {
            return;
        }
        webView.loadUrl("file:///android_asset/" + localFileName);
        localFileLoaded = true;
    }


    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // 重定向加载；
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // On a certificate error a dialog is shown, and both of its buttons call cancel, so
            // the page with the SSL error is not loaded.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(getString(R.string.ssl));
            builder.setPositiveButton(getString(R.string.access), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first page start shows the overlay and schedules a timeout, so at most one
            // timeout is pending at a time.
            if(!loading && !pageFinished) {
                loading = true;
                LoadingUtil.show(WebActivity.this, "");
                // If progress has not reached 100 after 3000 ms, loadTimeoutTask stops loading and
                // switches to the asset.
                handler.postDelayed(loadTimeoutTask, 3000);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LoadingUtil.dismiss();
            // Only an error for the main URL triggers the fallback; errors on subresources such as
            // images just dismiss the overlay. The comparison ignores case but needs the whole
            // string, so a redirected URL does not match.
            if (!TextUtils.isEmpty(webUrl) && webUrl.equalsIgnoreCase(request.getUrl().toString())) {
                loading=false;
                handler.removeCallbacks(loadTimeoutTask);
                loadLocalFile(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoadingUtil.dismiss();
            // Same fallback for network errors, reported through the older callback, which gives
            // the failing URL as a string.
            if (!TextUtils.isEmpty(webUrl) && webUrl.equalsIgnoreCase(failingUrl)) {
                loading=false;
                handler.removeCallbacks(loadTimeoutTask);
                loadLocalFile(view);
            }
        }
    };
    @Override
    public void onBackPressed() {
        // The back key steps through web history only when isGoBack was set and history exists;
        // otherwise the activity closes.
        if (webView.canGoBack() && goBackEnabled) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Pausing the WebView together with the activity suspends its page processing while the
        // activity is in the background.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed before destroy so it cannot call stopLoading on a
        // destroyed WebView.
        handler.removeCallbacks(loadTimeoutTask);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.destroy();
    }
}
