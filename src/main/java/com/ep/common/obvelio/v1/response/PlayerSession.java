/*
 * Pairs a player id with a session id string as a serializable value, with a no-arg constructor
 * and setters. Neither field is checked, so either may be null.
 */
package com.ep.common.obvelio.v1.response;

import java.io.Serializable;

public class PlayerSession implements Serializable
{
    private Integer playerId;
    private String playerSessionId;

    public PlayerSession()
    {

    }

    public PlayerSession(Integer pPlayerId, String pPlayerSessionId)
    {
        playerId = pPlayerId;
        playerSessionId = pPlayerSessionId;
    }

    public Integer getPlayerId()
    {
        return playerId;
    }

    public String getPlayerSessionId()
    {
        return playerSessionId;
    }

    public void setPlayerId(Integer pPlayerId)
    {
        playerId = pPlayerId;
    }

    public void setPlayerSessionId(String pSessionId)
    {
        playerSessionId = pSessionId;
    }

    /**
     * Prints both fields, including the full session id, so any log of this object carries that
     * value.
     */
    @Override
    public String toString()
    {
        return "PlayerSession{" +
                "playerId=" + playerId +
                ", playerSessionId=" + playerSessionId +
                '}';
    }
}
