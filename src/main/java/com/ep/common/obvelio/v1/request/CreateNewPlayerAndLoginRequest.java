/*
 * Gathers a user name, password, retyped password, email and game package for registering a
 * player. The five-argument constructor passes no session id to ObveLioRequest. Values are stored
 * without checks, and toString hides both passwords.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class CreateNewPlayerAndLoginRequest extends ObveLioRequest {

    private String userName;
    private String password;
    /**
     * Stored separately from password. Nothing in this class compares the two fields.
     */
    private String retypedPassword;
    private String email;
    private String gamePackage;

    public CreateNewPlayerAndLoginRequest() {

    }

    /**
     * The order is password then retypedPassword, and all five parameters are Strings. A call site
     * that swaps any of them still compiles and silently stores the wrong values.
     */
    public CreateNewPlayerAndLoginRequest(String userName, String password, String retypedPassword, String email, String gamePackage) {
        this.userName = userName;
        this.password = password;
        this.retypedPassword = retypedPassword;
        this.email = email;
        this.gamePackage = gamePackage;
    }

    public String getEmail() {
        return email;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public String getPassword() {
        return password;
    }

    public String getRetypedPassword() {
        return retypedPassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRetypedPassword(String retypedPassword) {
        this.retypedPassword = retypedPassword;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Both password fields print as a fixed "****" regardless of their value, including null. The
     * user name, email and game package print as is.
     */
    public String toString() {
        return "CreateNewPlayerAndLoginRequest{" +
               "userName=" + userName +
               ", password=****" +
               ", retypedPassword=****" +
               ", email=" + email +
               ", gamePackage=" + gamePackage +
               '}';
    }
}
