/*
 * Asks to record a promotional chess-set grant for a player, carrying only the player and set ids
 * beside the session key that the request base handles.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class RecordPromoChessSetPurchaseRequest extends ObveLioRequest
{
   private Integer playerId;
   private Integer chessSetId;

   public RecordPromoChessSetPurchaseRequest()
   {

   }

   /**
    * The session key goes to the base constructor; either id may be null, as nothing here checks
    * them.
    */
   public RecordPromoChessSetPurchaseRequest(final String sessionKey, final Integer playerId, final Integer chessSetId)
   {
      super(sessionKey);
      this.playerId = playerId;
      this.chessSetId = chessSetId;
   }

   public Integer getChessSetId()
   {
      return chessSetId;
   }

   public Integer getPlayerId()
   {
      return playerId;
   }

   public void setChessSetId(final Integer chessSetId)
   {
      this.chessSetId = chessSetId;
   }

   public void setPlayerId(final Integer playerId)
   {
      this.playerId = playerId;
   }

   @Override
   public String toString()
   {
      return "RecordPromoChessSetPurchaseRequest{" +
       "playerId=" + playerId +
       ", chessSetId=" + chessSetId +
       '}';
   }
}
