package com.ep.common.chess;

import com.ep.common.chess.common.Move;
import com.ep.common.chess.common.TeamEnum;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chess rules the Game and the server check moves and results with.
 */
public class ChessRulesTest {

    private static final Move NO_MOVE = new Move(-1, -1);

    /**
     * A board string from eight ranks, rank 8 first: white pieces in capitals ("KQRBNP"), black in
     * small letters, "." for an empty square. No piece has moved.
     */
    public static String board(String... ranks) {
        StringBuilder board = new StringBuilder();
        for (String rank : ranks) {
            if (board.length() > 0) {
                board.append("|");
            }
            for (int column = 0; column < 8; column++) {
                char piece = rank.charAt(column);
                String code = piece == '.' ? "EM"
                        : (Character.isUpperCase(piece) ? "W" : "B") + Character.toUpperCase(piece);
                board.append(column > 0 ? "," : "").append(code).append(":0");
            }
        }
        return board.toString();
    }

    /**
     * "e2" as a board square: row 0 is rank 8, column 0 is file a.
     */
    private static Move square(String name) {
        return new Move('8' - name.charAt(1), name.charAt(0) - 'a');
    }

    private static boolean whiteMay(String board, String from, String to) {
        return new ChessValidation(board, TeamEnum.WHITE, NO_MOVE, NO_MOVE).isValidMoveOrCapture(square(from),
                square(to));
    }

    @Test
    public void pinnedPieceStaysOnTheLineAndTheKingOutOfCheck() {
        String board = board(
                "...rr..k",
                "........",
                "........",
                "........",
                "........",
                "........",
                "....B...",
                "....K...");
        assertFalse(whiteMay(board, "e2", "d3"));
        assertFalse(whiteMay(board, "e1", "d1"));
        assertFalse(whiteMay(board, "e1", "d2"));
        assertTrue(whiteMay(board, "e1", "f2"));
    }

    @Test
    public void castlingNeitherOutOfNorThroughNorIntoCheck() {
        String[] ranks = {
                "........",
                "........",
                "........",
                "........",
                "........",
                "........",
                "........",
                "R...K..R"};
        assertTrue(whiteMay(board(withBlack(ranks, "...k....")), "e1", "g1"));
        assertTrue(whiteMay(board(withBlack(ranks, "...k....")), "e1", "c1"));
        // A black rook on the e, f or g file, or on d for the queen's side.
        assertFalse(whiteMay(board(withBlack(ranks, "k...r...")), "e1", "g1"));
        assertFalse(whiteMay(board(withBlack(ranks, "k....r..")), "e1", "g1"));
        assertFalse(whiteMay(board(withBlack(ranks, "k.....r.")), "e1", "g1"));
        assertFalse(whiteMay(board(withBlack(ranks, "k..r....")), "e1", "c1"));
        // The rook may pass an attacked square; only the king's squares count.
        assertTrue(whiteMay(board(withBlack(ranks, "kr......")), "e1", "c1"));
    }

    private static String[] withBlack(String[] ranks, String rank8) {
        String[] board = ranks.clone();
        board[0] = rank8;
        return board;
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        String board = board(
                "....k...",
                "p.......",
                "........",
                "...pP...",
                "........",
                "........",
                "........",
                "....K...");
        Move e5 = square("e5");
        Move d6 = square("d6");
        assertTrue(new ChessValidation(board, TeamEnum.WHITE, square("d7"), square("d5")).isValidMoveOrCapture(e5, d6));
        // The pawn came from d6, or black's last move was another one.
        assertFalse(new ChessValidation(board, TeamEnum.WHITE, square("d6"), square("d5")).isValidMoveOrCapture(e5, d6));
        assertFalse(new ChessValidation(board, TeamEnum.WHITE, square("a7"), square("a6")).isValidMoveOrCapture(e5, d6));
    }

    /**
     * As the Game and the server judge the position after a move: mate is check with no legal
     * move, stalemate no check and no legal move. The pawns on a4 and b4 stand side by side, where
     * en passant is looked at.
     */
    @Test
    public void checkmateAndStalemateAreTold() {
        String mate = board(
                "R.....k.",
                ".....ppp",
                "........",
                "........",
                "pP......",
                "P.......",
                "........",
                "....K...");
        assertTrue(ChessMoveUtil.enemyKingInCheck(ChessBoardTransformation.getChessBoard(mate), TeamEnum.BLACK,
                square("a1"), square("a8")));
        assertTrue(ChessMoveUtil.isEnemyKingCheckMate(ChessBoardTransformation.getChessBoard(mate), TeamEnum.BLACK,
                true));

        String escape = board(
                "R.....k.",
                ".....pp.",
                ".......p",
                "........",
                "pP......",
                "P.......",
                "........",
                "....K...");
        assertFalse(ChessMoveUtil.isEnemyKingCheckMate(ChessBoardTransformation.getChessBoard(escape),
                TeamEnum.BLACK, true));

        String stalemate = board(
                ".......k",
                "........",
                "......Q.",
                "........",
                "pP......",
                "P.......",
                "........",
                "....K...");
        assertFalse(ChessMoveUtil.enemyKingInCheck(ChessBoardTransformation.getChessBoard(stalemate),
                TeamEnum.BLACK, square("g1"), square("g6")));
        assertTrue(ChessMoveUtil.isEnemyKingCheckMate(ChessBoardTransformation.getChessBoard(stalemate),
                TeamEnum.BLACK, true));
    }
}
