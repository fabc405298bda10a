/*
 * Covers what WebViewActivity does for commands sent through requestNative and for intents and
 * keys from the system, reading results off the shadowed WebView and activity. A reply to the page
 * is read as the last evaluated script, which wraps a JSON answer in a responseNative call
 * carrying the command's uuid. The location test swaps in PermissionShadow, so a missing
 * permission fails as it does on a device. pdu builds a received SMS for the broadcast path.
 */
package com.obdetra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Share, location, push, SMS, deep links, Back and sub-sites, as the page and the system reach them. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    static final String HOME = "http://localhost:8080";
    WebViewActivity web;

    void start() {
        web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Drops the intent the activity starts on creation, so later checks see only the intents
        // the test causes.
        shadowOf(web).getNextStartedActivity();
    }

    void command(String json) {
        ((WebViewActivity.AndroidBridge) shadowOf(web.mWebview).getJavascriptInterface("AndroidBridge")).requestNative(json);
        // Runs the tasks the command posted to the main thread before the test reads any result.
        ShadowLooper.idleMainLooper();
    }

    String script() {
        return shadowOf(web.mWebview).getLastEvaluatedJavascript();
    }

    /** The JSON that the last script hands to responseNative for the command with this uuid. */
    JSONObject reply(String uuid) throws Exception {
        String prefix = "try { responseNative(\"" + uuid + "\", ";
        assertTrue(script().startsWith(prefix));
        // Cuts out the JSON between the prefix and the closing "); } catch". For example, the a3
        // reply yields an object holding latitude and longitude.
        return new JSONObject(script().substring(prefix.length(), script().lastIndexOf("); } catch")));
    }

    String loaded() {
        return shadowOf(web.mWebview).getLastLoadedUrl();
    }

    @Test
    public void shareOffersTheGivenOrCurrentUrl() {
        start();
        // With a url given, the chooser takes the command's title, and the wrapped ACTION_SEND
        // carries that url as its text.
        command("{\"cmd\":\"share\",\"url\":\"" + HOME + "/post/7\",\"title\":\"공유하기\"}");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("공유하기", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(HOME + "/post/7", send.getStringExtra(Intent.EXTRA_TEXT));

        web.mWebview.loadUrl(HOME + "/current");
        // An empty url falls back to the WebView's current URL.
        command("{\"cmd\":\"share\",\"url\":\"\",\"title\":\"공유하기\"}");
        send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HOME + "/current", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Refuses location updates without the location permission, as a device does. */
    @Implements(LocationManager.class)
    public static class PermissionShadow extends ShadowLocationManager {
        @Implementation
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            // The permission is checked at call time, so granting it later in the test takes
            // effect.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission for " + provider);
            }
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    @Test
    @Config(shadows = PermissionShadow.class)
    public void locationAnswersThePageByCalltype() throws Exception {
        start();
        command("{\"cmd\":\"location\",\"type\":\"cache\",\"uuid\":\"c1\"}");
        // A cache request made before any fix answers failure with an empty reason.
        assertEquals("try { responseNative(\"c1\", {\"result\":\"failure\",\"reason\":\"\"}); } catch(e) {};", script());
        command("{\"cmd\":\"location\",\"type\":\"new\",\"uuid\":\"n1\"}");
        assertEquals("failure", reply("n1").getString("result"));
        command("{\"cmd\":\"location\",\"type\":\"gps_permission_check\",\"uuid\":\"a1\"}");
        // While the permission is missing, the permission check answers success with allow set to
        // false.
        assertEquals("try { responseNative(\"a1\", {\"result\":\"success\",\"calltype\":\"gps_permission_check\",\"allow\":false}); } catch(e) {};", script());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        command("{\"cmd\":\"location\",\"type\":\"gps_permission_check\",\"uuid\":\"a2\"}");
        assertTrue(script().contains("\"allow\":true"));

        // The new request waits for a fix. Even with a5 sent in between, a3's reply is the last
        // script once the simulated fix is delivered.
        command("{\"cmd\":\"location\",\"type\":\"new\",\"uuid\":\"a3\"}");
        command("{\"cmd\":\"location\",\"type\":\"gps_provider_check\",\"uuid\":\"a5\"}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        shadowOf(web.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        JSONObject reply = reply("a3");
        assertEquals(37.5665, reply.getDouble("latitude"), 1e-9);
        assertEquals(126.978, reply.getDouble("longitude"), 1e-9);
        // A later cache request returns that same fix, with calltype set to cache.
        command("{\"cmd\":\"location\",\"type\":\"cache\",\"uuid\":\"c2\"}");
        reply = reply("c2");
        assertEquals("cache", reply.getString("calltype"));
        assertEquals(37.5665, reply.getDouble("latitude"), 1e-9);
        assertEquals(126.978, reply.getDouble("longitude"), 1e-9);

        command("{\"cmd\":\"location\",\"type\":\"gps_provider_setting\",\"uuid\":\"a4\"}");
        // The negative button of the settings dialog opens the system location settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void pushPayloadOnTheHomeHostIsShown() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("payload", "{\"url\":\"" + HOME + "/notice/3\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The payload passes from MainActivity's launch intent to WebViewActivity, which opens the
        // payload's url once past the splash.
        web = StartupTest.startPastSplash(shadowOf(main).getNextStartedActivity());
        assertEquals(HOME + "/notice/3", loaded());
        web.mWebview.loadUrl(HOME + "/write");
        // A file result with no data leaves the page as it is.
        web.onActivityResult(WebViewActivity.REQUEST_CODE_FILE_UPLOAD, Activity.RESULT_OK, null);
        assertEquals(HOME + "/write", loaded());

        // A notification payload on another host reloads home, while one on the home host opens
        // its url.
        web.onNewIntent(new Intent().putExtra("notification", "1").putExtra("payload", "{\"url\":\"http://elsewhere.example/x\"}"));
        assertEquals(HOME, loaded());
        web.onNewIntent(new Intent().putExtra("notification", "1").putExtra("payload", "{\"url\":\"" + HOME + "/notice/4\"}"));
        assertEquals(HOME + "/notice/4", loaded());
    }

    /** An SMS-DELIVER PDU with a UCS2 body, as the radio hands it over. */
    static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A zero-length service-centre address comes first, then the first octet of an
        // SMS-DELIVER.
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not octets: 11 for 07012345678.
        out.write(sender.length());
        out.write(0x81);
        // Odd digit counts are padded with F, and each pair is written with its digits swapped. So
        // 07 becomes the octet 0x70, and a final 8F becomes 0xF8.
        String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // The protocol identifier comes next, then data coding scheme 0x08 for UCS2 text.
        out.write(0x00);
        out.write(0x08);
        // These are the seven timestamp octets.
        out.writeBytes(new byte[]{0x62, 0x21, (byte) 0x81, 0x21, 0x43, 0x00, 0x00});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is in bytes, two per UTF-16BE character. Because it is one byte,
        // the body must stay within 127 characters.
        out.write(text.length);
        out.writeBytes(text);
        return out.toByteArray();
    }

    Intent smsReceived(String sender, String body) {
        // Sent as the system's SMS broadcast. Whatever the receiver starts is read back from the
        // application.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp");
        sms.putExtra("pdus", new Object[]{pdu(sender, body)});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void smsCodeFromTheKnownSenderReachesThePage() {
        // Only the known sender with a six-digit code starts WebViewActivity. Another sender, or a
        // four-digit code, starts nothing.
        assertNull(smsReceived("01099998888", "[맘스카페] 인증번호는 482915 입니다."));
        assertNull(smsReceived("07012345678", "[맘스카페] 인증번호는 4829 입니다."));
        Intent started = smsReceived("07012345678", "[맘스카페] 인증번호는 482915 입니다.");
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        start();
        // Delivering that intent hands the code to the page's setAuthNumber.
        web.onNewIntent(started);
        assertEquals("try { setAuthNumber(\"482915\"); } catch(e) {};", script());
    }

    @Test
    public void deepLinkToTheHostReloadsHome() {
        start();
        web.mWebview.loadUrl(HOME + "/page");
        // A link to another host leaves the page alone. A link on the home host reloads home
        // rather than the linked path.
        web.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://elsewhere.example/board/1")));
        assertEquals(HOME + "/page", loaded());
        web.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(HOME + "/board/1")));
        assertEquals(HOME, loaded());
    }

    @Test
    public void backStepsThroughHistoryThenWarnsThenCloses() {
        start();
        // Back steps through WebView history while there is any. Then the first press only warns
        // with a toast, and the second finishes the activity.
        shadowOf(web.mWebview).setCanGoBack(true);
        StartupTest.pressBack(web);
        assertEquals(1, shadowOf(web.mWebview).getGoBackInvocations());
        shadowOf(web.mWebview).setCanGoBack(false);
        StartupTest.pressBack(web);
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 앱이 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        StartupTest.pressBack(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void subSiteLinkSetsTheHostButShopAndApiDoNot() {
        start();
        WebViewClient client = shadowOf(web.mWebview).getWebViewClient();
        // A link on a sub-site host becomes the host URL. Links under the same domain starting
        // with shop, m.shop or api leave it unchanged.
        client.shouldOverrideUrlLoading(web.mWebview, "https://cafe1.portal.example/x");
        assertEquals("https://cafe1.portal.example", web.getHostUrl("https"));
        for (String prefix : new String[]{"shop", "m.shop", "api"}) {
            client.shouldOverrideUrlLoading(web.mWebview, "https://" + prefix + ".portal.example/y");
            assertEquals("https://cafe1.portal.example", web.getHostUrl("https"));
        }
    }
}
