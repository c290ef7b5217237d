package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

/**
 * Holds the id of the started or matched game, which stays null when the response is built from an error.
 */
public class StartFastRandomGameResponse extends ObveLioResponse
{
   private Integer gameId;

   public StartFastRandomGameResponse()
   {
   }

   public StartFastRandomGameResponse(final Integer gameId)
   {
      this.gameId = gameId;
   }

   public StartFastRandomGameResponse(final ObveLioError e)
   {
      super(e);
   }

   public StartFastRandomGameResponse(final ObveLioErrorEnum epnee)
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
      return "StartFastRandomGameResponse{" +
       "gameId=" + gameId +
       '}';
   }
}
