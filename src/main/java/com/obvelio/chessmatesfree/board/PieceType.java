/*
 * Lists every kind of square content: six black pieces, six white pieces and EMPTY. Each constant
 * holds a two-letter code, one drawable per chess set and a value. The code is the text that
 * BoardCodec writes and that fromCode reads back, and its first letter fixes the team through
 * Team.fromAbbrev. The static helpers map a team to its king, rook or pawn and test a type for
 * king or pawn. Every team lookup rejects NEUTRAL.
 */
package com.obvelio.chessmatesfree.board;

import com.ep.common.game.util.ChessSetEnum;
import com.obvelio.chessmatesfree.R;

public enum PieceType {
    /**
     * BLACK Pieces
     */
    BLACK_KING("BK", R.drawable.black_king, R.drawable.black_king_armored,
            R.drawable.black_king_futuristic, R.drawable.black_king_zs, R.drawable.black_king_generic,
            R.drawable.black_king_3dclassic, 0),
    /**
     * The last argument is the value: pawn 100, knight 300, bishop 350, rook 500 and queen 900,
     * with both kings and EMPTY at 0.
     */
    BLACK_QUEEN("BQ", R.drawable.black_queen, R.drawable.black_queen_armored,
            R.drawable.black_queen_futuristic, R.drawable.black_queen_zs, R.drawable.black_queen_generic,
            R.drawable.black_queen_3dclassic, 900),
    BLACK_ROOK("BR", R.drawable.black_rook, R.drawable.black_rook_armored,
            R.drawable.black_rook_futuristic, R.drawable.black_rook_zs, R.drawable.black_rook_generic,
            R.drawable.black_rook_3dclassic, 500),
    BLACK_BISHOP("BB", R.drawable.black_bishop, R.drawable.black_bishop_armored,
            R.drawable.black_bishop_futuristic, R.drawable.black_bishop_zs, R.drawable.black_bishop_generic,
            R.drawable.black_bishop_3dclassic, 350),
    BLACK_KNIGHT("BN", R.drawable.black_knight, R.drawable.black_knight_armored,
            R.drawable.black_knight_futuristic, R.drawable.black_knight_zs, R.drawable.black_knight_generic,
            R.drawable.black_knight_3dclassic, 300),
    BLACK_PAWN("BP", R.drawable.black_pawn, R.drawable.black_pawn_armored,
            R.drawable.black_pawn_futuristic, R.drawable.black_pawn_zs, R.drawable.black_pawn_generic,
            R.drawable.black_pawn_3dclassic, 100),
    /**
     * WHITE PIECES
     */
    WHITE_KING("WK", R.drawable.white_king, R.drawable.white_king_armored,
            R.drawable.white_king_futuristic, R.drawable.white_king_zs, R.drawable.white_king_generic,
            R.drawable.white_king_3dclassic, 0),
    WHITE_QUEEN("WQ", R.drawable.white_queen, R.drawable.white_queen_armored,
            R.drawable.white_queen_futuristic, R.drawable.white_queen_zs, R.drawable.white_queen_generic,
            R.drawable.white_queen_3dclassic, 900),
    WHITE_ROOK("WR", R.drawable.white_rook, R.drawable.white_rook_armored,
            R.drawable.white_rook_futuristic, R.drawable.white_rook_zs, R.drawable.white_rook_generic,
            R.drawable.white_rook_3dclassic, 500),
    WHITE_BISHOP("WB", R.drawable.white_bishop, R.drawable.white_bishop_armored,
            R.drawable.white_bishop_futuristic, R.drawable.white_bishop_zs, R.drawable.white_bishop_generic,
            R.drawable.white_bishop_3dclassic, 350),
    WHITE_KNIGHT("WN", R.drawable.white_knight, R.drawable.white_knight_armored,
            R.drawable.white_knight_futuristic, R.drawable.white_knight_zs, R.drawable.white_knight_generic,
            R.drawable.white_knight_3dclassic, 300),
    WHITE_PAWN("WP", R.drawable.white_pawn, R.drawable.white_pawn_armored,
            R.drawable.white_pawn_futuristic, R.drawable.white_pawn_zs, R.drawable.white_pawn_generic,
            R.drawable.white_pawn_3dclassic, 100),
    /**
     * EMPTY Piece
     */
    EMPTY("EM", R.drawable.empty_piece, R.drawable.empty_piece, R.drawable.empty_piece,
            R.drawable.empty_piece, R.drawable.empty_piece, R.drawable.empty_piece, 0);


