/*
 * Asks to start a quick game against a random opponent, carrying the player, the game type and the
 * chess set to play with, while the request base keeps the session key. The empty constructor
 * leaves all three ids null until the setters fill them.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class StartFastRandomGameRequest extends ObveLioRequest
{
   private Integer playerId;
   private Integer gameTypeId;
   private Integer chessSetId;

   public StartFastRandomGameRequest()
   {

   }

   /**
    * The three Integer ids follow the session key in declaration order, and the compiler cannot
    * catch a swapped pair.
    */
   public StartFastRandomGameRequest(final String sessionKey, final Integer playerId, final Integer gameTypeId, final Integer chessSetId)
   {
      super(sessionKey);
      this.playerId = playerId;
      this.gameTypeId = gameTypeId;
      this.chessSetId = chessSetId;
   }

   public Integer getChessSetId()
   {
      return chessSetId;
   }

   public Integer getGameTypeId()
   {
      return gameTypeId;
   }

   public Integer getPlayerId()
   {
      return playerId;
   }

   public void setChessSetId(final Integer chessSetId)
   {
      this.chessSetId = chessSetId;
   }

   public void setGameTypeId(final Integer gameTypeId)
   {
      this.gameTypeId = gameTypeId;
   }

   public void setPlayerId(final Integer playerId)
   {
      this.playerId = playerId;
   }

   @Override
   public String toString()
   {
      return "StartFastRandomGameRequest{" +
       "playerId=" + playerId +
       ", gameTypeId=" + gameTypeId +
       ", chessSetId=" + chessSetId +
       '}';
   }
}
