/*
 * Maps a player's standing within one game to a code of one or two letters, and resolves it back
 * by code or by exact constant name. It also groups the states in which the player is still in
 * play. Both lookups throw IllegalArgumentException for unknown or null input.
 */
package com.ep.common.game.util;

public enum GamePlayerStatusEnum
{
    ACTIVE("A"),
    PENDING("P"),
    FORFIET("F"),
    READY("R"),
    WINNER("W"),
    LOSER("L"),
    DRAW("DR"),
    DECLINED("D"),
    OPPONENT_DECLINED("OD"),
    FORCE_RESIGN("FR"),
    DRAW_REQUEST("DQ"),
    DRAW_PENDING("DP");

    private String status;

    GamePlayerStatusEnum(String pStatus)
    {
        status = pStatus;
    }

    public static GamePlayerStatusEnum getGamePlayerStatusByEnumName(String pEnumName)
    {
        for(GamePlayerStatusEnum gamePlayerStatusEnum : values())
        {
            if(gamePlayerStatusEnum.name().equals(pEnumName))
            {
                return gamePlayerStatusEnum;
            }
        }
        throw new IllegalArgumentException("EnumName '" + pEnumName + "' is not a valid argument.");
    }

    /**
     * Codes are matched whole and case-sensitively, so "D" gives DECLINED and "DR" gives DRAW.
     */
    public static GamePlayerStatusEnum getGameStatus(String pStatus)
    {
        for(GamePlayerStatusEnum status : values())
        {
            if(status.getStatus().equals(pStatus))
            {
                return status;
            }
        }
        throw new IllegalArgumentException("Status '" + pStatus + "' is not a valid argument.");
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * True for ACTIVE, READY, DRAW_REQUEST and DRAW_PENDING. PENDING and every finished state
     * return false.
     */
    public boolean isActiveStatus()
    {
        return this.equals(ACTIVE) || this.equals(DRAW_PENDING) || this.equals(DRAW_REQUEST) || this.equals(READY);
    }

    @Override
    public String toString()
    {
        return status;
    }
}
