/*
 * Carries a resignation, holding the game id and the resigning player's id alongside the session
 * key passed to the request base.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class ResignRequest extends ObveLioRequest
{
   private Integer gameId;
   private Integer resignPlayerId;

   public ResignRequest()
   {
   }

   /**
    * The session key goes to the base first; gameId and resignPlayerId share a type, so only the
    * caller keeps them in the right order.
    */
   public ResignRequest(final String sessionKey, final Integer gameId, final Integer resignPlayerId)
   {
      super(sessionKey);
      this.gameId = gameId;
      this.resignPlayerId = resignPlayerId;
   }

   public Integer getGameId()
   {
      return gameId;
   }

   public Integer getResignPlayerId()
   {
      return resignPlayerId;
   }

   public void setGameId(final Integer gameId)
   {
      this.gameId = gameId;
   }

   public void setResignPlayerId(final Integer resignPlayerId)
   {
      this.resignPlayerId = resignPlayerId;
   }

   @Override
   public String toString()
   {
      return "ResignRequest{" +
       "gameId=" + gameId +
       ", resignPlayerId=" + resignPlayerId +
       '}';
   }
}
