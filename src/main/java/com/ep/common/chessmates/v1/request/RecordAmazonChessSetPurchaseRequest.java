/*
 * Carries a player's chess-set purchase made through Amazon as a request built on the shared
 * session-keyed request base. The full constructor hands the session key to the base and stores
 * the six purchase fields, while the no-argument constructor leaves them all null until the
 * setters fill them. Getters and setters read and write the same private fields, and toString
 * renders every field, with any unset one shown as "null".
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class RecordAmazonChessSetPurchaseRequest extends ObveLioRequest
{
   /**
    * Boxed Integer, like chessSetId, so an id that was never set stays null rather than becoming
    * zero.
    */
   private Integer playerId;
   private Integer chessSetId;
   private String requestId;
   private String receiptToken;
   private String sku;
   private String amazonUserId;

   public RecordAmazonChessSetPurchaseRequest()
   {
   }

   /**
    * Order matters: the session key comes first and goes to the base constructor, then the six
    * fields follow in declaration order, and four of them are Strings that a swap would not reveal
    * at compile time.
    */
   public RecordAmazonChessSetPurchaseRequest(final String sessionKey, final Integer playerId, final Integer chessSetId,
    final String requestId, final String receiptToken, final String sku, final String amazonUserId)
   {
      super(sessionKey);
      this.playerId = playerId;
      this.chessSetId = chessSetId;
      this.requestId = requestId;
      this.receiptToken = receiptToken;
      this.sku = sku;
      this.amazonUserId = amazonUserId;
   }

   public String getAmazonUserId()
   {
      return amazonUserId;
   }

   public Integer getChessSetId()
   {
      return chessSetId;
   }

   public Integer getPlayerId()
   {
      return playerId;
   }

   public String getReceiptToken()
   {
      return receiptToken;
   }

   public String getRequestId()
   {
      return requestId;
   }

   public String getSku()
   {
      return sku;
   }

   public void setAmazonUserId(final String amazonUserId)
   {
      this.amazonUserId = amazonUserId;
   }

   public void setChessSetId(final Integer chessSetId)
   {
      this.chessSetId = chessSetId;
   }

   public void setPlayerId(final Integer playerId)
   {
      this.playerId = playerId;
   }

   public void setReceiptToken(final String receiptToken)
   {
      this.receiptToken = receiptToken;
   }

   public void setRequestId(final String requestId)
   {
      this.requestId = requestId;
   }

   public void setSku(final String sku)
   {
      this.sku = sku;
   }

   @Override
   public String toString()
   {
      return "RecordAmazonChesssetPurchaseRequest{" +
       "playerId=" + playerId +
       ", chessSetId=" + chessSetId +
       ", requestId=" + requestId +
       ", receiptToken=" + receiptToken +
       ", sku=" + sku +
       ", amazonUserId=" + amazonUserId +
       '}';
   }
}
