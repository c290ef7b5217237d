package com.ep.common.friend;

import java.io.Serializable;

/**
 * A friend reduced to id and name, as listed for choosing an opponent.
 */
public class LiteClientFriend implements Serializable
{
    private Integer playerId;
    private String playerName;

    public LiteClientFriend()
    {
    }

    public LiteClientFriend(Integer pPlayerId, String pPlayerName)
    {
        playerId = pPlayerId;
        playerName = pPlayerName;
    }

    public Integer getPlayerId()
    {
        return playerId;
    }

    public String getPlayerName()
    {
        return playerName;
    }

    public void setPlayerId(Integer pPlayerId)
    {
        playerId = pPlayerId;
    }

    public void setPlayerName(String pPlayerName)
    {
        playerName = pPlayerName;
    }

    /**
     * Returns only the name, which is what list widgets show for this entry.
     */
    @Override
    public String toString()
    {
        return playerName;
    }
}
