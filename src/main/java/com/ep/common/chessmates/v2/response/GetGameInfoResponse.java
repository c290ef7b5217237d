/*
 * Returns a ClientGame for a game-info lookup, or an error instead. Only the ClientGame
 * constructor and setGame fill the game field; the no-argument and error constructors leave it
 * null, so callers of getGame must allow for null.
 */
package com.ep.common.chessmates.v2.response;

import com.ep.common.game.v2.ClientGame;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class GetGameInfoResponse extends ObveLioResponse {

    private ClientGame game;

    public GetGameInfoResponse() {
        super();
    }

    public GetGameInfoResponse(ClientGame game) {
        super();
        this.game = game;
    }

    public GetGameInfoResponse(ObveLioError error) {
        super(error);
    }

    public GetGameInfoResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public ClientGame getGame() {
        return game;
    }

    public void setGame(ClientGame game) {
        this.game = game;
    }

    @Override
    public String toString() {
        return "GetGameInfoResponse{" +
                "game=" + game +
                '}';
    }
}
