/*
 * Acts as a pass-through entry point. It logs incoming extras, starts WebViewActivity for a result
 * with any payload string copied across, and asks CommonUtil to create a shortcut icon. When a
 * result arrives for either of its two request codes it finishes, and any key press finishes it
 * too, so it does not stay on screen by itself.
 */
package com.obdetra.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.obdetra.common.CommonUtil;

public class MainActivity extends Activity {

    private Activity activity;

    /**
     * Both request codes lead to finish in onActivityResult; results with any other code are only
     * logged.
     */
    public static final int REQUEST_CODE_FINISH = 1001;
    public static final int REQUEST_CODE_WEBVIEW = 1002;
    public Intent mWebviewIntent;
    public Intent signinViewActivity;
    private Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Log.d("javara", "############### onCreate:MainActivity ###############");

        // intent  get-extra
        if(this.getIntent().getExtras() != null) {
            // Values are read with Bundle.get, and an exception for one key is swallowed so the
            // remaining keys still print.
            for(String key: this.getIntent().getExtras().keySet()) {
                try {
                    Log.d("javara", key + " : " + this.getIntent().getExtras().get(key) + "\n");
                } catch (Exception e) { }
            }
        }

        // Launch WebViewActivity, forwarding the payload extra
        mWebviewIntent = new Intent(this, WebViewActivity.class);
        Bundle mWebViewData = new Bundle();
        // Only the payload string is forwarded; other incoming extras stay on this activity's
        // intent, and without a payload WebViewActivity receives an empty bundle.
        if( this.getIntent().hasExtra( "payload" ) ) {
            mWebViewData.putString("payload", this.getIntent().getStringExtra("payload"));
        }
        mWebviewIntent.putExtras( mWebViewData );
        // Started for a result so that this activity closes when WebViewActivity finishes.
        startActivityForResult(mWebviewIntent, REQUEST_CODE_WEBVIEW);

        if( this.getIntent().hasExtra( "payload" ) ) {
        }

        new CommonUtil( this ).createShortCutIcon();

    }

    @Override
    protected void onNewIntent(Intent mIntent) {
        Log.d("javara", "#0 onNewIntent : " + mIntent.getDataString() );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("javara", "#0 onActivityResult : " + String.valueOf(requestCode));

        // intent get extras
        if(this.getIntent().getExtras() != null) {
            for(String key : this.getIntent().getExtras().keySet()) {
                // getString returns null for values that are not strings, so non-string extras are
                // logged as null.
                Log.d("javara", "Key: " + key + " Value: " + this.getIntent().getExtras().getString(key));
            }
        }

        // When WebViewActivity returns, MainActivity closes too instead of staying as a blank screen.
        if (requestCode == REQUEST_CODE_FINISH) {
            // Close MainActivity
            finish();

        } else if (requestCode == REQUEST_CODE_WEBVIEW) {
            // WebViewActivity finished
            Log.d("javara", "#0 REQUEST_CODE_WEBVIEW");
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        Log.d("javara", "#0 onKeyDown");
        // Any key, not only back, closes this activity; returning false reports the event as
        // unhandled.
        finish();
        return false;
    }

    public void openCamera() {
    }

    public void finishApp() {
        finish();
    }
}
