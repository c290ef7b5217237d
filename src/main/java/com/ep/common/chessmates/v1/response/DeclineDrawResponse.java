/*
 * Answers a decline-draw call with no fields of its own, using the empty constructor for success
 * and forwarding either error form to the response base.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class DeclineDrawResponse extends ObveLioResponse
{

   public DeclineDrawResponse()
   {
   }

   public DeclineDrawResponse(final ObveLioError e)
   {
      super(e);
   }

   public DeclineDrawResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "DeclineDrawResponse{" +
       '}';
   }
}
