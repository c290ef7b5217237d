/*
 * Reply to a check for a Facebook-linked user, carrying a CheckFBStatusEnum status plus the player
 * id, session id and username that go with it. Callers pick a constructor by outcome: status only,
 * status with full player details, or an error for the ObveLioResponse base. Getters and setters
 * expose each field, and toString prints all four.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.player.util.CheckFBStatusEnum;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class CheckForFBUserResponse extends ObveLioResponse {
    
    private Integer playerId;
    private String playerSessionId;
    private CheckFBStatusEnum status;
    private String username;

    public CheckForFBUserResponse() {
        super();
    }
    
    /**
     * Status-only replies fill the other fields with 0 and empty strings, so readers get defaults
     * rather than null; the two error constructors leave all four fields null.
     */
    public CheckForFBUserResponse(CheckFBStatusEnum status) {
        this.status = status;
        
        this.playerId = 0;
        this.playerSessionId = "";
        this.username = "";
    }

    public CheckForFBUserResponse(CheckFBStatusEnum status, Integer playerId, String playerSessionId, String username) {
        this.status = status;
        this.playerId = playerId;
        this.playerSessionId = playerSessionId;
        this.username = username;
    }
    
    public CheckForFBUserResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public CheckForFBUserResponse(ObveLioErrorEnum epnee) {
        super(epnee);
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
    
    /**
     * Prints status first, ahead of playerId, which differs from the declaration order.
     */
    public String toString() {
        return "CheckForFBUserResponse{" + "status=" + status + ", playerId=" + playerId + ", playerSessionId=" + playerSessionId + ", username=" + username + '}';
    }
    
}
