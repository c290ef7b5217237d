/*
 * Returns one full game, or an error carried to the response base when either error constructor is
 * used, in which case game stays null.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.game.v1.ClientGame;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class GetGameInfoResponse extends ObveLioResponse
{
   private ClientGame game;

   public GetGameInfoResponse()
   {
   }

   /**
    * Runs the base's no-argument constructor implicitly, then keeps the given game; a null game is
    * stored as is.
    */
   public GetGameInfoResponse(final ClientGame game)
   {
      this.game = game;
   }

   public GetGameInfoResponse(final ObveLioError e)
   {
      super(e);
   }

   public GetGameInfoResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   public ClientGame getGame()
   {
      return game;
   }

   public void setGame(final ClientGame game)
   {
      this.game = game;
   }

   @Override
   public String toString()
   {
      return "GetGameInfoResponse{" +
       "game=" + game +
       '}';
   }
}
