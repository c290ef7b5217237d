/*
 * Wraps a PreviousMove in the response to a player move, or carries an error instead. Only the
 * PreviousMove constructor and setMove fill the move field; the other constructors leave it null,
 * and toString prints no fields, so the move never appears in that text.
 */
package com.ep.common.chessmates.v2.response;

import com.ep.common.game.v1.PreviousMove;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class PlayerMoveResponse extends ObveLioResponse {

    private PreviousMove move;

    public PlayerMoveResponse() {
        super();
    }

    public PlayerMoveResponse(PreviousMove move) {
        super();
        this.move = move;
    }

    public PlayerMoveResponse(ObveLioError error) {
        super(error);
    }

    public PlayerMoveResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }

    public PreviousMove getMove() {
        return move;
    }

    public void setMove(PreviousMove move) {
        this.move = move;
    }

    @Override
    public String toString() {
        return "PlayerMoveResponse{" +
                '}';
    }
}
