package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class IsPlayerTurnResponse extends ObveLioResponse {

    /**
     * Defaults to false, so an error-built response reads the same as a real negative answer.
     */
    private boolean playerTurn;

    public IsPlayerTurnResponse() {
        super();
    }

    public IsPlayerTurnResponse(ObveLioError epne) {
        super(epne);
    }

    public IsPlayerTurnResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public IsPlayerTurnResponse(boolean playerTurn) {
        this.playerTurn = playerTurn;
    }

    /**
     * Bean tools read this as property playerTurn, matching the setter.
     */
    public boolean isPlayerTurn() {
        return playerTurn;
    }

    public void setPlayerTurn(boolean playerTurn) {
        this.playerTurn = playerTurn;
    }

    public String toString() {
        return "IsPlayerTurnResponse{" + "playerTurn=" + playerTurn + "}";
    }
}
