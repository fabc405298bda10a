/*
 * Connects the page's file input to a system file picker. onShowFileChooser keeps the page's
 * callback and starts a chooser for result. The activity later hands the picker's reply to
 * fileUploadResult, and answer passes it to the kept callback. The callback is shared between
 * these calls and is cleared after one answer, so reset or a later result then does nothing.
 */
package com.obdetra.common;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obdetra.main.WebViewActivity;

public class WebChromeBrowserClient extends WebChromeClient {
    WebViewActivity activity;
    private ValueCallback<Uri[]> filePathCallback = null;

    public WebChromeBrowserClient(WebViewActivity _activity) {
        activity = _activity;
    }

    /**
     * Keeps the page's callback and opens a file picker; the chosen file comes back through
     * WebViewActivity.onActivityResult.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        Log.d("javara", "onShowFileChooser");
        filePathCallback = callback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "파일 선택"), WebViewActivity.REQUEST_CODE_FILE_UPLOAD);
        // Returning true tells the WebView that the chooser is handled here and that the callback
        // will be answered later.
        return true;
    }

    public void fileUploadResult(int requestCode, int resultCode, Intent data) {
        Uri[] result = null;
        // A reply with no URI, such as a cancelled pick, gives null, which the page reads as
        // nothing chosen.
        if (data != null && data.getData() != null) {
            result = new Uri[]{ data.getData() };
        }
        answer(result);
    }

    /**
     * Tells a pending chooser that nothing was picked.
     */
    public void reset() {
        answer(null);
    }

    private void answer(Uri[] result) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }
}
