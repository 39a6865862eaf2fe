/*
 * Shows a web page whose url and title arrive as intent extras, which makeIntent builds.
 * createContentView sets up the WebView with JavaScript enabled, a progress bar fed by the chrome
 * client, and cookie syncing. It then calls initForIntent, which loads the url or finishes the
 * activity when none is given. A new intent delivered to a running instance replaces the current
 * one and loads its url in the same view. The back key walks the page history before leaving the
 * activity.
 */
package com.meltavio.freelance.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends BsfActivity {
    public final static String WEB_SOURCE = "input";
    public static final String ACTIVITY_TITLE = "activity_title";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Builds the launch intent; an empty url makes the activity finish as soon as it starts.
     */
    public static Intent makeIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(ACTIVITY_TITLE, title);
        intent.putExtra(WEB_SOURCE, url);
        return intent;
    }

    /**
     * Resolves the title resource to a string and delegates to the String overload.
     */
    public static Intent makeIntent(Context context, @StringRes int title, String url) {
        return makeIntent(context, context.getString(title), url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_ex);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        String title = getIntent().getStringExtra(ACTIVITY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load each link itself instead of handing it
                // elsewhere.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged  (WebView view, int progress) {
                progressBar.setProgress(progress);
                // Once hidden at 100, the bar is not made visible again anywhere in this class.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        // The URL-change extension is installed only when the extension object exists; its
        // override just calls the superclass.
        if(webView.getX5WebViewExtension() != null) {
            webView.setWebViewClientExtension(new ProxyWebViewClientExtension(){

                @Override
                public void onUrlChange(String oldUrl, String newUrl)
                {
                    super.onUrlChange(oldUrl, newUrl);
                }
            });
        }

        // createInstance runs before getInstance so that the sync call has an instance to use.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        initForIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; otherwise the superclass handles
        // the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // setIntent makes getIntent() return the new intent, so its url is loaded.
        initForIntent();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy; the null check skips this when the view
        // was never found.
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Called from both createContentView and onNewIntent, so it always reads the current intent. A
     * missing intent or an empty url ends the activity.
     */
    void initForIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String url = intent.getStringExtra(WEB_SOURCE);
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                webView.loadUrl(url);
            }
        }
    }
}
