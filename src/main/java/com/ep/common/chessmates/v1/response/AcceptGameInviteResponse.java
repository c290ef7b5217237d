/*
 * Answers an accept-invite call with no fields of its own; the empty constructor signals success
 * and both error constructors hand their argument to the response base.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class AcceptGameInviteResponse extends ObveLioResponse
{
   public AcceptGameInviteResponse()
   {
   }

   public AcceptGameInviteResponse(final ObveLioError e)
   {
      super(e);
   }

   public AcceptGameInviteResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "AcceptGameInviteResponse{" +
       '}';
   }
}
