/*
 * Carries a request to email a friend an invitation, holding the sender's id and name and the
 * friend's address, while the request base keeps the session key. The empty constructor leaves all
 * three fields null for the setters.
 */
package com.ep.common.chessmates.v1.request;

import com.ep.common.rest.ObveLioRequest;

public class SendFriendInviteEmailRequest extends ObveLioRequest
{
   private Integer playerId;
   private String friendEmail;
   private String playerName;

   public SendFriendInviteEmailRequest()
   {
   }

   /**
    * Unlike the other requests here, the session key is the last argument, yet it still goes to
    * the base constructor before any field is set.
    */
   public SendFriendInviteEmailRequest(final Integer playerId, final String friendEmail, final String playerName, final String sessionKey)
   {
      super(sessionKey);
      this.playerId = playerId;
      this.friendEmail = friendEmail;
      this.playerName = playerName;
   }

   public String getFriendEmail()
   {
      return friendEmail;
   }

   public Integer getPlayerId()
   {
      return playerId;
   }

   public String getPlayerName()
   {
      return playerName;
   }

   public void setFriendEmail(String friendEmail)
   {
      this.friendEmail = friendEmail;
   }

   public void setPlayerId(Integer playerId)
   {
      this.playerId = playerId;
   }

   public void setPlayerName(String playerName)
   {
      this.playerName = playerName;
   }

   @Override
   public String toString()
   {
      return "SendFriendInviteEmailRequest{" +
       "playerId=" + playerId +
       ", friendEmail=" + friendEmail +
       ", playerName=" + playerName +
       '}';
   }
}
