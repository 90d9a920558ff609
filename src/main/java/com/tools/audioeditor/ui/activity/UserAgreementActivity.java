/*
 * Shows one of three documents in a WebView: the privacy statement, the user agreement or the VIP
 * agreement. Callers pick one through start with a from code. initWebView maps that code to a
 * title and a page address, loads the page and turns on JavaScript, DOM storage, zoom and
 * wide-viewport fitting. It then installs MyWebViewClient, which sends tapped links to external
 * apps and keeps other navigations inside the view. An unrecognised code leaves both the title and
 * the address empty.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.ChannelUtils;

public class UserAgreementActivity extends BaseActivity {
    TextView mTitle;
    WebView mWebView;
    ImageView mBack;
    /**
     * FROM_PRIVACY, FROM_USER_AGREEMENT and FROM_VIP_AGREEMENT are the values initWebView
     * recognises in the "from" extra. The default of 0 matches none of them.
     */
    public static final int FROM_PRIVACY = 1;
    public static final int FROM_USER_AGREEMENT = 2;
    public static final int FROM_VIP_AGREEMENT = 3;
    /**
     * Holds the from code read from the intent, and stays 0 until initWebView runs.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mWebView = findViewById(R.id.webView);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(v -> finish());
        initWebView();
        // From API 35 upward, the root view is asked to fit system windows, so the system bar
        // insets are applied to it as padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void initWebView() {
        TextUtils.isEmpty(ChannelUtils.getChannel());
        // When the extra is missing, 0 is returned, which falls through to the default case.
        from = getIntent().getIntExtra("from", 0);
        String title = "";
        String url = "";
        // For example, from = 2 selects the user_agreement title and the user agreement page. Any
        // value other than 1, 2 or 3 keeps both strings empty.
        switch (from) {
            case FROM_PRIVACY:
                title = getString(R.string.private_statement);
                url = "http://docs.example/privacy/app/android/privacy/privatestatement_audio_editor.html";
                break;
            case FROM_USER_AGREEMENT:
                title = getString(R.string.user_agreement);
                url = "http://docs.example/privacy/app/android/userAgreement/audio_editor_user_agreement.html";
                break;
            case FROM_VIP_AGREEMENT:
                title = getString(R.string.vip_agreement);
                url = "http://docs.example/privacy/app/android/vipAgreement/audio_editor_vip_agreement.html";
                break;
            default:
                break;
        }
        mTitle.setText(title);

        mWebView.loadUrl(url);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);

        //加载内部界面
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Declared as an inner class so it can call the enclosing activity's startActivity.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tapped link (SRC_ANCHOR_TYPE) opens in an external viewer through ACTION_VIEW, and
            // any exception, such as no matching app, is caught. Any other navigation, such as a
            // redirect or one made by script, is loaded inside this WebView.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // getHitTestResult describes the last touched element, so a SRC_ANCHOR_TYPE result
            // marks a navigation that started with a tap on a link.
            if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true in every branch means the WebView never performs the original
            // navigation itself. Either the external intent or the explicit loadUrl handles it.
            return true;
        }
    }
}
