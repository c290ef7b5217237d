/*
 * Reply reporting whether a game has an unread message, held in one boolean. The flag is set by
 * the boolean constructor or the setter; error replies go through the ObveLioResponse base.
 */
package com.ep.common.obvelio.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class GameHasUnreadMessageResponse extends ObveLioResponse {
    
    /**
     * Primitive, so the no-argument and error constructors leave it false rather than null.
     */
    private boolean hasUnreadMessage;

    public GameHasUnreadMessageResponse() {
        super();
    }
    
    public GameHasUnreadMessageResponse(ObveLioError obvelioError) {
        super(obvelioError);
    }

    public GameHasUnreadMessageResponse(ObveLioErrorEnum epnee) {
        super(epnee);
    }
    
    public GameHasUnreadMessageResponse(boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }

    public boolean isHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public void setHasUnreadMessage(boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }

    public String toString() {
        return "GameHasUnreadMessageResponse{" + "hasUnreadMessage=" + hasUnreadMessage + '}';
    }
}
