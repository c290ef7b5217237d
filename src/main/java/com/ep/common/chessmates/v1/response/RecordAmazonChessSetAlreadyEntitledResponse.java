/*
 * Answers an Amazon purchase that was already entitled, with no fields of its own; the empty
 * constructor is used when there is no error, and both error constructors forward their argument
 * to the response base.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class RecordAmazonChessSetAlreadyEntitledResponse extends ObveLioResponse
{
   public RecordAmazonChessSetAlreadyEntitledResponse()
   {
   }

   public RecordAmazonChessSetAlreadyEntitledResponse(final ObveLioError e)
   {
      super(e);
   }

   public RecordAmazonChessSetAlreadyEntitledResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "RecordAmazonChessSetAlreadyEntitledResponse{" +
       '}';
   }
}
