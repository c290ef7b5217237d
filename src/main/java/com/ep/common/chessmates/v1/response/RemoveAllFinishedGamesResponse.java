/*
 * Answers a request to remove every finished game, carrying no data of its own; the empty
 * constructor means success, and either error form is forwarded to the response base.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class RemoveAllFinishedGamesResponse extends ObveLioResponse
{
   public RemoveAllFinishedGamesResponse()
   {
   }

   public RemoveAllFinishedGamesResponse(final ObveLioError e)
   {
      super(e);
   }

   public RemoveAllFinishedGamesResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "RemoveAllFinishedGamesResponse{" +
       '}';
   }
}
