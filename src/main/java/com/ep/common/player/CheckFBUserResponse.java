/*
 * Carries the result of a status check together with a player's id, session id and username, built
 * either with all four values or with the status alone.
 */
package com.ep.common.player;

import com.ep.common.player.util.CheckFBStatusEnum;

public class CheckFBUserResponse {

    private CheckFBStatusEnum status;
    private Integer playerId;
    private String playerSessionId;
    private String username;

    public CheckFBUserResponse() {
    }

    /**
     * The status-only form fills playerId with 0 and both strings with "" so its getters return
     * non-null values; the no-arg constructor leaves all four fields null instead.
     */
    public CheckFBUserResponse(CheckFBStatusEnum status) {
        this.status = status;
        this.playerId = 0;
        this.playerSessionId = "";
        this.username = "";
    }

    public CheckFBUserResponse(CheckFBStatusEnum status, Integer playerId, String playerSessionId, String username) {
        this.status = status;
        this.playerId = playerId;
        this.playerSessionId = playerSessionId;
        this.username = username;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getPlayerSessionId() {
        return playerSessionId;
    }

    public CheckFBStatusEnum getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setPlayerSessionId(String playerSessionId) {
        this.playerSessionId = playerSessionId;
    }

    public void setStatus(CheckFBStatusEnum status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
