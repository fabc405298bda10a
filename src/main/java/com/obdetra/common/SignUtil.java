/*
 * Handles sign-out and sign-in steps for the WebViewActivity's web view, using a locally stored
 * token. requestSigninCheck sends the stored token JSON to the server's token-check URL through
 * RequestHttp. On success, the web view posts the token, the returned authtime and a saved
 * redirect URL to the token-processing URL. On any other result, the stored token is cleared, the
 * Kakao session is logged out and the host page is reloaded. requestSignout does that clearing
 * directly, and requestSigninKakao opens a Kakao session and then finishes the activity with a
 * result.
 */
package com.obdetra.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obdetra.main.R;
import com.obdetra.main.WebViewActivity;
import com.kakao.auth.Session;
import com.kakao.usermgmt.UserManagement;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SignUtil {
    WebViewActivity activity;

    /**
     * The cast requires the given activity to be a WebViewActivity.
     */
    public SignUtil(Activity ac) { activity = (WebViewActivity) ac; }

    public void requestSignout() {
        CommonUtil.setLocalToken(activity, "");
        UserManagement.getInstance().requestLogout(null);
        activity.mWebview.loadUrl(CommonUtil.getHostUrl(activity, "https"));
    }

    public void requestSigninCheck() {
        Log.d("javara","requestSignin");
        String tokenstr = CommonUtil.getLocalToken(activity);
        JSONObject js = CommonUtil.stringToJson(tokenstr);
        RequestHttp re = new RequestHttp();
        re.request(CommonUtil.getHostUrl(activity, "https") + activity.getResources().getString(R.string.url_signin_token_valid_check), js, new RequestHttp.Callback() {
            @Override
            public void responseHttp(String res) {
                Log.d("javara", "url : " + activity.getResources().getString(R.string.url_signin_token_valid_check));
                Log.d("javara", "res : " + res);
                try {
                    // An empty response, which RequestHttp gives when the POST fails, changes
                    // nothing, so the token and the page stay as they are.
                    if(res.length() > 0) {
                        JSONObject jsonObj = new JSONObject(res);
                        if (jsonObj.has("result")) {
                            // equals is compared against the String "success", so only a string
                            // value matches.
                            if(jsonObj.get("result").equals("success")){
                                String redirectUrl = CommonUtil.getLocalDataString(activity, "redirectUrl");
                                // The token and the redirect URL are URL-encoded with the platform
                                // default charset, while authtime is added as received.
                                String post = "jsonbody=" + URLEncoder.encode(tokenstr) +
                                        "&authtime=" + jsonObj.getString("authtime")  +
                                        "&url=" + URLEncoder.encode(redirectUrl);
                                Log.d("javara", "post signin token proc");
                                activity.mWebview.postUrl(CommonUtil.getHostUrl(activity, "https") + activity.getResources().getString(R.string.url_signin_token_proc), post.getBytes() );
                                // The saved redirect URL is cleared after use, so it applies to
                                // one sign-in only.
                                CommonUtil.setLocalDataString(activity, "redirectUrl", "");
                            }
                            else {
                                CommonUtil.setLocalToken(activity, "");
                                activity.mWebview.loadUrl(CommonUtil.getHostUrl(activity, "https"));
                                UserManagement.getInstance().requestLogout(null);
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void requestSigninKakao() {
        Log.d("javara", "#SV requestSigninKakao");
        Session.getCurrentSession().checkAndImplicitOpen();
        Intent intent = new Intent();
        intent.putExtra("kakaoSignin", true);
        // Returns REQUEST_KAKAO_SIGNIN as the result code, with a kakaoSignin extra, to whatever
        // started this activity.
        activity.setResult(WebViewActivity.REQUEST_KAKAO_SIGNIN, intent);
        activity.finish();
    }
}
