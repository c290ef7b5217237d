/*
 * Maps the overall state of a game to a one-letter code and back, and resolves it by exact
 * constant name. Both lookups throw IllegalArgumentException on unknown or null input.
 */
package com.ep.common.game.util;

public enum GameStatusEnum
{
    ACTIVE("A"),
    PENDING("P"),
    COMPLETE("C"),
    DECLINED("D"),
    /**
     * Coded "R" while "D" belongs to DECLINED, so reading back "D" never yields a draw state.
     */
    PENDING_DRAW("R"),
    WAITING_PLAYER("W");

    private String status;

    GameStatusEnum(String pStatus)
    {
        status = pStatus;
    }

    public static GameStatusEnum getGameStatus(String pStatus)
    {
        for(GameStatusEnum status : values())
        {
            if(status.getStatus().equals(pStatus))
            {
                return status;
            }
        }
        throw new IllegalArgumentException("Status '" + pStatus + "' is not a valid argument.");
    }

    public static GameStatusEnum getGameStatusByEnumName(String pEnumName)
    {
        for(GameStatusEnum gameStatusEnum : values())
        {
            if(gameStatusEnum.name().equals(pEnumName))
            {
                return gameStatusEnum;
            }
        }
        throw new IllegalArgumentException("EnumName '" + pEnumName + "' is not a valid argument.");
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * Returns the code, so printing COMPLETE shows "C".
     */
    @Override
    public String toString()
    {
        return status;
    }
}
