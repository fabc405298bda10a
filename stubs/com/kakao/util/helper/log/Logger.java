/*
 * Stand-in for the Kakao SDK's com.kakao.util.helper.log.Logger (Kakao sign-in service).
 */
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("kakao", message);
    }
}
