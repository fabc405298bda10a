/*
 * Handles a Kakao login session: when the session opens, it requests the user's nickname, profile
 * image and email. The success handler builds a JSON object with the device type, Firebase push
 * token, profile fields and the session access token. It posts that object as a "jsonbody" form
 * field to the callback URL stored under "kakaoCallbackUrl" in the web view of the activity. The
 * post happens only when that URL uses http or https and has the same host as the app's home URL.
 */
package com.obdetra.common;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.obdetra.main.WebViewActivity;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KakaoSessionCallback implements ISessionCallback {
	Activity activity;
	public KakaoSessionCallback(Activity activity) {
		this.activity = activity;
	}
	@Override
    public void onSessionOpened() {
        // Opening the session triggers the profile request straight away.
        Log.d("javara", "#SV 세션 오픈됨2");
        KakaoRequestMe();
    }

    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        Log.d("javara", "#SV onSessionOpenFailed");
    }
    
    public void KakaoRequestMe() {
        // Only these three profile properties are requested, so the response carries nothing
        // beyond them.
        List<String> keys = new ArrayList<>();
        keys.add("properties.nickname");
        keys.add("properties.profile_image");
        keys.add("kakao_account.email");
        
        UserManagement.getInstance().me(keys,new MeV2ResponseCallback() {
            @Override
            public void onSuccess(MeV2Response result) {
                Log.d("javara", "#SV 닉네임 " + result.getNickname());
                JSONObject json = new JSONObject();
                // An exception while filling the object stops at that field; the fields added
                // before it are still posted.
                try {
        			json.put("device_type", "android");
        			json.put("device_token", CommonUtil.requestFirebasePushToken());
        			json.put("ptype", "kakao");
        			json.put("kakao_id", result.getId());
        			json.put("profile_image", result.getProfileImagePath());
        			json.put("name", result.getNickname());
        			json.put("email", result.getKakaoAccount().getEmail());
        			json.put("kakao_token", Session.getCurrentSession().getAccessToken().toString());
                } catch (Exception e) {}
                
                String KakaoCallbackUrl = CommonUtil.getLocalDataString(activity, "kakaoCallbackUrl");
                // The post is skipped when no callback URL is stored or when isHomeHostUrl rejects
                // it.
                if(KakaoCallbackUrl.length()>0 && isHomeHostUrl(KakaoCallbackUrl)){
                    // The JSON is URL-encoded into one form field, and the activity must be a
                    // WebViewActivity for the cast that follows.
                    String postData = "jsonbody=" + URLEncoder.encode(json.toString());
                    ((WebViewActivity) activity).mWebview.postUrl(KakaoCallbackUrl,postData.getBytes());
                }
                
            }
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
            }
            @Override
            public void onFailure(ErrorResult result) {
                Logger.d("failed to get user info. msg=" + result);
            }
        });
    }

    /**
     * Returns false when the scheme, the host or the home host is missing, or when the scheme is
     * not http or https; otherwise the hosts are compared ignoring case.
     */
    private boolean isHomeHostUrl(String url) {
        Uri target = Uri.parse(url);
        String homeHost = Uri.parse(CommonUtil.getHostUrl(activity, url)).getHost();
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null || host == null || homeHost == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        return host.equalsIgnoreCase(homeHost);
    }
}
