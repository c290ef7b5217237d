/*
 * Maps friendship states to one-letter codes and back, and resolves a state by its exact constant
 * name. Either lookup throws IllegalArgumentException on an unknown or null value.
 */
package com.ep.common.game.util;

public enum FriendStatusEnum
{
    ACTIVE("A"),
    PENDING_APPROVAL("P"),
    WAITING_APPROVAL("W"),
    REJECTED("R"),
    DELETED("D");

    private String status;

    FriendStatusEnum(String pStatus)
    {
        status = pStatus;
    }

    public static FriendStatusEnum getClientFriendStatusByEnumName(String pEnumName)
    {
        for(FriendStatusEnum friendStatusEnum : values())
        {
            if(friendStatusEnum.name().equals(pEnumName))
            {
                return friendStatusEnum;
            }
        }
        throw new IllegalArgumentException("EnumName '" + pEnumName + "' is not a valid argument.");
    }

    /**
     * Case-sensitive: "A" gives ACTIVE but "a" throws.
     */
    public static FriendStatusEnum getFriendStatus(String pStatus)
    {
        for(FriendStatusEnum status : values())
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
     * Returns the code, so concatenating or printing a value yields "P", not "PENDING_APPROVAL".
     * Use name() where the constant name is needed.
     */
    @Override
    public String toString()
    {
        return status;
    }
}
