/*
 * Returns leaderboard entries as a list, or an error passed to the response base constructor,
 * leaving the list null.
 */
package com.ep.common.chessmates.v1.response;

import com.ep.common.playerstats.LeaderboardItem;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.util.List;

public class GetLeaderboardResponse extends ObveLioResponse
{

   /**
    * Has no access modifier, so classes in this package can read and replace it directly without
    * the setter.
    */
   List<LeaderboardItem> players;

   public GetLeaderboardResponse()
   {
   }

   public GetLeaderboardResponse(final ObveLioError e)
   {
      super(e);
   }

   public GetLeaderboardResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   /**
    * Stores the caller's list reference as is, so later changes to that list show through
    * getPlayers and toString.
    */
   public GetLeaderboardResponse(final List<LeaderboardItem> players)
   {
      this.players = players;
   }

   public List<LeaderboardItem> getPlayers()
   {
      return players;
   }

   public void setPlayers(final List<LeaderboardItem> players)
   {
      this.players = players;
   }

   @Override
   public String toString()
   {
      return "GetLeaderboardResponse{" +
       "players=" + players +
       '}';
   }
}
