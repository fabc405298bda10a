/*
 * Stand-in for the Kakao SDK's com.kakao.auth.ISessionCallback (Kakao sign-in service).
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
