/*
 * Reply for creating a player and logging in, holding a PlayerSession built from the new player id
 * and session id. Error constructors leave it null and hand the error to ObveLioResponse; the
 * setter can replace it afterwards.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class CreateNewPlayerAndLoginResponse extends ObveLioResponse {

    private PlayerSession playerSession;

    public CreateNewPlayerAndLoginResponse() {
        super();
    }

    public CreateNewPlayerAndLoginResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public CreateNewPlayerAndLoginResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public CreateNewPlayerAndLoginResponse(Integer playerId, String playerSessionId) {
        this.playerSession = new PlayerSession(playerId, playerSessionId);
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }

    /**
     * Relies on PlayerSession's toString for the nested text; a null field prints as null.
     */
    public String toString() {
        return "CreateNewPlayerAndLoginResponse{" + "playerSession=" + playerSession + "}";
    }
}
