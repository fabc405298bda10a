/*
 * Walks the startup path. MainActivity starts WebViewActivity for result with the launch payload,
 * and WebViewActivity starts the splash, then on first run the terms screen, then requests
 * permissions. File upload through the chrome client is checked too. startPastSplash and pressBack
 * are shared with PageTest, and StartApp's open and handBack create a started activity and return
 * its result the way Android would.
 */
package com.obdetra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.CheckBox;

import com.obdetra.common.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    static void pressBack(Activity activity) {
        // Sends a full press, down then up, through the activity's key dispatch.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Starts WebViewActivity and hands back the splash's result after its second. */
    static WebViewActivity startPastSplash(Intent intent) throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Activity splash = StartApp.open(web);
        // One second on the clock lets the splash close itself before its result is handed back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StartApp.handBack(web, splash);
        return web;
    }

    @Test
    public void launchStartsPortalWithPayloadAndAsksForShortcutOnce() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("payload", "{\"url\":\"http://localhost:8080/a\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // A second launch must not ask again: across both launches there is exactly one shortcut
        // broadcast.
        Robolectric.buildActivity(MainActivity.class, launch).setup();

        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_WEBVIEW, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("{\"url\":\"http://localhost:8080/a\"}", started.intent.getStringExtra("payload"));
        long shortcuts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);

        // A cancelled result from WebViewActivity finishes MainActivity.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void portalScreenLoadsHomeWithBridgeAndPushToken() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // With no payload, the home URL loads, and the user agent ends with device_token: followed
        // by the push token.
        assertEquals("http://localhost:8080", shadowOf(web.mWebview).getLastLoadedUrl());
        assertNotNull(shadowOf(web.mWebview).getJavascriptInterface("AndroidBridge"));
        assertFalse(web.pushToken.isEmpty());
        assertTrue(web.mWebview.getSettings().getUserAgentString().endsWith("device_token:" + web.pushToken));
    }

    @Test
    public void splashClosesWithOkAfterOneSecondAndIgnoresBack() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).create().get();
        pressBack(splash);
        // At 999 ms the splash is still open; at 1000 ms it finishes with RESULT_OK. The earlier
        // Back press changed nothing.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void termsOnFirstRunThenPermissionsAndNotAgain() throws Exception {
        WebViewActivity web = startPastSplash(null);
        AgreeActivity agree = (AgreeActivity) StartApp.open(web);
        CheckBox[] boxes = {agree.findViewById(R.id.check_terms1), agree.findViewById(R.id.check_terms2),
                agree.findViewById(R.id.check_terms3), agree.findViewById(R.id.check_terms4)};
        Button confirm = agree.findViewById(R.id.btn_terms_confirm);
        Button checkAll = agree.findViewById(R.id.btn_terms_check_all);

        assertFalse(confirm.isEnabled());
        // Confirm stays off with one box checked and turns on once the first two are checked.
        boxes[0].performClick();
        assertFalse(confirm.isEnabled());
        boxes[1].performClick();
        assertTrue(confirm.isEnabled());
        // Check-all clears every box when the first two are checked, and checks all four when only
        // the third is.
        checkAll.performClick();
        for (CheckBox box : boxes) assertFalse(box.isChecked());
        assertFalse(confirm.isEnabled());
        boxes[2].performClick();
        checkAll.performClick();
        for (CheckBox box : boxes) assertTrue(box.isChecked());
        assertTrue(confirm.isEnabled());

        agree.findViewById(R.id.btn_terms2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(agree.getString(R.string.popup_terms2), shadowOf(ask).getMessage());
        // Accepting the dialog opens url_terms2 in a viewer.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(agree).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(agree.getString(R.string.url_terms2)), view.getData());

        // Back does not close the terms screen; only confirm finishes it.
        pressBack(agree);
        assertFalse(agree.isFinishing());
        confirm.performClick();
        assertTrue(agree.isFinishing());
        StartApp.handBack(web, agree);
        // Confirming stores firstLoading as "true", and WebViewActivity then asks for storage and
        // location together.
        assertEquals("true", web.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("firstLoading", ""));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(web).getLastRequestedPermission().requestedPermissions);

        // On the next start the terms screen is skipped, yet permissions are still requested.
        WebViewActivity again = startPastSplash(null);
        assertNull(shadowOf(again).getNextStartedActivity().getComponent());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void permissionsAskOnlyForWhatIsMissingAndADenialIsToasted() throws Exception {
        // Setting firstLoading beforehand skips the terms screen. With storage already granted,
        // only location is asked for.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("firstLoading", "true").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity web = startPastSplash(null);
        String[] asked = shadowOf(web).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        // A denial is reported to the user with a toast.
        web.onRequestPermissionsResult(PermissionUtil.MULTIPLE_PERMISSIONS, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("권한 요청에 동의"));
    }

    @Test
    public void fileUploadHandsPickedFileOrNullToPage() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(web).getNextStartedActivity();
        WebChromeClient chrome = shadowOf(web.mWebview).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/images/1");

        chrome.onShowFileChooser(web.mWebview, answers::add, null);
        IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        // The picker is started with request code 1001.
        assertEquals(1001, picker.requestCode);
        // An OK result carrying a URI gives the page a one-element array.
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        chrome.onShowFileChooser(web.mWebview, answers::add, null);
        // A cancelled pick with no data gives null. Each chooser is answered exactly once, so two
        // calls leave two answers.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{file}, answers.get(0));
        assertNull(answers.get(1));
    }
}
