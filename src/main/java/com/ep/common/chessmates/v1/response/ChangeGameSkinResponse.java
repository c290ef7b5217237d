/*
 * Answers a change-of-skin call with no payload; the empty constructor is the success case, and
 * either error type is passed unchanged to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class ChangeGameSkinResponse extends ObveLioResponse
{
   public ChangeGameSkinResponse()
   {
   }

   public ChangeGameSkinResponse(final ObveLioError e)
   {
      super(e);
   }

   public ChangeGameSkinResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "ChangeGameSkinResponse{" +
       '}';
   }
}
