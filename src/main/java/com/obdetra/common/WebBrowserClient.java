/*
 * Configures the activity's WebView and watches its navigation. shouldOverrideUrlLoading lets
 * every URL load in the web view and records the subdomain of hosts under one fixed domain in the
 * "momsdata" preferences. onPageFinished is passed on to the activity, and setUpWebViewDefaults
 * turns on JavaScript, DOM storage, cookies and a user agent tagged with the push token.
 */
package com.obdetra.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdetra.main.WebViewActivity;

public class WebBrowserClient extends WebViewClient {
    WebViewActivity activity;


    public WebBrowserClient(WebViewActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String Url) {
        Log.d("javara", "url : " + Url);
        // Only the first 50 characters are examined, after the scheme is removed. For a host "abc"
        // followed by the fixed domain, dot is 3 and "abc" is stored. A host that begins with the
        // domain gives dot 0 and is skipped.
        int cnt = 50;
        if(Url.length() <= 50) cnt = Url.length();
        String str = Url.substring(0, cnt);
        String str2 = str.replace("https://","").replace("http://", "");
        int dot = str2.indexOf(".portal.example");
        if( dot > 0 ) {
            String prefixstr = str2.substring(0, dot);
            // The shop, m.shop and api prefixes are never saved, so the stored prefix holds the
            // last other subdomain visited.
            if(!prefixstr.equals("shop") && !prefixstr.equals("m.shop") && !prefixstr.equals("api")) {
                SharedPreferences prefs = activity.getSharedPreferences("momsdata", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("prefix", prefixstr);
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        }
        // Returning false lets the web view load every URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        checkErrorCode(errorCode);
    }

    public void onBackPressed() {
        Log.d("javara", "onBackPressed");
    }


    /**
     * Opens the store page of the app that handles the ispmobile or kftc-bankpay scheme. Returning
     * true tells the caller the scheme was handled, and false means it is some other scheme.
     */
    protected boolean handleNotFoundPaymentScheme(String scheme) {
        //PG 모듈이 설치되어 있지 않은 경우
        if ("ispmobile".equalsIgnoreCase(scheme)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320")));
            return true;
        } else if ("kftc-bankpay".equalsIgnoreCase(scheme)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kftc.bankpay.android")));
            return true;
        }
        return false;
    }


    //---------------------------------------------------------------------------------------------------------------------------
    // 웹뷰 셋팅 초기화
    //---------------------------------------------------------------------------------------------------------------------------
    private String originUserAgent = null;
    @SuppressLint({"JavaScriptInterface", "SetJavaScriptEnabled"})
    public void setUpWebViewDefaults(WebView view) {
        Log.d("javara", "setUpWebViewDefaults");
        // Settings are applied to activity.mWebview, not to the passed view.
        WebSettings settings = activity.mWebview.getSettings();
        settings.setJavaScriptEnabled(true);// 자바스크립트 사용
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // JS 창여는 동작 허용
        settings.setUseWideViewPort(true);// 화면 사이즈 맞추기 허용
        settings.setLoadWithOverviewMode(true);// 화면 사이즈 맞추기 허용
        settings.setAllowContentAccess(true);// 웹뷰 내 컨텐츠 접근 허용 여부
        settings.setAllowFileAccess(true);// 웹뷰 내 파일 액세스 허용 여부
        settings.setDomStorageEnabled(true);// 웹 스토리지 기능 설정
        Log.d("javara", "activity.pushToken : " + activity.pushToken);

        // The original agent string is captured once per client, so a second setup replaces the
        // device token instead of appending another copy.
        if(originUserAgent == null) originUserAgent = activity.mWebview.getSettings().getUserAgentString();
        settings.setUserAgentString(originUserAgent + ", webview_browser2, android_app, device_token:" + activity.pushToken);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 브라우저 캐시 허용 여부

        // webview 옵션
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            activity.mWebview.getSettings().setDisplayZoomControls(false);
        }

        // 크롬을 이용한 웹 디버깅 가능
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote debugging is enabled only on KitKat or later and only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some HTTP content. Third-party cookies need
            // a per-WebView switch from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true); // 웹뷰 쿠키 허용
            cookieManager.setAcceptThirdPartyCookies(activity.mWebview, true);// 제3자 쿠키 허용
        }
        view.getSettings();
    }

    /**
     * Returns true for each of the listed WebViewClient error constants and false for any other
     * code.
     */
    public boolean checkErrorCode(int errorCode) {
        switch (errorCode) {
            case ERROR_AUTHENTICATION:
            case ERROR_BAD_URL:
            case ERROR_CONNECT:
            case ERROR_FAILED_SSL_HANDSHAKE:
            case ERROR_FILE:
            case ERROR_FILE_NOT_FOUND:
            case ERROR_HOST_LOOKUP:
            case ERROR_IO:
            case ERROR_PROXY_AUTHENTICATION:
            case ERROR_REDIRECT_LOOP:
            case ERROR_TIMEOUT:
            case ERROR_TOO_MANY_REQUESTS:
            case ERROR_UNKNOWN:
            case ERROR_UNSUPPORTED_AUTH_SCHEME:
            case ERROR_UNSUPPORTED_SCHEME:
                return true;
            default:
                return false;
        }
    }
}
