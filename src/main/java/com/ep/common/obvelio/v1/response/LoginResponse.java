/*
 * Reply to a login, carrying the player id and session id wrapped in a PlayerSession. The
 * two-value constructor builds that wrapper; the error constructors leave it null and forward the
 * error to ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class LoginResponse extends ObveLioResponse {
    
    private PlayerSession playerSession;
    
    public LoginResponse() {
        super();
    }

    public LoginResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public LoginResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    public LoginResponse(Integer playerId, String playerSessionId) {
        this.playerSession = new PlayerSession(playerId, playerSessionId);
    }
    
    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }
    
    /**
     * A null playerSession appears as null in the text.
     */
    public String toString() {
        return "LoginResponse{" + "playerSession=" + playerSession + "}";
    }
}
