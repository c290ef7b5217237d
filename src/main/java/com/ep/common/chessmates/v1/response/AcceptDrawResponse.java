/*
 * Answers an accept-draw call with no payload of its own: success uses the empty constructor,
 * while either error form goes straight to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class AcceptDrawResponse extends ObveLioResponse
{

   public AcceptDrawResponse()
   {
   }

   public AcceptDrawResponse(final ObveLioError e)
   {
      super(e);
   }

   public AcceptDrawResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "AcceptDrawRequestResponse{" +
       '}';
   }
}
