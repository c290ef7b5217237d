/*
 * Holds a user name, password and game package for a login. The three-argument constructor stores
 * them unchanged, and toString hides the password.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries a user name, password and game package for logging in. No constructor passes a session
 * id to ObveLioRequest.
 */
public class LoginWithPackageRequest extends ObveLioRequest {

    private String username;
    /**
     * Held as a plain String. getPassword returns it exactly as stored.
     */
    private String password;
    private String gamePackage;

    public LoginWithPackageRequest() {
    }

    /**
     * The parameters are username, password and gamePackage, all Strings, so a swapped call still
     * compiles.
     */
    public LoginWithPackageRequest(String username, String password, String gamePackage) {
        this.username = username;
        this.password = password;
        this.gamePackage = gamePackage;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The password always prints as "****", whatever its value and even when null. The username
     * and package print as is.
     */
    public String toString() {
        return "LoginWithPackageRequest{" +
               "username=" + username +
               ", password=****" +
               ", gamePackage=" + gamePackage +
               '}';
    }
}
