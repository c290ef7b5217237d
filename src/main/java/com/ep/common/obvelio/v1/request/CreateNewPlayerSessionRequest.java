/*
 * Holds a player id and a game package. Its two-argument constructor passes no session id to
 * ObveLioRequest, so within this request the player is named only by playerId.
 */
package com.ep.common.obvelio.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class CreateNewPlayerSessionRequest extends ObveLioRequest {

    private Integer playerId;
    private String gamePackage;

	public CreateNewPlayerSessionRequest() {

	}

    /**
     * Neither value is checked, so a null id or package is stored as passed.
     */
    public CreateNewPlayerSessionRequest(Integer playerId, String gamePackage) {
        this.playerId = playerId;
        this.gamePackage = gamePackage;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    /**
     * Prints both fields. Any session id in ObveLioRequest is left out.
     */
    public String toString() {
        return "CreateNewPlayerSessionRequest{" +
               "playerId=" + playerId +
               ", gamePackage=" + gamePackage +
               '}';
    }
}
