/*
 * Answers a draw call with no fields of its own: the empty constructor marks success, while either
 * error form goes straight to the response base.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class DrawResponse extends ObveLioResponse
{
   public DrawResponse()
   {
   }

   public DrawResponse(final ObveLioError e)
   {
      super(e);
   }

   public DrawResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "DrawResponse{" +
       '}';
   }
}
