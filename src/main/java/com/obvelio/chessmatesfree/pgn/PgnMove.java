/*
 * Converts one recorded move into a SAN token. It decodes the prior-board string and replays the
 * move with ChessMoveLogic to get the capture and castling flags and the resulting board. It then
 * asks ChessMoveUtil about check, mate, ambiguity and promotion, passing the replayed board and
 * the following position's board string to find a promoted piece. team is the mover's side, so
 * check and mate are tested against its enemy.
 */
package com.obvelio.chessmatesfree.pgn;

import com.ep.common.chess.ChessBoardTransformation;
import com.ep.common.chess.ChessMoveLogic;
import com.ep.common.chess.ChessMoveUtil;
import com.ep.common.chess.common.ChessPiece;
import com.ep.common.chess.common.ChessPieceEnum;
import com.ep.common.chess.common.Move;
import com.ep.common.chess.common.MoveResult;
import com.ep.common.chess.common.TeamEnum;
import com.ep.common.game.v1.PreviousMove;

public class PgnMove {
    private PreviousMove previousMove;
    private String boardAfter;
    private TeamEnum team;

    public PgnMove(PreviousMove previousMove, String boardAfter, TeamEnum team) {
        this.previousMove = previousMove;
        this.boardAfter = boardAfter;
        this.team = team;
    }

    private boolean isPawn(ChessPiece piece) {
        return piece.getPiecetype().equals(ChessPieceEnum.BLACK_PAWN) ||
                piece.getPiecetype().equals(ChessPieceEnum.WHITE_PAWN);

    }

    private boolean isCapture(MoveResult result) {
        return result.isCaptured();
    }

    private boolean givesCheck(ChessPiece[][] board, Move fromPos, Move toPos) {
        return ChessMoveUtil.enemyKingInCheck(board, team.getEnemeyTeam(), fromPos, toPos);
    }

    private boolean isCheckmate(ChessPiece[][] board, boolean isCheck) {
        return ChessMoveUtil.isEnemyKingCheckMate(board, team.getEnemeyTeam(), isCheck);
    }

    private boolean isKingsideCastle(MoveResult result) {
        return result.isKingSideCastle();
    }

    private boolean isAmbiguous(ChessPiece[][] priorBoard, Move fromPos, Move toPos) {
        return ChessMoveUtil.isAmbiguiousMove(priorBoard, fromPos, toPos);
    }

    private boolean isQueensideCastle(MoveResult result) {
        return result.isQueenSideCastle();
    }


    public String toSan() {
        StringBuilder SAN = new StringBuilder();
        ChessPiece[][] priorBoard = ChessBoardTransformation.getChessBoard(previousMove.getPriorBoard());
        Move fromPos = new Move(previousMove.getFromPos());
        Move toPos = new Move(previousMove.getToPos());
        // Read before movePiece runs, so the piece letter and the pawn test describe the piece
        // that moved, even when it promotes.
        ChessPiece movingPiece = priorBoard[fromPos.getRow()][fromPos.getCol()];

        ChessMoveLogic chessLogic = new ChessMoveLogic(priorBoard);
        MoveResult result = chessLogic.movePiece(fromPos, toPos);
        ChessPiece[][] currBoard = chessLogic.getBoard();
        ChessPiece promotedPiece = ChessMoveUtil.checkForPromotion(currBoard, toPos, boardAfter);

        // Decodes the board again instead of reusing priorBoard, so the ambiguity test sees the
        // prior position whatever movePiece did to that array.
        boolean ambiguous = isAmbiguous(ChessBoardTransformation.getChessBoard(previousMove.getPriorBoard()), fromPos, toPos);
        boolean capture = isCapture(result);
        boolean givesCheck = givesCheck(currBoard, fromPos, toPos);
        boolean kingside = isKingsideCastle(result);
        boolean queenside = isQueensideCastle(result);
        // The mate test is told whether the move gave check.
        boolean checkmate = isCheckmate(currBoard, givesCheck);

        // KS Castle
        if (kingside) {
            SAN.append("O-O");

            // QS Caste
        } else if (queenside) {
            SAN.append("O-O-O");

        } else {

            // Piece Letter
            SAN.append(movingPiece.getPiecetype().getPgnCode());

            // Ambiguous Disambiguation
            if (ambiguous) {
                // Disambiguation writes the whole origin square: rooks on a1 and h1 that can both
                // reach d1 give "Ra1d1".
                SAN.append(fromPos.getFileAndRank());
            }

            // Capture
            if (capture) {
                // A pawn capture needs its file, so e4 taking d5 gives "exd5"; when disambiguation
                // already wrote the square, the file is not added again.
                if (isPawn(movingPiece) && !ambiguous) {
                    SAN.append(fromPos.getFile());
                }
                SAN.append("x");
            }

            SAN.append(toPos.getFileAndRank());

            //Promotion
            if (promotedPiece != null) {
                SAN.append("=").append(promotedPiece.getPiecetype().getPgnCode());
            }

        }

        // Checkmate / Check, castling included
        if (checkmate) {
            SAN.append("#");
        } else if (givesCheck) {
            SAN.append("+");
        }

        // The trailing space separates tokens, because PgnBuilder concatenates them without
        // separators.
        SAN.append(" ");

        return SAN.toString();
    }

}
