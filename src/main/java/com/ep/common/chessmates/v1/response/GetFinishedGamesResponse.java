/*
 * Returns a player's finished games as a list of lite game summaries, or, through the two error
 * constructors, an error passed to the response base. The list stays null when an error
 * constructor or the empty one was used.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetFinishedGamesResponse extends ObveLioResponse
{
   private List<ClientGameLite> finishedGames;

   public GetFinishedGamesResponse()
   {
   }

   public GetFinishedGamesResponse(final ObveLioError e)
   {
      super(e);
   }

   public GetFinishedGamesResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   /**
    * With no explicit super call the base's no-argument constructor runs; the list is stored as
    * given, not copied, and getFinishedGames returns that same reference.
    */
   public GetFinishedGamesResponse(final List<ClientGameLite> finishedGames)
   {
      this.finishedGames = finishedGames;
   }

   public List<ClientGameLite> getFinishedGames()
   {
      return finishedGames;
   }

   public void setFinishedGames(final List<ClientGameLite> finishedGames)
   {
      this.finishedGames = finishedGames;
   }

   @Override
   public String toString()
   {
      return "GetFinishedGamesResponse{" +
       "finishedGames=" + finishedGames +
       '}';
   }
}
