/*
 * Reply to a login with a package, shaped like LoginResponse: a PlayerSession built from the
 * player id and session id on success, or null with the error handed to ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class LoginWithPackageResponse extends ObveLioResponse {
    
    private PlayerSession playerSession;

    public LoginWithPackageResponse() {
        super();
    }

    public LoginWithPackageResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public LoginWithPackageResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    /**
     * Implicitly calls the base no-argument constructor before wrapping the two values.
     */
    public LoginWithPackageResponse(Integer playerId, String playerSessionId) {
        this.playerSession = new PlayerSession(playerId, playerSessionId);
    }
    
    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }
    
    public String toString() {
        return "LoginWithPackageResponse{" + "playerSession=" + playerSession + "}";
    }

    
}
