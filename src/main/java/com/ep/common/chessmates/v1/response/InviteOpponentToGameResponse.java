package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

/**
 * Holds the id of the game created by the invite, which stays null when the response is built from an error.
 */
public class InviteOpponentToGameResponse extends ObveLioResponse
{
   private Integer gameId;

   public InviteOpponentToGameResponse()
   {
   }

   public InviteOpponentToGameResponse(final Integer gameId)
   {
      this.gameId = gameId;
   }

   public InviteOpponentToGameResponse(final ObveLioError e)
   {
      super(e);
   }

   public InviteOpponentToGameResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   public Integer getGameId()
   {
      return gameId;
   }

   public void setGameId(final Integer gameId)
   {
      this.gameId = gameId;
   }

   @Override
   public String toString()
   {
      // Prints only the game id and not the error state.
      return "InviteOpponentToGameResponse{" +
       "gameId=" + gameId +
       '}';
   }
}
