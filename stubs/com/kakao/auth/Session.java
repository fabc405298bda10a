/*
 * Stand-in for the Kakao SDK's com.kakao.auth.Session (Kakao sign-in service). It behaves as a
 * device with a kept Kakao login: checkAndImplicitOpen opens the session and tells each added
 * callback; UserManagement.requestLogout closes it.
 */
package com.kakao.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    private static final Session currentSession = new Session();
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private String accessToken = null;

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean checkAndImplicitOpen() {
        if (accessToken == null) accessToken = UUID.randomUUID().toString();
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpened();
        }
        return true;
    }

    public boolean isOpened() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void close() {
        accessToken = null;
    }
}
