/*
 * Exercises three CommonUtil features: the service popup built from a JSON description, an HTTP
 * request whose listener receives the reply, and parseScheme on an app link.
 */
package com.obdetra.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.obdetra.common.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** CommonUtil's service popup, HTTP fetch and scheme link, which no screen reaches yet. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void updatePopupShowsANewerThreePartVersion() {
        List<String> opened = new ArrayList<>();
        // An update popup whose android_version is newer than the app's shows a dialog, and the
        // listener receives the google_play link when a button is pressed.
        new CommonUtil(Robolectric.buildActivity(Activity.class).setup().get()).showServiceAlert(
                "{\"popup_type\":\"update\",\"android_version\":\"20.2.0\",\"title\":\"업데이트\",\"text\":\"새 버전\","
                        + "\"google_play\":\"market://details?id=com.obdetra.momscafe\",\"button\":{\"confirm\":\"이동\"}}",
                (type, url, target) -> opened.add(url));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Versions are shown as major.minor, so 20.2.0 appears as 20.2 next to the app's own 20.1.
        assertEquals("새 버전\n\n(Current Ver. 20.1, New Ver. 20.2)", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("market://details?id=com.obdetra.momscafe"), opened);
    }

    @Test
    public void failedFetchStillAnswersTheListener() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<String> answers = new ArrayList<>();
        // Nothing listens on port 1, so the request fails. The listener is still called exactly
        // once, with null.
        new CommonUtil(Robolectric.buildActivity(Activity.class).setup().get()).requestHttp("http://localhost:1/none", "", answers::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void schemeLinkGivesItsUrlOrNothing() throws Exception {
        // A link with no url parameter gives an empty string. Otherwise the url parameter comes
        // back decoded.
        assertEquals("", CommonUtil.parseScheme(Uri.parse("baeudaapp://open")));
        String url = "http://localhost:8080/board/1";
        assertEquals(url, CommonUtil.parseScheme(Uri.parse("baeudaapp://open?url=" + URLEncoder.encode(url, "UTF-8"))));
    }
}
