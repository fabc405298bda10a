/*
 * Drives the AndroidBridge that WebViewActivity exposes to its page by calling the bridge's
 * methods directly. After each call, the tests check what the WebView loads or posts and which
 * token is kept. Each test starts the portal server on port 8080, builds the activity and loads a
 * page, so the WebView has a current URL to compare against. The helpers idle the main looper
 * before reading, so posted work has run. PostShadow records WebView.postUrl so a post can be read
 * back.
 */
package com.obdetra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.obdetra.common.CommonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

import portal.PortalServer;

/** The page's calls to AndroidBridge, answered by the portal stand-in on url_home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTest.PostShadow.class)
public class BridgeTest {
    static final String HOME = "http://localhost:8080";

    /** Records WebView.postUrl, which ShadowWebView does not. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * These hold the last posted URL and body. They stay null until a post happens, which the
         * tests use to show that nothing was posted.
         */
        String url, body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = new String(postData);
        }
    }

    WebViewActivity web;
    WebViewActivity.AndroidBridge bridge;

    @Before
    public void start() throws Exception {
        PortalServer.start(8080);
        // Runs AsyncTask work inline, so background requests finish before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Fetches the object registered under the name the page uses, so the tests call it as
        // script would.
        bridge = (WebViewActivity.AndroidBridge) shadowOf(web.mWebview).getJavascriptInterface("AndroidBridge");
        // Gives the WebView a current page, so an unchanged page can be told apart from a reload
        // of home.
        web.mWebview.loadUrl(HOME + "/page");
    }

    PostShadow posted() {
        ShadowLooper.idleMainLooper();
        return Shadow.extract(web.mWebview);
    }

    String loaded() {
        ShadowLooper.idleMainLooper();
        return shadowOf(web.mWebview).getLastLoadedUrl();
    }

    String keepSignin() throws Exception {
        // Gets a token bound to this device's push token and hands it to the bridge URL-encoded.
        // The plain token is returned for the stored-value checks.
        String token = PortalServer.signin(web.pushToken);
        bridge.responseSigninSuccess(URLEncoder.encode(token, "UTF-8"));
        ShadowLooper.idleMainLooper();
        return token;
    }

    @Test
    public void signinKeepsOnlyATokenForThisDevice() throws Exception {
        String token = keepSignin();
        // A token for this device goes both to preferences and to signin_info.txt, and the page is
        // left as it was.
        assertEquals(token, web.getSharedPreferences("momsdata_signin_info", Context.MODE_PRIVATE).getString("signin_info", ""));
        assertEquals(token, new String(Files.readAllBytes(new File(web.getFilesDir(), "signin_info.txt").toPath())));
        assertEquals(HOME + "/page", loaded());

        // A token made for another device is not kept. Home is reloaded and the stored token stays
        // the first one.
        bridge.responseSigninSuccess(URLEncoder.encode(PortalServer.signin("another-device"), "UTF-8"));
        assertEquals(HOME, loaded());
        assertEquals(token, web.getSharedPreferences("momsdata_signin_info", Context.MODE_PRIVATE).getString("signin_info", ""));
    }

    @Test
    public void signinCheckPostsAKeptTokenToTheTokenPage() throws Exception {
        bridge.requestSignin();
        // With no token stored, the sign-in check posts nothing.
        assertNull(posted().url);

        String token = keepSignin();
        bridge.requestSignin();
        assertEquals(HOME + web.getString(R.string.url_signin_token_proc), posted().url);
        // The body is the form field jsonbody holding the URL-encoded token.
        assertEquals("jsonbody=" + URLEncoder.encode(token, "UTF-8"), posted().body);
    }

    @Test
    public void signoutMarksTheTokenSoTheCheckFails() throws Exception {
        keepSignin();
        bridge.requestSignout();
        assertEquals(HOME, loaded());
        // Sign-out overwrites the token with this marker instead of removing it, and the next
        // check then posts nothing.
        assertEquals("OBDETRA_ERROR_001", web.getSharedPreferences("momsdata_signin_info", Context.MODE_PRIVATE).getString("signin_info", ""));
        bridge.requestSignin();
        assertNull(posted().url);
    }

    @Test
    public void pageCommandsKeepCheckAndClearTheToken() throws Exception {
        // Through requestNative, the stored token is the whole JSON text rather than the bare
        // token string.
        String token = new JSONObject().put("token", PortalServer.signin(web.pushToken)).toString();
        bridge.requestNative(new JSONObject().put("cmd", "signin_response").put("token", token).put("redirectUrl", HOME + "/after").toString());
        assertEquals(HOME + "/after", loaded());
        assertEquals(token, CommonUtil.getLocalToken(web));

        bridge.requestNative("{\"cmd\":\"signin\",\"redirectUrl\":\"" + HOME + "/next\"}");
        PostShadow post = posted();
        assertEquals(HOME + web.getString(R.string.url_signin_token_proc), post.url);
        // The body carries the token first, an authtime field in between and the redirect URL
        // last. Only authtime's field name is checked.
        assertTrue(post.body.startsWith("jsonbody=" + URLEncoder.encode(token, "UTF-8") + "&authtime="));
        assertTrue(post.body.endsWith("&url=" + URLEncoder.encode(HOME + "/next", "UTF-8")));

        // An unknown command changes neither the page nor the stored token.
        bridge.requestNative("{\"cmd\":\"unknown\"}");
        assertEquals(HOME + "/after", loaded());
        assertEquals(token, CommonUtil.getLocalToken(web));

        // A stored token the portal did not issue fails the check. Home is reloaded and the token
        // is cleared to an empty string.
        CommonUtil.setLocalToken(web, "{\"token\":\"not-made-by-the-portal\"}");
        bridge.requestNative("{\"cmd\":\"signin\"}");
        assertEquals(HOME, loaded());
        assertEquals("", CommonUtil.getLocalToken(web));

        CommonUtil.setLocalToken(web, token);
        web.mWebview.loadUrl(HOME + "/page");
        bridge.requestNative("{\"cmd\":\"signout\"}");
        assertEquals(HOME, loaded());
        assertEquals("", CommonUtil.getLocalToken(web));
    }

    @Test
    public void kakaoSigninPostsTheProfileToACallbackOnTheHomeHost() throws Exception {
        // The profile goes by POST to callbackUrl, which is also saved under kakaoCallbackUrl. The
        // activity then finishes with REQUEST_KAKAO_SIGNIN as its result code.
        bridge.requestNative("{\"cmd\":\"signin\",\"type\":\"kakao\",\"callbackUrl\":\"" + HOME + "/kakao\"}");
        PostShadow post = posted();
        assertEquals(HOME + "/kakao", CommonUtil.getLocalDataString(web, "kakaoCallbackUrl"));
        assertEquals(HOME + "/kakao", post.url);
        JSONObject profile = new JSONObject(URLDecoder.decode(post.body.substring("jsonbody=".length()), "UTF-8"));
        assertEquals("android", profile.getString("device_type"));
        assertEquals(web.pushToken, profile.getString("device_token"));
        assertEquals("kakao", profile.getString("ptype"));
        for (String key : new String[]{"kakao_id", "profile_image", "name", "email", "kakao_token"}) {
            // Every listed profile field must be present and non-empty.
            assertFalse(key, profile.getString(key).isEmpty());
        }
        assertTrue(web.isFinishing());
        assertEquals(WebViewActivity.REQUEST_KAKAO_SIGNIN, shadowOf(web).getResultCode());

        // Restarts with a fresh activity. A callback on another host gets no post.
        start();
        bridge.requestNative("{\"cmd\":\"signin\",\"type\":\"kakao\",\"callbackUrl\":\"http://elsewhere.example/kakao\"}");
        assertNull(posted().url);
    }

    @Test
    public void toastShowsThePagesText() {
        bridge.ToastMsg("저장되었습니다");
        assertEquals("저장되었습니다", ShadowToast.getTextOfLatestToast());
    }
}
