/*
 * Answers a promotional chess-set record with no payload; success uses the empty constructor, and
 * an error object or error enum goes directly to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class RecordPromoChessSetPurchaseResponse extends ObveLioResponse
{
   public RecordPromoChessSetPurchaseResponse()
   {
   }

   public RecordPromoChessSetPurchaseResponse(final ObveLioError e)
   {
      super(e);
   }

   public RecordPromoChessSetPurchaseResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "RecordPromoChessSetPurchaseResponse{" +
       '}';
   }
}
