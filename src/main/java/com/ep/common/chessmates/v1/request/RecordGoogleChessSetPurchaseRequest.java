/*
 * Carries a Google chess-set purchase to be recorded, on top of the session-keyed request base.
 * The six-argument constructor passes the session key to the base and sets the five purchase
 * fields, while the empty constructor leaves them null for the setters. toString lists only these
 * five fields, not the session key.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class RecordGoogleChessSetPurchaseRequest extends ObveLioRequest
{
   private Integer playerId;
   private Integer chessSetId;
   private String orderId;
   private String sku;
   /**
    * Boxed, so a missing state stays null; nothing here limits which values it may take.
    */
   private Integer purchaseStateId;

   public RecordGoogleChessSetPurchaseRequest()
   {
   }

   /**
    * Session key first, then the fields in declaration order; swapping playerId and chessSetId
    * would still compile, since both are Integer.
    */
   public RecordGoogleChessSetPurchaseRequest(final String sessionKey, final Integer playerId, final Integer chessSetId, final String orderId, final String sku, final Integer purchaseStateId)
   {
      super(sessionKey);
      this.playerId = playerId;
      this.chessSetId = chessSetId;
      this.orderId = orderId;
      this.sku = sku;
      this.purchaseStateId = purchaseStateId;
   }

   public Integer getChessSetId()
   {
      return chessSetId;
   }

   public String getOrderId()
   {
      return orderId;
   }

   public Integer getPlayerId()
   {
      return playerId;
   }

   public Integer getPurchaseStateId()
   {
      return purchaseStateId;
   }

   public String getSku()
   {
      return sku;
   }

   public void setChessSetId(final Integer chessSetId)
   {
      this.chessSetId = chessSetId;
   }

   public void setOrderId(final String orderId)
   {
      this.orderId = orderId;
   }

   public void setPlayerId(final Integer playerId)
   {
      this.playerId = playerId;
   }

   public void setPurchaseStateId(final Integer purchaseStateId)
   {
      this.purchaseStateId = purchaseStateId;
   }

   public void setSku(final String sku)
   {
      this.sku = sku;
   }

   @Override
   public String toString()
   {
      return "RecordGoogleChessSetPurchaseRequest{" +
       "playerId=" + playerId +
       ", chessSetId=" + chessSetId +
       ", orderId=" + orderId +
       ", sku=" + sku +
       ", purchaseStateId=" + purchaseStateId +
       '}';
   }
}
