package com.ep.common.chessmates.v1.response;

import com.ep.common.player.Profile;
import com.ep.common.rest.ObveLioResponse;
import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

/**
 * Holds one player profile, which stays null when the response is built from an error.
 */
public class GetProfileResponse extends ObveLioResponse
{
   private Profile profile;

   public GetProfileResponse()
   {
   }

   public GetProfileResponse(final Profile profile)
   {
      this.profile = profile;
   }

   public GetProfileResponse(final ObveLioError e)
   {
      super(e);
   }

   public GetProfileResponse(final ObveLioErrorEnum epnee)
   {
      super(epnee);
   }

   public Profile getProfile()
   {
      return profile;
   }

   public void setProfile(final Profile profile)
   {
      this.profile = profile;
   }

   @Override
   public String toString()
   {
      // Prints only the profile and not the error state.
      return "GetProfileResponse{" +
       "profile=" + profile +
       '}';
   }
}
