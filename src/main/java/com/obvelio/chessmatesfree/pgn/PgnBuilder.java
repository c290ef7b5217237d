/*
 * Turns a game's list of recorded moves into a complete PGN string. PgnHeader supplies the tag
 * section and the final result, and PgnMove renders each move from its board, the board that
 * follows it and the mover's team. Move numbers are inserted by list position. The result is
 * appended only after toHeader has run, because that call is what computes it.
 */
package com.obvelio.chessmatesfree.pgn;

import android.util.Log;

import com.ep.common.chess.common.TeamEnum;
import com.ep.common.game.v1.PreviousMove;
import com.ep.common.game.v2.ClientGame;
import com.ep.common.player.v2.ClientGamePlayer;

import java.util.List;

public class PgnBuilder {
    private String username;
    private List<PreviousMove> moves;
    private ClientGame game;


    public PgnBuilder(List<PreviousMove> moves, ClientGame game, String username) {
        this.moves = moves;
        this.game = game;
        this.username = username;
    }


    /**
     * Throws if the mover's id matches no player in the game, which aborts the whole export.
     */
    private TeamEnum findPlayerTeam(Integer playerId, ClientGame game) {
        for (ClientGamePlayer player : game.getGamePlayers()) {
            if (player.getPlayerId().equals(playerId)) {
                return TeamEnum.getTeam(player.getPlayerColor());
            }
        }
        throw new IllegalArgumentException("Could not determine players color.");
    }

    /**
     * The position after move i is the next move's prior board; the last move has no successor, so
     * the game's current board is used. With 3 moves, index 2 reads game.getGameBoard().
     */
    private String boardAfter(int moveIndex) {
        if (moveIndex + 1 >= moves.size()) return game.getGameBoard();
        return moves.get(moveIndex + 1).getPriorBoard();
    }

    public String toPgn() {
        Log.d("PGNBuilder", "Building pgn for " + moves.size() + " moves.");
        PgnHeader header = new PgnHeader(game, username);
        StringBuilder pgnString = new StringBuilder(header.toHeader());
        int moveNum = 1;
        pgnString.append(moveNum).append(". ");

        for (int i = 0; i < moves.size(); i++) {
            PreviousMove move = moves.get(i);
            PgnMove pgnMove = new PgnMove(move, boardAfter(i), findPlayerTeam(move.getPlayerId(), game));
            pgnString.append(pgnMove.toSan());
            // A new number follows each odd index except the last, so 3 moves give "1. e4 e5 2.
            // Nf3 " with no dangling number.
            if (!(i % 2 == 0) && i < moves.size() - 1) {
                moveNum++;
                pgnString.append(moveNum).append(". ");
            }
        }
        pgnString.append(" ").append(header.getResult());
        return pgnString.toString();
    }
}
