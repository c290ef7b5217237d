/*
 * Gathers the details that turn a guest player, named by playerId, into a full player: user name,
 * password, a retyped copy of the password, and email. Values are stored exactly as given. No
 * method here compares the two password fields, and toString hides both of them.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class ConvertGuestToFullPlayerRequest extends ObveLioRequest {

    private Integer playerId;

    private String userName;
    private String password;
    /**
     * Kept separate from password. No code in this class checks that the two match.
     */
    private String passwordRetyped;
    private String email;

    public ConvertGuestToFullPlayerRequest() {

    }

    /**
     * No session id is passed to ObveLioRequest. The player is named only by playerId.
     */
    public ConvertGuestToFullPlayerRequest(Integer playerId, String userName, String password,
                                           String passwordRetyped, String email) {
        this.playerId = playerId;
        this.userName = userName;
        this.password = password;
        this.passwordRetyped = passwordRetyped;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordRetyped() {
        return passwordRetyped;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordRetyped(String passwordRetyped) {
        this.passwordRetyped = passwordRetyped;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Both password fields print as a fixed "****" whatever their value, even when null. Neither
     * the text nor its length reaches the output, while the user name and email print as is.
     */
    public String toString() {
        return "ConvertGuestToFullPlayerRequest{" +
               "playerId=" + playerId +
               ", userName=" + userName +
               ", password=****" +
               ", passwordRetyped=****" +
               ", email=" + email +
               '}';
    }
}
