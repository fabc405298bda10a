package com.obdetra.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does: MainActivity from the launcher, then each activity it starts,
 * with results handed back, until the permission request. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity main = show(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        WebViewActivity web = (WebViewActivity) show(open(main));
        Activity splash = show(open(web));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        handBack(web, splash);
        Activity agree = show(open(web));
        agree.findViewById(R.id.btn_terms_check_all).performClick();
        agree.findViewById(R.id.btn_terms_confirm).performClick();
        handBack(web, agree);
        System.out.println("permissions asked: " + String.join(", ", shadowOf(web).getLastRequestedPermission().requestedPermissions));
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        if (activity instanceof WebViewActivity) {
            System.out.println("  loads " + shadowOf(((WebViewActivity) activity).mWebview).getLastLoadedUrl());
        }
        return activity;
    }

    /** Creates the activity that caller started last, as Android would. */
    static Activity open(Activity caller) throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands a finished activity's result back to the activity that started it. */
    static void handBack(Activity caller, Activity finished) {
        System.out.println("closed: " + finished.getClass().getSimpleName() + " (" + finished.isFinishing() + ")");
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
