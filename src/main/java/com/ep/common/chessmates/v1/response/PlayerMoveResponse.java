/*
 * Answers a player's move with no payload of its own: success uses the empty constructor, and
 * either error form is passed directly to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class PlayerMoveResponse extends ObveLioResponse
{
   public PlayerMoveResponse()
   {
   }

   public PlayerMoveResponse(final ObveLioError e)
   {
      super(e);
   }

   public PlayerMoveResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "PlayerMoveResponse{" +
       '}';
   }
}
