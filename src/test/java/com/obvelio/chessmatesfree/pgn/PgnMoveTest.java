/*
 * Checks that PgnMove marks check after castling and after a promotion. Each move is built from a
 * before board and an after board given as eight strings, row 0 first.
 */
package com.obvelio.chessmatesfree.pgn;

import com.ep.common.chess.common.TeamEnum;
import com.ep.common.game.v1.PreviousMove;

import org.junit.Test;

import java.util.Date;

import static com.ep.common.chess.ChessRulesTest.board;
import static org.junit.Assert.assertEquals;

/**
 * The SAN of the moves the PGN export writes.
 */
public class PgnMoveTest {

    /**
     * White's move from one square ("row,col") to another, from the board before to the board after.
     */
    private static String san(String from, String to, String before, String after) {
        // Squares are "row,col", with row 0 the first board string. In the castling case, "7,4" is
        // e1, where the white king stands.
        PreviousMove move = new PreviousMove(1, 1, 1, from, to, before, new Date());
        return new PgnMove(move, after, TeamEnum.WHITE).toSan();
    }

    @Test
    public void checkIsMarkedAfterCastlingAndPromotion() {
        String castled = san("7,4", "7,6",
                board(".....k..", "........", "........", "........", "........", "........", "........", "....K..R"),
                board(".....k..", "........", "........", "........", "........", "........", "........", ".....RK."));
        // The rook lands on f1 and gives check to the king on f8 down the open f-file. The
        // expected SAN ends with a space.
        assertEquals("O-O+ ", castled);

        String promoted = san("1,7", "0,6",
                board("....k.n.", ".......P", "........", "........", "........", "........", "........", "....K..."),
                board("....k.Q.", "........", "........", "........", "........", "........", "........", "....K..."));
        // The pawn on h7 captures on g8 and promotes to a queen, which checks the king on e8 along
        // the eighth rank.
        assertEquals("hxg8=Q+ ", promoted);
    }
}
