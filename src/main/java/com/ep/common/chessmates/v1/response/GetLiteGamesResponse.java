/*
 * Returns a list of lite game summaries, or an error handed to the response base constructor, in
 * which case the list stays null.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetLiteGamesResponse extends ObveLioResponse
{
   private List<ClientGameLite> games;

   public GetLiteGamesResponse()
   {
   }

   public GetLiteGamesResponse(final ObveLioError e)
   {
      super(e);
   }

   public GetLiteGamesResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   /**
    * Runs the base no-argument constructor implicitly and keeps the list reference uncopied, so
    * getGames and toString see any later change to it.
    */
   public GetLiteGamesResponse(final List<ClientGameLite> games)
   {
      this.games = games;
   }

   public List<ClientGameLite> getGames()
   {
      return games;
   }

   public void setGames(final List<ClientGameLite> games)
   {
      this.games = games;
   }

   @Override
   public String toString()
   {
      return "GetLiteGamesResponse{" +
       "games=" + games +
       '}';
   }
}
