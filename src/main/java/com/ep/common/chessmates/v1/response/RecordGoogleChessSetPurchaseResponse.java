/*
 * Answers a Google chess-set purchase record with no fields of its own; the empty constructor
 * marks success, and both error forms pass unchanged to the response base constructor.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

public class RecordGoogleChessSetPurchaseResponse extends ObveLioResponse
{
   public RecordGoogleChessSetPurchaseResponse()
   {
   }

   public RecordGoogleChessSetPurchaseResponse(final ObveLioError e)
   {
      super(e);
   }

   public RecordGoogleChessSetPurchaseResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   @Override
   public String toString()
   {
      return "RecordGoogleChessSetPurchaseResponse{" +
       '}';
   }
}
