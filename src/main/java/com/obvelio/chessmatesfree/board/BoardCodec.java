/*
 * Converts a grid of PieceView objects to and from text and back. Rows are joined by "|", cells by
 * ",", and each cell is a piece code and a moved flag joined by ":". deserialize builds new views
 * from that text with a chosen chess set, so a board written by serialize can be restored with
 * different artwork.
 */
package com.obvelio.chessmatesfree.board;

import android.content.Context;

import com.ep.common.game.util.ChessSetEnum;

public class BoardCodec {

    public static String serialize(PieceView[][] pieces) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pieces.length; i++) {
            // The inner bound also uses the row count, so the grid must be square.
            for (int j = 0; j < pieces.length; j++) {
                sb.append(pieces[i][j].getChessPieceType().getCode())
                        .append(":").append(pieces[i][j].getMoved());
                if (j != pieces.length - 1)
                    sb.append(",");
            }
            if (i != pieces.length - 1)
                sb.append("|");
        }
        return sb.toString();
    }

    public static PieceView[][] deserialize(Context context, String serialized, ChessSetEnum chessSet) {
        PieceView[][] pieces = new PieceView[8][8];
        String[] rows = serialized.split("\\|");
        for (int i = 0; i < rows.length; i++) {
            String[] cols = rows[i].split(",");
            for (int j = 0; j < cols.length; j++) {
                String[] piece = cols[j].split(":");
                // A cell without ":", such as "WP", is built as unmoved, while "WP:1" gives a
                // moved white pawn. An unknown code makes PieceType.fromCode throw, and more than
                // 8 rows or cells overflow the fixed 8x8 array.
                pieces[i][j] = new PieceView(context, PieceType.fromCode(piece[0]),
                        chessSet, (piece.length == 2) ? piece[1] : "0");
            }
        }
        return pieces;
    }

}
