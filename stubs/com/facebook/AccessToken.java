// Stand-in for com.facebook.AccessToken (Facebook Android SDK 4.x). There is no Facebook server: the signed-in
// account is the token a test or a try sets with setCurrentAccessToken (user id, e-mail, name).
package com.facebook;

public class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String userId;
    private final String email;
    private final String name;

    /**
     * A token for one Facebook account. A null email stands for an account that did not grant its e-mail.
     */
    public AccessToken(String userId, String email, String name) {
        this.userId = userId;
        this.email = email;
        this.name = name;
    }

    /**
     * The account a LoginButton press signs in, or null when none is set.
     */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    String getEmail() {
        return email;
    }

    String getName() {
        return name;
    }
}
