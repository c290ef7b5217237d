/*
 * Shows one player's profile and, on the user's own profile with no linked Facebook id, offers
 * Facebook login to link the account. The player id comes from the arguments, or from saved state
 * after recreation. onCreateView binds the views and starts LoadProfileTask, whose result is kept
 * in profile and drawn by showProfile. A successful login runs a Graph "me" request for id and
 * email. LinkFacebookTask then sends them to the ObveLio service, marks the link in the
 * ChessFriendsFreePreferences file and redraws with the new Facebook id. Task and Graph results
 * are dropped when the fragment is no longer added.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v1.request.GetProfileRequest;
import com.ep.common.chessmates.v1.response.GetProfileResponse;
import com.ep.common.obvelio.v1.request.PlayerFacebookSetupRequest;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.ep.common.player.Profile;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;

import java.util.Arrays;

import org.json.JSONObject;

public class ProfileFragment extends AnalyticsFragment {
    /**
     * The player whose profile is shown; it is set in onCreate and saved in onSaveInstanceState,
     * so it is in place before onCreateView calls loadProfile.
     */
    private Integer playerId;
    /**
     * Null until LoadProfileTask succeeds; showProfile and LinkFacebookTask both read it.
     */
    private Profile profile;
    /**
     * True when the shown player is the signed-in player; only then can the Facebook connect
     * controls appear.
     */
    private boolean isOwnProfile;
    private TextView connectMsg;
    private TextView usernameView;
    private TextView ratingView;
    private TextView joinedView;
    private TextView winsView;
    private TextView lossesView;
    private TextView drawsView;
    private TextView winPercentView;
    private TextView rankedWinsView;
    private TextView rankedLossesView;
    private TextView rankedDrawsView;
    private TextView rankedWinPercentView;
    private LoginButton authButton;
    /**
     * Created in onCreateView and registered with the login button, which delivers its login
     * results through it.
     */
    private CallbackManager callbackManager;
    private ProfilePictureView profilePic;
    // The progress dialog of the profile request, dismissed in onDestroy.
    private ProgressDialog shownDialog;
    public ProfileFragment() {
        setTrackerName("Profile");
    }

    private void loadProfile() {
        SharedPreferences appSharedPrefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        // Reads the session and player id directly from the preferences file; a missing player id
        // reads as 0.
        String sessionId = appSharedPrefs.getString("sessionId", null);
        Integer currentPlayerId = appSharedPrefs.getInt("playerId", 0);
        // Integer.equals compares values, so the two boxed ids match whenever the numbers are
        // equal, e.g. 42 and 42.
        isOwnProfile = playerId.equals(currentPlayerId);

        GetProfileRequest request = new GetProfileRequest(sessionId, playerId);
        new LoadProfileTask(getActivity()).execute(request);
    }

    private void bindViews(View rootView) {
        profilePic = (ProfilePictureView) rootView.findViewById(R.id.profile_pic);
        // Clears the picture until the profile arrives and showProfile sets the real id.
        profilePic.setProfileId(null);

        authButton = (LoginButton) rootView.findViewById(R.id.profileAuthButton);
        // The email permission matters because fetchFacebookInfo reads the email field, and
        // without it that read fails into the error toast.
        authButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));

        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                // Logs the Facebook user id, then asks the Graph API for the fields needed to link
                // the account.
                Log.i("Profile", "Facebook access token: " + loginResult.getAccessToken().getUserId());
                fetchFacebookInfo(loginResult.getAccessToken());
            }

            // Cancel and error leave the screen as it is, so the connect button stays visible for
            // another try.
            public void onCancel() {
            }

            public void onError(FacebookException exception) {
            }
        });

        connectMsg = (TextView) rootView.findViewById(R.id.facebookConnectMsg);

        usernameView = (TextView) rootView.findViewById(R.id.usernameVal);
        ratingView = (TextView) rootView.findViewById(R.id.rankedRatingVal);
        joinedView = (TextView) rootView.findViewById(R.id.joinedDtVal);
        winsView = (TextView)rootView.findViewById(R.id.winsVal);
        lossesView = (TextView)rootView.findViewById(R.id.lossesVal);
        drawsView = (TextView)rootView.findViewById(R.id.drawsVal);
        winPercentView = (TextView)rootView.findViewById(R.id.winPercentVal);
        rankedWinsView = (TextView)rootView.findViewById(R.id.rankedWinsVal);
        rankedLossesView = (TextView)rootView.findViewById(R.id.rankedLossesVal);
        rankedDrawsView = (TextView)rootView.findViewById(R.id.rankedDrawsVal);
        rankedWinPercentView = (TextView)rootView.findViewById(R.id.rankedWinPercentVal);
    }

    private void fetchFacebookInfo(AccessToken token) {
        // The callback runs after the Graph request completes and returns early if the fragment
        // was detached in the meantime.
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.i("Profile", "Graph Response " + response.toString());
                if (!isAdded()) {
                    return;
                }

                try {

                    // JSONObject.get throws when a field is missing, for example when email was
                    // not granted; the catch turns that into a toast instead of linking.
                    String email = object.get("email").toString();
                    String facebookId = object.get("id").toString();
                    linkFacebook(email, facebookId);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Error getting facebook info." + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        Bundle params = new Bundle();
        // Limits the me request to id, email and name; only id and email are used.
        params.putString("fields", "id,email,name");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Links the signed-in player read from preferences, not the playerId field of the shown
     * profile.
     */
    private void linkFacebook(String email, String facebookId) {
        SharedPreferences appSharedPrefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = appSharedPrefs.getString("sessionId", null);
        Integer playerId = appSharedPrefs.getInt("playerId", 0);
        PlayerFacebookSetupRequest request = new PlayerFacebookSetupRequest(sessionId, playerId, email, facebookId);

        // The task keeps the Facebook id so it can put it on the loaded profile after a successful
        // link.
        new LinkFacebookTask(facebookId).execute(request);
    }

    /**
     * Runs without a progress dialog, since its onPreExecute is empty.
     */
    class LinkFacebookTask extends AsyncTask<PlayerFacebookSetupRequest, Void, PlayerFacebookSetupResponse> {
        private String facebookId;

        LinkFacebookTask(String facebookId) {
            this.facebookId = facebookId;
        }

        protected PlayerFacebookSetupResponse callService(PlayerFacebookSetupRequest... requests) {
            return ObveLioWebServiceClient.getInstance().
                    call(ObveLioWebServiceMethodEnum.PLAYER_FACEBOOK_SETUP, requests[0], PlayerFacebookSetupResponse.class);
        }

        /**
         * On success, records the link in preferences, sets the new id on the loaded profile and
         * redraws; the redraw hides the connect controls because the Facebook id is no longer
         * null.
         */
        protected void showResult(PlayerFacebookSetupResponse response) {
            if (isAdded()) {
                if (response.hasError()) {
                    Toast.makeText(getActivity(), response.getError().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory("existing_Account")
                            .setAction("facebook_account")
                            .setLabel("added_facebook_profile")
                            .build());

                    SharedPreferences.Editor appSharedPrefsEditor =
                            getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE).edit();
                    // Both flags are written together, and commit saves them synchronously before
                    // the profile is redrawn.
                    appSharedPrefsEditor.putBoolean("fb_account", true);
                    appSharedPrefsEditor.putBoolean("fb_invited", true);
                    appSharedPrefsEditor.commit();

                    profile.setFacebookId(facebookId);
                    showProfile();
                }
            }
        }

        protected PlayerFacebookSetupResponse doInBackground(PlayerFacebookSetupRequest... params) {
            return callService(params);
        }

        @Override
        protected void onPostExecute(PlayerFacebookSetupResponse response) {
            showResult(response);
        }

        protected void onPreExecute() {
        }
    }

    class LoadProfileTask extends AsyncTask<GetProfileRequest, Void, GetProfileResponse> {
        private Context context;
        private ProgressDialog progressDialog;

        LoadProfileTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            // Only a title is set, from a string resource; the indeterminate spinner shows no
            // progress value.
            progressDialog.setTitle(R.string.get_profile_dialog_msg);
            progressDialog.setIndeterminate(true);
        }

        /**
         * Runs on the background thread and sends only the first request passed to execute.
         */
        protected GetProfileResponse callService(GetProfileRequest... requests) {
            Log.d("Profile", "Getting profile data for player: " + requests[0].getPlayerId());
            return ChessMatesWebServiceClient.getInstance().
                    call(ChessMatesWebServiceMethodEnum.GET_PROFILE, requests[0], GetProfileResponse.class);
        }

        protected void showResult(GetProfileResponse response) {
            // Dropped if the fragment detached while loading; an error response leaves profile
            // unchanged and only shows a toast.
            if (isAdded()) {
                progressDialog.dismiss();

                if (response.hasError()) {
                    Toast.makeText(getActivity(), response.getError().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    profile = response.getProfile();
                    showProfile();
                }
            }
        }

        protected GetProfileResponse doInBackground(GetProfileRequest... params) {
            return callService(params);
        }

        @Override
        protected void onPostExecute(GetProfileResponse response) {
            showResult(response);
        }

        protected void onPreExecute() {
            // Recorded so onDestroy can dismiss it if the fragment goes before the load finishes.
            shownDialog = progressDialog;
            progressDialog.show();
        }
    }

    private void showProfile() {
        // The connect message and login button are hidden first and shown again only for the
        // user's own profile without a Facebook id, so other players' profiles never show them.
        String facebookId = profile.getFacebookId();
        Log.d("Profile", "facebookId for profile " + facebookId);

        profilePic.setProfileId(facebookId);
        connectMsg.setVisibility(View.GONE);
        authButton.setVisibility(View.GONE);
        if (facebookId == null && isOwnProfile) {
            connectMsg.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.VISIBLE);
        }

        usernameView.setText(profile.getUsername());
        ratingView.setText(profile.getRankedRating().toString());
        joinedView.setText(profile.getJoinedDate());

        // Counts become text by concatenating with an empty string, so 12 becomes "12".
        winsView.setText(profile.getWins() + "");
        lossesView.setText(profile.getLosses() + "");
        drawsView.setText(profile.getDraws() + "");
        winPercentView.setText(profile.getWinPercent() + "");

        rankedWinsView.setText(profile.getRankedWins() + "");
        rankedLossesView.setText(profile.getRankedLosses() + "");
        rankedDrawsView.setText(profile.getRankedDraws() + "");
        rankedWinPercentView.setText(profile.getRankedWinPercent() + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the base class has handled the result, a result code of 1 is passed on to the
        // hosting activity, which then finishes; any other code does nothing here.
        if (resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is used only when it holds PLAYER_ID, with -1 marking the key as absent.
        // Otherwise the id comes from the arguments, where a missing key gives 0, so the fragment
        // must be created with an arguments bundle, as the leaderboard's row tap does.
        if (savedInstanceState != null && (savedInstanceState.getInt("PLAYER_ID", -1) != -1)) {
            playerId = savedInstanceState.getInt("PLAYER_ID", 0);
            Log.d("Profile", "SavedInstancePlayerId: " + playerId);
        } else {
            playerId = getArguments().getInt("PLAYER_ID", 0);
            Log.d("Profile", "ArgumentPlayerId: " + playerId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile, container, false);

        // Created before bindViews because the login button registers its callback with this
        // manager.
        callbackManager = CallbackManager.Factory.create();

        bindViews(rootView);
        // Starts a load each time the view is created, which also happens when the user comes back
        // to this screen through the back stack.
        loadProfile();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A profile still loading would otherwise leave its dialog showing.
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).selectItem(getTag());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets a recreated fragment reload the same player in onCreate; unboxing needs playerId to
        // be set, which both branches of onCreate do.
        outState.putInt("PLAYER_ID", playerId);
    }
}
