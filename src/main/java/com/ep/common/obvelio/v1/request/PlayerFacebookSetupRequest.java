/*
 * Carries a player id together with the email and Facebook id to set up for that player. The
 * four-argument constructor forwards the session id to ObveLioRequest, and the no-argument
 * constructor leaves every field null.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

/**
 * Carries an email and Facebook id to set up for an existing player. The session id is held in
 * ObveLioRequest.
 */
public class PlayerFacebookSetupRequest extends ObveLioRequest {
    private Integer playerId;
    private String email;
    private String fbId;

    public PlayerFacebookSetupRequest() {
    	
    }

    /**
     * No value is checked here, so a null id or a null or empty email or Facebook id is stored as
     * passed.
     */
    public PlayerFacebookSetupRequest(String sessionId, Integer playerId, String email, String fbId) {
        super(sessionId);
        this.playerId = playerId;
        this.email = email;
        this.fbId = fbId;
    }

    public String getEmail() {
        return email;
    }

    public String getFbId() {
        return fbId;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    /**
     * Prints all three fields unmasked. The session id held by ObveLioRequest is left out.
     */
    public String toString() {
        return "PlayerFacebookSetupRequest{" +
               "playerId=" + playerId +
               ", email=" + email +
               ", fbId=" + fbId +
               '}';
    }
}
