/*
 * Hosts the app's single WebView and connects the web page to native features: sign-in token
 * storage and checks, sharing, location, push and SMS intents, and the first-run consent flow.
 * Pages call into the activity through the "AndroidBridge" JavaScript object, and each call is
 * posted to the main-thread handler before any work is done. Every page address is built by
 * getHostUrl from a stored prefix. The sign-in token is kept twice, in the "momsdata_signin_info"
 * preferences and in a private file. When LauncherActivity returns, onActivityResult either opens
 * AgreeActivity on the first run or goes straight to the permission check.
 */
package com.obdetra.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.obdetra.common.AES256Chiper;
import com.obdetra.common.CommonUtil;
import com.obdetra.common.KakaoSessionCallback;
import com.obdetra.common.LocationUtil;
import com.obdetra.common.PermissionUtil;
import com.obdetra.common.RequestHttp;
import com.obdetra.common.SignUtil;
import com.obdetra.common.WebBrowserClient;
import com.obdetra.common.WebChromeBrowserClient;
import com.kakao.auth.Session;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    /**
     * Request codes tell apart the results that reach onActivityResult: LAUNCHER starts the
     * first-run check, AGREE records consent, and FILE_UPLOAD passes a picked file to the chrome
     * client.
     */
    public static final int REQUEST_CODE_FILE_UPLOAD = 1001;
    private static final int REQUEST_CODE_LAUNCHER = 1000;
    private static final int REQUEST_CODE_AGREE = 1003;

    /**
     * onActivityResult compares this value with the result code, not the request code.
     */
    public static final int REQUEST_KAKAO_SIGNIN = 1004;
    public CommonUtil commonUtil;
    public KakaoSessionCallback mKakaocallback;
    public PermissionUtil permissionUtil;
    public LocationUtil locationUtil;

    public WebView mWebview;
    public String pushToken;

    private Activity activity;
    /**
     * The handler is created while the activity is being constructed on the main thread, so the
     * runnables it posts (bridge calls, delayed resets, page loads) run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True for two seconds after the first back press at the start of history; a second press in
     * that window closes the task.
     */
    private boolean mFlag = false;
    private WebBrowserClient webBrowserClient = null;
    private WebChromeBrowserClient webChromeBrowserClient = null;
    private SignUtil signUtil;

    /**
     * The clients and helpers are created before they are attached to the WebView, and the home
     * page is requested before LauncherActivity is started. The result from LauncherActivity then
     * drives the consent and permission flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("javara", "############### onCreate:WebViewActivity 1###############");

        setContentView(R.layout.webview_activity);

        activity = WebViewActivity.this;
        commonUtil = new CommonUtil(this);
        // The token can still be null at this point; onPageFinished asks for it again once a page
        // has loaded.
        pushToken = commonUtil.requestFirebasePushToken();
        Log.d("javara", "############################");
        Log.d("javara", "pushToken : " + pushToken);
        signUtil = new SignUtil(activity);
        webChromeBrowserClient = new WebChromeBrowserClient(this);
        webBrowserClient = new WebBrowserClient(this);
        mKakaocallback = new KakaoSessionCallback(activity);
        // Registered here and removed in onDestroy, so the session does not keep a callback that
        // refers to a destroyed activity.
        Session.getCurrentSession().addCallback(mKakaocallback);

        mWebview = (WebView) findViewById(R.id.webcontent);
        // This plain client is only a placeholder; it is replaced by webBrowserClient a few lines
        // below.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.clearHistory();
        mWebview.clearFormData();
        mWebview.clearCache(true);
        mWebview.setVerticalScrollBarEnabled(true);
        mWebview.setScrollbarFadingEnabled(true);
        // Page scripts reach the AndroidBridge methods through a global object of this same name.
        mWebview.addJavascriptInterface(new AndroidBridge(WebViewActivity.this), "AndroidBridge");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100% zoom keeps the page layout from following the system font-size setting.
            mWebview.getSettings().setTextZoom(100);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebview.getSettings().setSafeBrowsingEnabled(false);
        }
        webBrowserClient.setUpWebViewDefaults(mWebview);
        mWebview.setWebChromeClient(webChromeBrowserClient);
        mWebview.setWebViewClient(webBrowserClient);
        commonUtil.printIntentKeyValue();
        mWebview.loadUrl(getHostUrl("https"));
        clearNotification();
        locationUtil = new LocationUtil(WebViewActivity.this);
        permissionUtil = new PermissionUtil(WebViewActivity.this);
        initButton();

        startActivityForResult(new Intent(activity, LauncherActivity.class), REQUEST_CODE_LAUNCHER);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exceptions are swallowed so that tearing down the activity cannot fail here.
        try {
            Session.getCurrentSession().removeCallback(mKakaocallback);

        } catch (Exception e) {
        }
    }

    /**
     * Handles one command posted by the page as JSON. It reads every field up front, whichever
     * command is used, and switches on "cmd". A cmd value that matches no case is ignored.
     */
    public void requestNativeProc(String jsonString) throws JSONException {
        String uuid, cmd, type, url, token, title, callbackUrl, redirectUrl;
        boolean flag;
        JSONObject jsonObj;

        jsonObj = commonUtil.stringToJson(jsonString);

        uuid = commonUtil.getJsonString(jsonObj, "uuid");
        cmd = commonUtil.getJsonString(jsonObj, "cmd");
        type = commonUtil.getJsonString(jsonObj, "type");
        url = commonUtil.getJsonString(jsonObj, "url");
        token = commonUtil.getJsonString(jsonObj, "token");
        title = commonUtil.getJsonString(jsonObj, "title");
        flag = commonUtil.getJsonBoolean(jsonObj, "flag");
        callbackUrl = commonUtil.getJsonString(jsonObj, "callbackUrl");
        redirectUrl = commonUtil.getJsonString(jsonObj, "redirectUrl");

        Log.d("javara", "jsonString : " + jsonString);

        switch (cmd) {
            case "signin":
                Log.d("javara", "type : " + type);
                if (type.equals("kakao") == true) {

                    // Only a non-empty callback URL is stored; otherwise the value saved earlier
                    // is kept.
                    if (callbackUrl.length() > 0) {
                        commonUtil.setLocalDataString(activity, "kakaoCallbackUrl", callbackUrl);
                    }

                    signUtil.requestSigninKakao();

                } else {
                    if (redirectUrl.length() > 0) {
                        commonUtil.setLocalDataString(activity, "redirectUrl", redirectUrl);
                    }

                    signUtil.requestSigninCheck();
                }

                break;

            case "share":
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // With no "url" the current page address is shared, and "title" becomes the
                // chooser heading.
                if (url.isEmpty() == true) {
                    intent.putExtra(Intent.EXTRA_TEXT, mWebview.getUrl());
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                }
                startActivity(Intent.createChooser(intent, title));

                break;

            // Stores the token, then queues the page load on the handler.
            case "signin_response":
                commonUtil.setLocalToken(activity, token);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (redirectUrl.length() > 0) {
                            mWebview.loadUrl(redirectUrl);
                        } else {
                            String hostUrl = commonUtil.getHostUrl(activity, "https");
                            mWebview.loadUrl(hostUrl);
                        }
                    }
                });

                break;

            case "signout":
                signUtil.requestSignout();
                break;

            // "type" is LocationUtil's calltype; the reply goes to the page with the command's uuid.
            case "location":
                locationUtil.request(type, new LocationUtil.RequestCallback() {
                    @Override
                    public void response(String calltype, JSONObject json) {
                        // The uuid is quoted as a JavaScript string literal so the page can match
                        // this reply to its request. The try/catch keeps the page from raising an
                        // error if responseNative is not defined.
                        mWebview.evaluateJavascript(
                                "try { responseNative(" + JSONObject.quote(uuid) + ", " + json.toString() + "); } catch(e) {};",
                                null
                        );
                    }
                });
                break;

        }

    }

    /**
     * Accepts an encrypted, URL-encoded token from the page. It URL-decodes the token, decrypts it
     * to JSON, and stores the decoded token only if its device_token matches this device's push
     * token. On a mismatch it reloads the home page. If the JSON has no device_token, nothing
     * happens.
     */
    public void _responseSigninSuccess(String token) {
        String userInfoStr, decodedToken;

        decodedToken = URLDecoder.decode(token);

        Log.d("javara", "decodedToken length : " + decodedToken.length());

        userInfoStr = "";

        // If decryption throws, userInfoStr stays empty, the JSONObject constructor below throws,
        // and the outer catch ends the method.
        try {
            // 암호 복호화
            userInfoStr = AES256Chiper.Decode(decodedToken);
        } catch (Exception e) {
        }

        Log.d("javara", "str length : " + (userInfoStr == null ? 0 : userInfoStr.length()));

        try {
            JSONObject json = new JSONObject(userInfoStr);
            if (json.has("device_token") == true) {
                Object deviceToken = json.get("device_token");
                // With a null pushToken, equals returns false, so the else branch reloads home.
                if (deviceToken.equals(pushToken) == true && decodedToken.length() > 0) {
                    // 로컬에 토큰 값 설정
                    SharedPreferences pref = activity.getSharedPreferences("momsdata_signin_info", Activity.MODE_PRIVATE);
                    // The same decoded token is written to preferences and to signin_info.txt, and
                    // _requestSigninCheck falls back from one to the other.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("signin_info", decodedToken);
                    editor.commit();

                    try {
                        FileOutputStream outFs = openFileOutput("signin_info.txt", Context.MODE_PRIVATE);
                        outFs.write(decodedToken.getBytes());
                        outFs.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } // try ~ catch end

                } else {
                    // Reached when the device token differs or the decoded token is empty.
                    mWebview.loadUrl(getHostUrl("https")); // 푸시 토큰값이 다르거나 토큰값이 빈 string 인 경우
                }

            }


        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Looks up the saved token, asks the server whether it is still valid, and on success makes
     * the WebView POST the token to the sign-in endpoint. No request is sent when no token is
     * found.
     */
    public void _requestSigninCheck() {
        Log.d("javara", "requestSignin");

        String token, fileToken;
        SharedPreferences pref;

        pref = getSharedPreferences("momsdata_signin_info", Activity.MODE_PRIVATE);
        token = pref.getString("signin_info", "");
        fileToken = "";

        // The file is read one byte at a time, and each byte becomes one char; a missing file
        // leaves fileToken empty.
        try {
            FileInputStream inFs = openFileInput("signin_info.txt");
            int c;

            while ((c = inFs.read()) != -1) {
                fileToken += Character.toString((char) c);
            }

            inFs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } // try ~ catch end

        Log.d("javara", "token length : " + token.length());
        Log.d("javara", "fileToken length : " + fileToken.length());

        // The preference value takes priority. The file copy is used only when preferences hold an
        // empty string, for example "" plus a file containing "abc" gives "abc".
        if (token.length() == 0) {
            token = fileToken;
        }

        if (token.length() == 0) {
            Log.d("javara", "################ 토큰값 없음!!!!");

        } else {
            String url;
            JSONObject postDataParams;
            final String finalToken = token;

            postDataParams = new JSONObject();
            try {
                // The raw token is sent under the key "jsonbody".
                postDataParams.put("jsonbody", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestHttp request;
            request = new RequestHttp();
            url = getHostUrl("https") + getResources().getString(R.string.url_signin_token_valid_check);

            request.request(
                    url,
                    postDataParams,
                    new RequestHttp.Callback() {
                        @Override
                        public void responseHttp(String res) {
                            Log.d("javara", "url : " + getHostUrl("https") + getResources().getString(R.string.url_signin_token_valid_check));
                            Log.d("javara", "res : " + res);

                            try {
                                // An empty response, or any result other than "success", leaves
                                // the page as it is.
                                if (res.length() > 0) {
                                    JSONObject jsonobj = new JSONObject(res);
                                    if (jsonobj.has("result") == true && jsonobj.get("result").equals("success") == true) {
                                        // Unlike the check request, this second request is a form
                                        // body, "jsonbody=" followed by the URL-encoded token,
                                        // posted through the WebView so that the page navigates to
                                        // the result.
                                        String jsonbodyStr = "jsonbody=" + URLEncoder.encode(finalToken, "UTF-8");
                                        String url = getHostUrl("https") + getResources().getString(R.string.url_signin_token_proc);
                                        mWebview.postUrl(url, jsonbodyStr.getBytes());
                                    }
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            } // try ~ catch end
                        }
                    }
            );
        } // if (token.length() == 0) ~ else end
    }

    public void _requestSignout() {
        // 쉐어드에 저장
        SharedPreferences pref = activity.getSharedPreferences("momsdata_signin_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The token is overwritten with a fixed marker string rather than removed, and
        // signin_info.txt is left as it is. Because the preference is now non-empty, a later
        // _requestSigninCheck sends this marker instead of reading the file.
        editor.putString("signin_info", "OBDETRA_ERROR_001");
        editor.commit();

        String hostUrl = getHostUrl("https");
        mWebview.loadUrl(hostUrl);

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Handles intents delivered while the activity is already running. A "notification" extra
     * takes priority over "sms_receive", and the data URL is looked at only when neither extra is
     * present.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String data;

        data = intent.getDataString();

        Log.d("javara", "#1 onNewIntent : " + data);
        commonUtil.printIntentKeyValue();

        if (intent.hasExtra("notification") == true) {
            Log.d("javara", "\n" + "###########################################");
            Log.d("javara", "푸시수신(포어그라운드 클릭) : sendNotification");
            commonUtil.printIntentKeyValue();
            receivePushHandler(intent);

        } else if (intent.hasExtra("sms_receive") == true) {
            String authNum;
            authNum = intent.getStringExtra("sms_receive");
            Log.d("javara", "\n" + "###########################################");
            Log.d("javara", "SMS수신(포어그라운드 클릭) : " + authNum);
            // The auth number is quoted as a JavaScript string literal. Before KitKat,
            // evaluateJavascript does not exist, so a javascript: URL is loaded instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebview.evaluateJavascript(
                        "try { setAuthNumber(" + JSONObject.quote(authNum) + "); } catch(e) {};",
                        null
                );
            } else {
                mWebview.loadUrl("javascript:setAuthNumber(" + JSONObject.quote(authNum) + ");");
            }

        } else {
            if (data != null) {
                // A matching link reloads the home page, not the linked address itself.
                if (data.startsWith(getHostUrl("https"))) {
                    mWebview.loadUrl(getHostUrl("https"));
                }

            } // if(data != null) ~ end

        }

    }

    /**
     * Loads home first, so the WebView still leaves its current page when the payload is missing,
     * malformed or points off-site.
     */
    private void receivePushHandler(Intent intent) {

        Log.d("javara", "#1 receivePushHandler : " + intent.getStringExtra("payload"));

        mWebview.loadUrl(getHostUrl("https"));

        commonUtil.printIntentKeyValue();

        JSONObject jsonObjPushData;
        String payloadStr = "";

        jsonObjPushData = new JSONObject();

        if (intent.hasExtra("payload") == true) {
            try {
                jsonObjPushData = new JSONObject(intent.getStringExtra("payload"));
                if (jsonObjPushData.has("url") == true) {
                    payloadStr = jsonObjPushData.getString("url");
                    // Only a payload URL whose host and scheme match the home URL is loaded; other
                    // addresses are ignored.
                    if (isHostUrl(payloadStr)) {
                        mWebview.loadUrl(payloadStr);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Hosts and schemes are compared ignoring case; port, path and query are not compared. If the
     * home URL has no host, the result is false.
     */
    private boolean isHostUrl(String url) {
        Uri target = Uri.parse(url);
        Uri home = Uri.parse(getHostUrl("https"));
        return home.getHost() != null
                && home.getHost().equalsIgnoreCase(target.getHost())
                && home.getScheme() != null
                && home.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Back steps through WebView history first. At the start of history the first press shows a
     * toast and sets mFlag for two seconds, and a press while mFlag is set closes every activity in
     * this task.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack()) {
                mWebview.copyBackForwardList();
                mWebview.goBack();
                return false;
            } else {
                if (mFlag == false) {
                    Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
                    mFlag = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mFlag = false;
                        }
                    }, 2000);
                    return false;
                } else {
                    activity.finishAffinity();
                    ActivityCompat.finishAffinity(activity);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each result is handled by the first branch that matches it, in the order below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("javara", "#1 onActivityResult2 : " + String.valueOf(requestCode) + " : " + String.valueOf(resultCode));

        // A launch intent carrying a push payload is handled once, when LauncherActivity comes back.
        try {
            // getIntent is the launch intent, so a payload that arrived at launch is handled only
            // after LauncherActivity returns.
            if (requestCode == REQUEST_CODE_LAUNCHER && activity.getIntent().hasExtra("payload") == true) {
                Log.d("javara", "#1 getIntent.payload");
                receivePushHandler(getIntent());
            }

        } catch (Exception e) {

        }

        if (requestCode == REQUEST_CODE_LAUNCHER) {

            mHandler.post(new Runnable() {
                public void run() {
                    String str;
                    SharedPreferences pref;
                    Intent intent;

                    pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
                    str = pref.getString("firstLoading", "");
                    // An empty "firstLoading" marks the first run, so the user is sent to
                    // AgreeActivity before any permission is requested.
                    if (str.isEmpty() == true) {
                        // 최초 시작시 ...
                        intent = new Intent(activity, AgreeActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_AGREE);
                    } else {
                        permissionUtil.checkPermissions();
                    }

                }
            });

        } else if (requestCode == REQUEST_CODE_AGREE) {

            mHandler.post(new Runnable() {
                public void run() {
                    SharedPreferences pref;
                    pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    editor = pref.edit();
                    // Consent is recorded whatever result AgreeActivity returned, so the agreement
                    // screen is shown only once.
                    editor.putString("firstLoading", "true");
                    editor.commit();

                    permissionUtil.checkPermissions();
                }
            });

        } else if (requestCode == REQUEST_CODE_FILE_UPLOAD && resultCode == RESULT_OK) {

            // A cancelled upload falls through to the final else, where the chrome client is
            // reset.
            webChromeBrowserClient.fileUploadResult(requestCode, resultCode, data);

        } else if (resultCode == REQUEST_KAKAO_SIGNIN) {
            signUtil.requestSigninKakao();

        } else {
            webChromeBrowserClient.reset();

        } // if(requestCode == REQUEST_CODE_LAUNCHER) { ~ else end

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Permission results are passed straight to PermissionUtil, which handles them.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifications are cleared each time the activity comes to the foreground, as well as in
        // onCreate.
        clearNotification();
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);

        // 또는 notificationManager.cancelAll() 을 실행하면 해당 앱에서 발생한 모든 노티피케이션들이 사라진다.
        notificationManager.cancelAll();
    }

    /**
     * Each method is called from page JavaScript on a thread other than the UI thread. Apart from
     * ToastMsg, every method posts its work to mHandler, so the WebView and activity are touched
     * only on the main thread.
     */
    public class AndroidBridge {
        private WebViewActivity mainView;

        public AndroidBridge(WebViewActivity mainView) {

            this.mainView = mainView;
        }

        @JavascriptInterface
        public void changeWebViewUrl() {

            mHandler.post(new Runnable() {
                public void run() {
                    Log.d("javara", "#1 androidBridge : changeWebViewUrl : " + mWebview.getUrl());
                }
            });
        }

        @JavascriptInterface
        public void ToastMsg(String str) {
            // Shows the page's text as a toast, using the application context.
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void responseSigninSuccess(final String token) {

            Log.d("javara", "token : " + (token != null ? "received" : "null"));

            mHandler.post(new Runnable() {
                public void run() {
                    _responseSigninSuccess(token);
                }
            });
        }

        @JavascriptInterface
        public void requestSignin() {
            mHandler.post(new Runnable() {
                public void run() {
                    _requestSigninCheck();
                }
            });
        }

        @JavascriptInterface
        public void requestSignout() {
            mHandler.post(new Runnable() {
                public void run() {
                    _requestSignout();
                }
            });
        }

        @JavascriptInterface
        public void requestNative(final String data) {

            // A JSON parse error is logged, and the page gets no reply.
            mHandler.post(new Runnable() {
                public void run() {
                    Log.d("javara", "requestNative");
                    try {
                        requestNativeProc(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    } // public class AndroidBridge { ~ end

    /**
     * Handles two keys; any other string does nothing. Each opens a system settings screen only if
     * the user accepts the alert.
     */
    public void gotoSetting(String str) {
        if (str.equals("gps_permission_setting") == true) {

            commonUtil.showAlert(
                    "",
                    "내 위치 확인을 위해 사용기기 및 브라우저의 \"위치정보\" 사용 권한을 허용해야합니다.\n설정으로 이동하시겠습니까?",
                    new CommonUtil.ShowAlertCallback() {
                        public void callback(boolean flag) {
                            if (flag == true) {
                                // Opens this app's details page, where the location permission can
                                // be granted.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.obdetra.momscafe"));
                                startActivity(intent);
                            }

                        }
                    }
            );

        } else if (str.equals("gps_provider_setting") == true) {

            commonUtil.showAlert(
                    "",
                    "위치 설정이 비활성화 되어 있습니다.\n설정으로 이동하시겠습니까?",
                    new CommonUtil.ShowAlertCallback() {
                        public void callback(boolean flag) {
                            if (flag == true) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    }
            );

        } // if(str.equals("gps_permission_setting") == true) { ~ else if end

    }

    /**
     * Same as the "share" command with no URL, but with a fixed chooser title.
     */
    public void urlShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mWebview.getUrl());
        startActivity(Intent.createChooser(intent, "공유하기"));
    }

    /**
     * If no push token was obtained in onCreate, it is requested again after each page load until
     * one is set, and the WebView defaults are applied again.
     */
    public void onPageFinished(WebView view, String url) {
        Log.d("javara", "onPageFinished");

        if(pushToken == null)
        {
            pushToken = commonUtil.requestFirebasePushToken();
            webBrowserClient.setUpWebViewDefaults(mWebview);
            Log.d("javara", "pushToken : " + pushToken);
        }
    }

    /**
     * Builds the base URL from the "prefix" preference, using mode as the scheme.
     */
    public String getHostUrl(String mode) {
        String prefix = "";
        String hostUrl = "";
        SharedPreferences pref = getSharedPreferences("momsdata", Activity.MODE_PRIVATE);
        prefix = pref.getString("prefix", "");

        if (prefix.equals("shop") == true || prefix.equals("m.shop") == true || prefix.equals("api") == true) {
            prefix = "www";
        }

        // A prefix with a colon after its first character is dropped, so "host:8080" falls back to
        // url_home. A prefix that starts with ":" is kept, because indexOf returns 0.
        prefix = (prefix.indexOf(":") > 0) ? "" : prefix;

        // An empty or dropped prefix uses url_home as it is, ignoring mode.
        if (prefix.length() == 0) {
            hostUrl = getResources().getString(R.string.url_home);
        } else {
            hostUrl = mode + "://" + prefix + ".portal.example";
        }

        return hostUrl;
    }

    public void initButton(){

    }

}