    /**
     * Holds one drawable resource id per chess set, and getImageResource chooses among them. EMPTY
     * stores the same empty-piece image in all six.
     */
    private int imageNormal;
    private int imageArmored;
    private int imageFuturistic;
    private int imageZs;
    private int imageGeneric;
    private int imageClassic3d;

    /**
     * Two-letter code, such as "BQ". BoardCodec writes it before the ":" in each cell.
     */
    private String code;
    private Team team;
    private int value;

    PieceType(String code, int imageNormal, int imageArmored, int imageFuturistic,
              int imageZs, int imageGeneric, int imageClassic3d, int value) {
        this.code = code;
        this.imageNormal = imageNormal;
        this.imageArmored = imageArmored;
        this.imageFuturistic = imageFuturistic;
        this.imageZs = imageZs;
        this.imageGeneric = imageGeneric;
        this.imageClassic3d = imageClassic3d;
        // "B" gives BLACK, "W" gives WHITE and EMPTY's "E" gives NEUTRAL. A code starting with any
        // other letter would make Team.fromAbbrev throw while the enum loads.
        this.team = Team.fromAbbrev(code.substring(0, 1));
        this.value = value;
    }

    /**
     * NEUTRAL has no king, so it falls to the default branch and throws IllegalArgumentException.
     */
    public static PieceType kingOf(Team team) {
        switch (team) {
            case BLACK:
                return BLACK_KING;
            case WHITE:
                return WHITE_KING;
            default:
                throw new IllegalArgumentException("Cannot find king because team was neutral.");
        }
    }

    /**
     * Scans all constants with a case-insensitive match, so "wq" finds WHITE_QUEEN. An unknown or
     * null code matches nothing and throws IllegalArgumentException.
     */
    public static PieceType fromCode(String code) {
        for (PieceType pieceType : PieceType.values())
            if (pieceType.getCode().equalsIgnoreCase(code)) {
                return pieceType;
            }
        throw new IllegalArgumentException(code + " is not a valid piece code.");
    }

    /**
     * Compares against both kings, and a null piece throws NullPointerException.
     */
    public static boolean isKing(PieceType piece) {
        return piece.equals(PieceType.BLACK_KING) || piece.equals(PieceType.WHITE_KING);
    }

    /**
     * Works like kingOf, and NEUTRAL throws IllegalArgumentException.
     */
    public static PieceType rookOf(Team team) {
        switch (team) {
            case BLACK:
                return BLACK_ROOK;
            case WHITE:
                return WHITE_ROOK;
            default:
                throw new IllegalArgumentException("Cannot find king because team was neutral.");
        }
    }

    public static boolean isPawn(PieceType piece) {
        return piece.equals(PieceType.BLACK_PAWN) || piece.equals(PieceType.WHITE_PAWN);
    }

    /**
     * Works like kingOf, and NEUTRAL throws IllegalArgumentException.
     */
    public static PieceType pawnOf(Team team) {
        switch (team) {
            case BLACK:
                return BLACK_PAWN;
            case WHITE:
                return WHITE_PAWN;
            default:
                throw new IllegalArgumentException("Cannot find king because team was neutral.");
        }
    }

    /**
     * A set not listed falls back to the normal image, and a null set throws NullPointerException
     * from the switch.
     */
    public int getImageResource(ChessSetEnum chessSet) {
        switch (chessSet) {
            case NORMAL:
                return this.imageNormal;
            case ARMORED:
                return this.imageArmored;
            case FUTURISTIC:
                return this.imageFuturistic;
            case ZS:
                return this.imageZs;
            case GENERIC:
                return this.imageGeneric;
            case CLASSIC_3D:
                return this.imageClassic3d;
            default:
                return this.imageNormal;
        }
    }

    public String getCode() {
        return code;
    }

    public Team getTeam() {
        return team;
    }

}
