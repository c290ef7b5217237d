/*
 * Carries a user name, email, Facebook id and game package for creating a player. It has no
 * password field. The four-argument constructor calls no super constructor, so ObveLioRequest gets
 * no session id from it.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class CreateNewFBPlayerAndLoginRequest extends ObveLioRequest {
    private String userName;
    private String email;
    private String fbId;
    private String gamePackage;

    public CreateNewFBPlayerAndLoginRequest() {

    }

    /**
     * No session id is passed to ObveLioRequest.
     */
    public CreateNewFBPlayerAndLoginRequest(String userName, String email, String fbId, String gamePackage) {
        this.userName = userName;
        this.email = email;
        this.fbId = fbId;
        this.gamePackage = gamePackage;
    }

    public String getEmail() {
        return email;
    }

    public String getFbId() {
        return fbId;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Prints all four fields unmasked, with null shown as "null". Nothing here is hidden, unlike
     * the password-bearing requests.
     */
    @Override
    public String toString() {
        return "CreateNewFBPlayerAndLoginRequest{" +
                "userName=" + userName +
                ", email=" + email +
                ", fbId=" + fbId +
                ", gamePackage=" + gamePackage +
                '}';
    }
}
