/*
 * Serializable record of one game message. It holds the message id, author id and name, a second
 * author id kept as a string, the text, a createdDiff string and a viewed flag. It can be filled
 * through the all-args constructor or through setters, and every accessor passes the stored value
 * straight through.
 */
package com.ep.common.game.v1;

import java.io.Serializable;

public class GameMessageLite implements Serializable {
    
    private Integer gameMessageId;
    /**
     * The author is identified twice: by this Integer id and by the string createdByFacebookId.
     * The two are stored independently and nothing here keeps them in step.
     */
    private Integer createdByPlayerId;
    private String createdByPlayerName;
    private String message;
    /**
     * createdDiff is a ready-made string. No date is stored or compared in this class.
     */
    private String createdDiff;
    /**
     * On the no-arg path this is false until setViewed(true) runs.
     */
    private boolean viewed;
    private String createdByFacebookId;

    public GameMessageLite() {
    }

    /**
     * Several adjacent parameters are Strings, so swapping name, message and createdDiff compiles.
     * Keep the order as declared.
     */
    public GameMessageLite(Integer gameMessageId, Integer createdByPlayerId, 
            String createdByPlayerName, String message, String createdDiff, 
            boolean viewed, String createdByFacebookId) {
        this.gameMessageId = gameMessageId;
        this.createdByPlayerId = createdByPlayerId;
        this.createdByPlayerName = createdByPlayerName;
        this.message = message;
        this.createdDiff = createdDiff;
        this.viewed = viewed;
        this.createdByFacebookId = createdByFacebookId;
    }

    public String getCreatedByFacebookId() {
        return createdByFacebookId;
    }

    public Integer getCreatedByPlayerId() {
        return createdByPlayerId;
    }

    public String getCreatedByPlayerName() {
        return createdByPlayerName;
    }

    public String getCreatedDiff() {
        return createdDiff;
    }

    public Integer getGameMessageId() {
        return gameMessageId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setCreatedByFacebookId(String createdByFacebookId) {
        this.createdByFacebookId = createdByFacebookId;
    }

    public void setCreatedByPlayerId(Integer createdByPlayerId) {
        this.createdByPlayerId = createdByPlayerId;
    }

    public void setCreatedByPlayerName(String createdByPlayerName) {
        this.createdByPlayerName = createdByPlayerName;
    }

    public void setCreatedDiff(String createdDiff) {
        this.createdDiff = createdDiff;
    }

    public void setGameMessageId(Integer gameMessageId) {
        this.gameMessageId = gameMessageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * This changes only this object. Nothing here records or sends the change.
     */
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
