/*
 * Returns the chess sets a player owns as enum values, or an error passed to the response base
 * constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetOwnedChessSetsResponse extends ObveLioResponse
{

   /**
    * Package-private, so same-package code can bypass the setter; it stays null when an error
    * constructor or the empty one was used.
    */
   List<ChessSetEnum> ownedChessSets;

   public GetOwnedChessSetsResponse()
   {
   }

   public GetOwnedChessSetsResponse(final ObveLioError e)
   {
      super(e);
   }

   public GetOwnedChessSetsResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   /**
    * Runs the base's no-argument constructor implicitly and keeps the caller's list without
    * copying it.
    */
   public GetOwnedChessSetsResponse(final List<ChessSetEnum> ownedChessSets)
   {
      this.ownedChessSets = ownedChessSets;
   }

   public List<ChessSetEnum> getOwnedChessSets()
   {
      return ownedChessSets;
   }

   public void setOwnedChessSets(final List<ChessSetEnum> ownedChessSets)
   {
      this.ownedChessSets = ownedChessSets;
   }

   @Override
   public String toString()
   {
      return "GetOwnedChessSetsResponse{" +
       "ownedChessSets=" + ownedChessSets +
       '}';
   }
}
