/*
 * Answers an Amazon chess-set purchase record with no payload; success needs only the empty
 * constructor, while an error object or error enum goes straight to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class RecordAmazonChessSetPurchaseResponse extends ObveLioResponse
{
   public RecordAmazonChessSetPurchaseResponse()
   {
   }

   public RecordAmazonChessSetPurchaseResponse(final ObveLioError e)
   {
      super(e);
   }

   public RecordAmazonChessSetPurchaseResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "RecordAmazonChessSetPurchaseResponse{" +
       '}';
   }
}
