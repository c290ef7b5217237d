/*
 * Names the two kinds of game, each with a numeric type and a display name, and resolves a kind
 * from either of those or from the constant name. The type and display-name lookups treat null as
 * NORMAL and throw IllegalArgumentException for any other unmatched input.
 */
package com.ep.common.game.util;

public enum GameTypeEnum
{
    NORMAL(1, "Normal"),
    RANKED(2, "Ranked");

    private Integer type;
    private String displayName;

    GameTypeEnum(Integer pType, String pDisplayName)
    {
        type = pType;
        displayName = pDisplayName;
    }

    /**
     * A null type yields NORMAL, while an unlisted number such as 3 throws.
     */
    public static GameTypeEnum getGameType(Integer pType)
    {
        if(pType != null)
        {
            for(GameTypeEnum gameType : values())
            {
                if(gameType.getType().equals(pType))
                {
                    return gameType;
                }
            }
            throw new IllegalArgumentException("Game type: " + pType + " is not valid.");
        }
        else
        {
            return GameTypeEnum.NORMAL;
        }
    }

    /**
     * Matched ignoring case, so "ranked" gives RANKED; null yields NORMAL.
     */
    public static GameTypeEnum getGameTypeByDisplayName(String pDisplayName)
    {
        if(pDisplayName != null)
        {
            for(GameTypeEnum gameType : values())
            {
                if(gameType.getDisplayName().equalsIgnoreCase(pDisplayName))
                {
                    return gameType;
                }
            }
            throw new IllegalArgumentException("Game type: " + pDisplayName + " is not valid.");
        }
        else
        {
            return GameTypeEnum.NORMAL;
        }
    }

    /**
     * No null default here: equalsIgnoreCase(null) is false for every constant, so null throws
     * instead of giving NORMAL.
     */
    public static GameTypeEnum getGameTypeByEnumName(String pEnumName)
    {
        for(GameTypeEnum gameType : values())
        {
            if(gameType.name().equalsIgnoreCase(pEnumName))
            {
                return gameType;
            }
        }
        throw new IllegalArgumentException("Game type: " + pEnumName + " is not valid.");
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Integer getType()
    {
        return type;
    }
}
