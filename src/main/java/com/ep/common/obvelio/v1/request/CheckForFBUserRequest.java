/*
 * Holds an email, a Facebook id and a game package, with no player id. Because the three-argument
 * constructor calls no super constructor explicitly, only ObveLioRequest's no-argument constructor
 * runs.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class CheckForFBUserRequest extends ObveLioRequest {

    /**
     * Stored exactly as passed. Nothing here checks the email's format or whether it is null.
     */
    private String email;
    private String fbId;
    private String gamePackage;

    public CheckForFBUserRequest() {

    }

    /**
     * No constructor here takes a session id, so none is passed to ObveLioRequest, unlike the friend
     * requests.
     */
    public CheckForFBUserRequest(String email, String fbId, String gamePackage) {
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    /**
     * Prints all three values unmasked, and a null field appears as the text "null".
     */
    public String toString() {
        return "CheckForFBUserRequest{" +
               "email=" + email +
               ", fbId=" + fbId +
               ", gamePackage=" + gamePackage +
               '}';
    }
}
