/*
 * Shows a splash layout, then uses a delayed handler message to return RESULT_OK to its caller and
 * close.
 */
package com.obdetra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class LauncherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.launcher_activity);
		
		@SuppressLint("HandlerLeak")
		Handler startHandler = new Handler() {

			public void handleMessage(Message msg) {

				Intent intent = new Intent();
				// The returned intent is empty, so the caller can only check the result code.
				setResult(RESULT_OK, intent);
				finish();
			}
		};
		// Close the launcher screen after one second
		startHandler.sendEmptyMessageDelayed(0, 1000);
	}

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key presses skip Activity's default handling while the splash is shown.
        return false;
    }
}
