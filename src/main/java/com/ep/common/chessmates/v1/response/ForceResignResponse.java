/*
 * Answers a forced-resign call with no payload; success uses the empty constructor, and both error
 * constructors pass their argument to the response base unchanged.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class ForceResignResponse extends ObveLioResponse
{
   public ForceResignResponse()
   {
   }

   public ForceResignResponse(final ObveLioError e)
   {
      super(e);
   }

   public ForceResignResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "ForceResignResponse{" +
       '}';
   }
}
