/*
 * Carries a draw offer, naming the game and the player who asks, while the request base keeps the
 * session key. The empty constructor leaves both ids null until they are set.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class RequestDrawRequest extends ObveLioRequest
{
   private Integer gameId;
   private Integer requestPlayerId;

   public RequestDrawRequest()
   {
   }

   /**
    * Both ids are Integer, so swapping gameId and requestPlayerId compiles and goes unnoticed
    * here.
    */
   public RequestDrawRequest(final String sessionKey, final Integer gameId, final Integer requestPlayerId)
   {
      super(sessionKey);
      this.gameId = gameId;
      this.requestPlayerId = requestPlayerId;
   }

   public Integer getGameId()
   {
      return gameId;
   }

   public Integer getRequestPlayerId()
   {
      return requestPlayerId;
   }

   public void setGameId(final Integer gameId)
   {
      this.gameId = gameId;
   }

   public void setRequestPlayerId(final Integer requestPlayerId)
   {
      this.requestPlayerId = requestPlayerId;
   }

   @Override
   public String toString()
   {
      return "RequestDrawRequest{" +
       "gameId=" + gameId +
       ", requestPlayerId=" + requestPlayerId +
       '}';
   }
}
