/*
 * Reply for opening a new player session, carrying a PlayerSession. Callers can pass a ready
 * PlayerSession or the raw player id and session id for the class to wrap; the error constructors
 * leave the field null and forward the error to ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class CreateNewPlayerSessionResponse extends ObveLioResponse {
    
    private PlayerSession playerSession;

    public CreateNewPlayerSessionResponse() {
        super();
    }
    
    /**
     * Stores the caller's reference rather than building a new PlayerSession, and accepts null.
     */
    public CreateNewPlayerSessionResponse(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }
    
    public CreateNewPlayerSessionResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public CreateNewPlayerSessionResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    public CreateNewPlayerSessionResponse(Integer playerId, String playerSessionId) {
        this.playerSession = new PlayerSession(playerId, playerSessionId);
    }
    
    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }
    
    public String toString() {
        return "CreateNewPlayerSessionResponse{" + "playerSession=" + playerSession + "}";
    }
}
