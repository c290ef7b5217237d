/*
 * Lists the selectable chess piece sets, each with a numeric id and a short code. It resolves a
 * set from its constant name, its id or its short code.
 */
package com.ep.common.game.util;

public enum ChessSetEnum
{
    /**
     * Ids do not follow declaration order (ZS is 4 but second), so ordinal() and positions in
     * values() must not be used as the id.
     */
    NORMAL(1, "NORM"),
    ZS(4, "ZS"),
    ARMORED(2, "ARMOR"),
    FUTURISTIC(3, "FUTURISTIC"),
    GENERIC(5, "GENERIC"),
    CLASSIC_3D(6, "CLASSIC_3D");

    private Integer chessSetId;
    private String shortCode;

    ChessSetEnum(Integer pChessSetId, String pShortCode)
    {
        chessSetId = pChessSetId;
        shortCode = pShortCode;
    }

    /**
     * Matches name() ignoring case, so "normal" gives NORMAL. Unlike the two lookups below, an
     * unknown or null name returns null instead of throwing.
     */
    public static ChessSetEnum getChessSetByEnumName(String pName)
    {
        for(ChessSetEnum chessSetEnum: ChessSetEnum.values())
        {
            if(chessSetEnum.name().equalsIgnoreCase(pName))
            {
                return chessSetEnum;
            }
        }
        return null;
    }

    public static ChessSetEnum getChessSetById(Integer pChessSetId)
    {
        for(ChessSetEnum chessSetEnum: ChessSetEnum.values())
        {
            if(chessSetEnum.getChessSetId().equals(pChessSetId))
            {
                return chessSetEnum;
            }
        }
        throw new IllegalArgumentException("No chess set by the id " + pChessSetId);
    }

    /**
     * Compares with the short code, not the constant name: "norm" gives NORMAL, while "NORMAL"
     * matches nothing and throws.
     */
    public static ChessSetEnum getChessSetByShortCode(String shortCode)
    {
        for(ChessSetEnum chessSetEnum: ChessSetEnum.values())
        {
            if(chessSetEnum.getShortCode().equalsIgnoreCase(shortCode))
            {
                return chessSetEnum;
            }
        }
        throw new IllegalArgumentException("No chess set by the name " + shortCode);
    }

    public Integer getChessSetId()
    {
        return chessSetId;
    }

    public String getShortCode()
    {
        return shortCode;
    }
}
