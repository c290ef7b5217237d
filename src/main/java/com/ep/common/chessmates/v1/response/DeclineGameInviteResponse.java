/*
 * Answers a declined game invitation with no payload; success uses the empty constructor, and an
 * error object or error enum is passed directly to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class DeclineGameInviteResponse extends ObveLioResponse
{
   public DeclineGameInviteResponse()
   {
   }

   public DeclineGameInviteResponse(final ObveLioError e)
   {
      super(e);
   }

   public DeclineGameInviteResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "DeclineGameInviteResponse{" +
       '}';
   }
}
