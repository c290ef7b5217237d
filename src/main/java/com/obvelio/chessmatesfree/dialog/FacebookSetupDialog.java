/*
 * Offers to link the player's Facebook account to their game account. A successful login through
 * the SDK button triggers a Graph "me" request; its id and email are sent with the stored session
 * and player ids to the PLAYER_FACEBOOK_SETUP web method on a background AsyncTask. On success the
 * activity logs an analytics event, sets the "fb_account" and "fb_invited" preferences and
 * finishes. "No thanks" sets only "fb_invited" and finishes. The CallbackManager must exist before
 * setupViews registers the login callback, and onActivityResult must forward results to it.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ep.common.obvelio.v1.request.PlayerFacebookSetupRequest;
import com.ep.common.obvelio.v1.response.PlayerFacebookSetupResponse;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.AnalyticsActivity;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookSetupDialog extends AnalyticsActivity {

	private LoginButton loginButton;
	private Button noThanksButton;

	/**
	 * Created in onCreate before setupViews uses it; it receives login results through
	 * onActivityResult.
	 */
	private CallbackManager callbackManager;

	public FacebookSetupDialog() {
		super("/FacebookSetupDialog");
	}

	/**
	 * The Graph call is asynchronous, so the setup request is only sent from inside its callback,
	 * once id and email are known.
	 */
	private void requestUserInfo(AccessToken token) {
		GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// Both start empty but are only used after both reads succeed, because
				// sendFacebookSetup is called inside the try after them.
				String email = "";
				String fid = "";

				Log.i("FacebookSetupDialog", "Graph Response " + response.toString());
				try {
					// JSONObject.get throws when the key is absent, and a null object throws too;
					// either way the toast is shown and no setup request is sent.
					email = object.get("email").toString();
					fid = object.get("id").toString();
					sendFacebookSetup(email, fid);
				} catch (Exception e) {
					Toast.makeText(FacebookSetupDialog.this,
							"Error getting facebook info." + e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		Bundle parameters = new Bundle();
		// Limits the response to these fields; "name" is requested but only "email" and "id" are
		// read.
		parameters.putString("fields", "id,email,name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	private void sendFacebookSetup(String email, String facebookId) {
		SharedPreferences settings = getSharedPreferences(
				"ChessFriendsFreePreferences", MODE_PRIVATE);
		// With nothing stored, sessionId is null and playerId is 0, and they are sent as they are.
		String sessionId = settings.getString("sessionId", null);
		Integer playerId = settings.getInt("playerId", 0);

		// send request
		PlayerFacebookSetupRequest setupRequest = new PlayerFacebookSetupRequest(
				sessionId, playerId, email, facebookId);
		FacebookSetupTask setupTask = new FacebookSetupTask();
		// The web call runs in doInBackground; the result comes back to handleSetupResponse on the
		// main thread.
		setupTask.execute(setupRequest);
	}

	private void setupViews() {

		loginButton = (LoginButton) findViewById(R.id.authButton);
		// "email" is among the read permissions because the Graph callback reads the "email"
		// field.
		loginButton.setReadPermissions(Arrays
				.asList("public_profile", "email", "user_friends"));
		loginButton.registerCallback(callbackManager,
				new FacebookCallback() {
					@Override
					public void onSuccess(Object o) {
						// The callback is raw, so onSuccess receives an Object and casts it to
						// LoginResult.
						handleLoginResult((LoginResult)o);
					}

					public void handleLoginResult(LoginResult loginResult) {
						Log.i("FacebookSetupDialog",
								"Facebook access token: "
										+ loginResult.getAccessToken()
												.getUserId());
						requestUserInfo(loginResult.getAccessToken());
					}

					// Cancel and error both do nothing, so the dialog stays open with no message.
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
					}
				});

		noThanksButton = (Button) findViewById(R.id.facebookNoThanksBtn);
		noThanksButton.setOnClickListener(new View.OnClickListener() {
			// declining remembers that the invitation was shown
			@Override
			public void onClick(View v) {
				SharedPreferences prefs =
						getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
				// commit writes synchronously, so the flag is stored before closeDialog finishes
				// the activity.
				prefs.edit().putBoolean("fb_invited", true)
					.commit();
				closeDialog();
			}
		});

	}

	private void closeDialog() {
		finish();
	}

	/**
	 * 
	 * 
	 * Default overridden methods
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login results reach the activity here; without this forwarding the registered
		// FacebookCallback is never called.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ChessMates.FacebookSetupDialog", "onCreate");

		setContentView(R.layout.facebook_setup_dialog);

		// Must run before setupViews, which passes this manager to registerCallback.
		callbackManager = CallbackManager.Factory.create();

		setupViews();

	}

	/**
	 * Id 0 builds a dialog titled with facebook_setup_msg; any other id yields null.
	 * handleSetupResponse removes id 0 whichever way the call ends.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = new Dialog(this);
			dialog.setTitle(R.string.facebook_setup_msg);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	class FacebookSetupTask extends AsyncTask<PlayerFacebookSetupRequest, Void, PlayerFacebookSetupResponse> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PlayerFacebookSetupResponse doInBackground(PlayerFacebookSetupRequest... params) {
			return callSetupService(params);
		}

		@Override
		protected void onPostExecute(PlayerFacebookSetupResponse response) {
			handleSetupResponse(response);
		}

		protected PlayerFacebookSetupResponse callSetupService(PlayerFacebookSetupRequest... params) {
			// Only the first request is used; sendFacebookSetup always passes exactly one.
			PlayerFacebookSetupRequest request = params[0];
			ObveLioWebServiceClient client = ObveLioWebServiceClient.getInstance();
			return client.call(ObveLioWebServiceMethodEnum.PLAYER_FACEBOOK_SETUP,
							request, PlayerFacebookSetupResponse.class);
		}

		protected void handleSetupResponse(PlayerFacebookSetupResponse response) {
			FacebookSetupDialog.this.removeDialog(0);

			// check for errors
			if (response.hasError()) {
				// On error nothing is written to preferences and the activity stays open.
				FacebookSetupDialog.this.showError(response.getError().getMessage());
			} else {
				// notify analytics
                final HitBuilders.EventBuilder clickEventBuilder =
                        new HitBuilders.EventBuilder().setCategory("existing_Account").setAction("facebook_account").setLabel("added_facebook_setup_dialog");
				FacebookSetupDialog.this.analyticsTracker.send(clickEventBuilder.build());

				// Indicate setup set
				SharedPreferences prefs = getSharedPreferences("ChessFriendsFreePreferences",
						MODE_PRIVATE);
				// Both flags are written in one commit, marking the account linked and the
				// invitation shown.
				prefs.edit().putBoolean("fb_account", true).putBoolean("fb_invited", true)
						.commit();

				closeDialog();
			}
		}
	}
}
