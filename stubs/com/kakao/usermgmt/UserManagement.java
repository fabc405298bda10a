/*
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.UserManagement (Kakao sign-in service). me
 * answers the stand-in account's profile while the session is open, onSessionClosed otherwise;
 * requestLogout closes the session.
 */
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(List<String> propertyKeys, MeV2ResponseCallback callback) {
        if (Session.getCurrentSession().isOpened()) {
            callback.onSuccess(new MeV2Response(1000001L, "카카오사용자", "http://localhost:8080/profile/1000001.png", "kakao.user@example.com"));
        } else {
            callback.onSessionClosed(new ErrorResult("session is closed"));
        }
    }

    /** The callback, which callers pass as null, is not called. */
    public void requestLogout(Object callback) {
        Session.getCurrentSession().close();
    }
}
