/*
 * Stand-in for the Kakao SDK's com.kakao.usermgmt.response.MeV2Response (Kakao sign-in service):
 * the signed-in account's profile.
 */
package com.kakao.usermgmt.response;

public class MeV2Response {
    private final long id;
    private final String nickname;
    private final String profileImagePath;
    private final KakaoAccount kakaoAccount;

    public MeV2Response(long id, String nickname, String profileImagePath, String email) {
        this.id = id;
        this.nickname = nickname;
        this.profileImagePath = profileImagePath;
        this.kakaoAccount = new KakaoAccount(email);
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public KakaoAccount getKakaoAccount() {
        return kakaoAccount;
    }

    public static class KakaoAccount {
        private final String email;

        KakaoAccount(String email) {
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }
}
