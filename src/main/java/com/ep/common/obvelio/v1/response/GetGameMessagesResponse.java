/*
 * Reply carrying a game's messages as a list of GameMessageLite items. The list comes from the
 * list constructor or the setter; the error constructors leave it null and pass the error on to
 * ObveLioResponse.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.game.v1.GameMessageLite;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetGameMessagesResponse extends ObveLioResponse {
    
    private List<GameMessageLite> gameMessages;

    public GetGameMessagesResponse() {
        super();
    }
    
    public GetGameMessagesResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public GetGameMessagesResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    public GetGameMessagesResponse(List<GameMessageLite> gameMessages) {
        this.gameMessages = gameMessages;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this reply; null after an
     * error.
     */
    public List<GameMessageLite> getGameMessages() {
        return gameMessages;
    }

    public void setGameMessages(List<GameMessageLite> gameMessages) {
        this.gameMessages = gameMessages;
    }
    
    public String toString() {
        return "GetGameMessagesResponse{" + "gameMessages=" + gameMessages + "}";
    }
}
