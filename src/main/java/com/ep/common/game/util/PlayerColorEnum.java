/*
 * Names the two sides with a one-letter code and a display name, resolves a side from its code,
 * constant name or display name, and gives the opposing side. Each lookup returns null for null
 * input and throws IllegalArgumentException for any other unmatched value.
 */
package com.ep.common.game.util;

public enum PlayerColorEnum
{
    BLACK("B", "Black"),
    WHITE("W", "White");

    private String code;
    /**
     * getName() returns this display value ("Black"), which differs in case from the built-in
     * name() ("BLACK").
     */
    private String name;

    PlayerColorEnum(String pCode, String pName)
    {
        code = pCode;
        name = pName;
    }

    /**
     * Ignores case: "b" and "B" both give BLACK.
     */
    public static PlayerColorEnum getPlayerColorByCode(String pPlayerColorCode)
    {
        if(pPlayerColorCode != null)
        {
            for(PlayerColorEnum playerColorEnum : values())
            {
                if(playerColorEnum.getCode().equalsIgnoreCase(pPlayerColorCode))
                {
                    return playerColorEnum;
                }
            }
            throw new IllegalArgumentException("Player color code " + pPlayerColorCode + " is not a valid code.");
        }
        else
        {
            return null;
        }
    }

    /**
     * Unlike the other two lookups, this one is case-sensitive, so "WHITE" gives WHITE but "White"
     * throws.
     */
    public static PlayerColorEnum getPlayerColorByEnumName(String pEnumName)
    {
        if(pEnumName != null)
        {
            for(PlayerColorEnum playerColorOfPlayerEnum : values())
            {
                if(playerColorOfPlayerEnum.name().equals(pEnumName))
                {
                    return playerColorOfPlayerEnum;
                }
            }
            throw new IllegalArgumentException("EnumName '" + pEnumName + "' is not a valid argument.");
        }
        else
        {
            return null;
        }
    }

    public static PlayerColorEnum getPlayerColorByName(String pColorName)
    {
        if(pColorName != null)
        {
            for(PlayerColorEnum playerColorEnum : values())
            {
                if(playerColorEnum.getName().equalsIgnoreCase(pColorName))
                {
                    return playerColorEnum;
                }
            }
            throw new IllegalArgumentException("Player color name " + pColorName + " is not a valid name.");
        }
        else
        {
            return null;
        }
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Any value other than BLACK maps to BLACK, so WHITE gives BLACK and BLACK gives WHITE.
     */
    public PlayerColorEnum getOppositeColor()
    {
        return this.equals(BLACK) ? WHITE : BLACK;
    }
}
