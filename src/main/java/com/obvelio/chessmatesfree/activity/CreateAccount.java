/*
 * Lets a user register a new player account, turn a guest account into a full one, or sign in
 * through Facebook, then stores the resulting session and moves to Home. onCreate reads a guest
 * player id from the launching intent, and a non-zero id switches the Create and Cancel buttons to
 * the guest-conversion path. Each server call runs on an AsyncTask that shows a progress dialog in
 * onPreExecute and removes it before handling the response on the UI thread. The Facebook path
 * goes from the login button callback to a Graph "me" request for id and email, then to a server
 * check that either opens CreateFaceBookAccount or saves the returned session. Session data goes
 * to the same private preferences file that CreateFaceBookAccount writes.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ep.common.obvelio.v1.request.CheckForFBUserRequest;
import com.ep.common.obvelio.v1.request.ConvertGuestToFullPlayerRequest;
import com.ep.common.obvelio.v1.request.CreateNewPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.response.CheckForFBUserResponse;
import com.ep.common.obvelio.v1.response.ConvertGuestToFullPlayerResponse;
import com.ep.common.obvelio.v1.response.CreateNewPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.c2dm.AccountStore;
import com.obvelio.chessmatesfree.util.AppUtil;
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

import java.util.Arrays;

import org.json.JSONObject;

public class CreateAccount extends AnalyticsActivity {

	/**
	 * Key under which onCreate looks up the guest player id in the launching intent's extras.
	 */
	public static String playerIdExtra;

	private EditText usernameField, passwordField, retypePasswordField,
			emailField;
	private Button createButton, cancelButton;
	private com.google.android.gms.gcm.GoogleCloudMessaging gcmInstance;
	/**
	 * Relays Facebook SDK activity results, which onActivityResult passes to it, to the login
	 * callback registered in initViews.
	 */
	private CallbackManager callbackManager;
	private LoginButton fbLoginButton;
	/**
	 * Set in onCreate from the intent extra. It decides whether Create converts the guest in
	 * guestPlayerId or registers a new player, and whether Cancel goes Home or back to Login.
	 */
	private boolean convertingGuest = false;
	private Integer guestPlayerId = 0;

	public CreateAccount() {
		super("/CreateAccount");
	}

	/**
	 * Asks the Graph API for the logged-in user's id, email and name. The callback runs when the
	 * request completes and hands email and id to checkFacebookUser. If a field is missing, get
	 * throws and a toast shows the error instead.
	 */
	private void loginWithFacebook(AccessToken accessToken) {

		GraphRequest request = GraphRequest.newMeRequest(accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
											GraphResponse response) {

						Log.i("CreateAccount", "Graph Response " + response.toString());

						try {
							String email = object.get("email").toString();
							String fbId = object.get("id").toString();
							checkFacebookUser(email, fbId);
						} catch (Exception e) {
							Toast.makeText(
									CreateAccount.this,
									"Error getting facebook info."
											+ e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}

				});
		Bundle parameters = new Bundle();
		// Limits the response to these fields; email must be listed here to appear in the JSON the
		// callback reads.
		parameters.putString("fields", "id,email,name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Persists the session to the private preferences file, tags analytics with the player id,
	 * registers for push messages when notifications are enabled, then opens Home, which finishes
	 * this activity. Both the new-account path and the existing-Facebook-user path use it. commit
	 * writes synchronously, so the values are stored before Home starts.
	 */
	private void saveSession(String sessionId, Integer playerId,
			String username, boolean isFBAccount, boolean isGuestAccount) {

		SharedPreferences appPreferences = getSharedPreferences(
				"ChessFriendsFreePreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appPreferences.edit();
		prefsEditor.putString("sessionId", sessionId);
		prefsEditor.putInt("playerId", playerId);
		prefsEditor
				.putBoolean("is_guest_account", isGuestAccount);
		prefsEditor.putString("username", username);
		prefsEditor.putBoolean("fb_account", isFBAccount);
		prefsEditor.commit();
		
		if(analyticsTracker != null) {
			// &uid sets the analytics user id, so later hits from this tracker are tied to the
			// player.
			analyticsTracker.set("&uid", playerId.toString());
		}

		if (AppUtil.isNotificationsEnabled(this)) {
			AccountStore.register(CreateAccount.this);
		}
		openHome();
	}

	/**
	 * Sends the email, Facebook id and app package name to the server on a CheckFbUserTask, whose
	 * result decides between creating a Facebook account and logging in.
	 */
	private void checkFacebookUser(String email, String fbId) {

		CheckForFBUserRequest request = new CheckForFBUserRequest(email, fbId,
				AppUtil.getAppPackageName(this));
		CheckFbUserTask checkTask = new CheckFbUserTask();
		checkTask.execute(request);
	}

	/**
	 * Hands the Facebook email and id to CreateFaceBookAccount under the fb_email and fb_id extras
	 * it reads in onCreate. This activity is not finished, so it stays underneath.
	 */
	private void openCreateFacebookAccount(String email, String fbId) {

		Intent createFacebookAccountActivity = new Intent(this,
				CreateFaceBookAccount.class);
		createFacebookAccountActivity.putExtra("fb_email", email);
		createFacebookAccountActivity.putExtra("fb_id", fbId);
		startActivity(createFacebookAccountActivity);

	}

	/**
	 * Binds the fields and buttons of the create_account layout. It must run after setContentView,
	 * and after callbackManager is created, because the Facebook callback is registered on it.
	 */
	private void initViews() {

		setTitle(R.string.create_account_title);

		usernameField = (EditText) findViewById(R.id.createUsernameET);
		passwordField = (EditText) findViewById(R.id.createPasswordET);
		retypePasswordField = (EditText) findViewById(R.id.createRetypePasswordET);
		emailField = (EditText) findViewById(R.id.createEmailET);

		createButton = (Button) findViewById(R.id.createAccountBtn);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (convertingGuest)
					convertGuestAccount();
				else
					createAccount();
			}
		});

		cancelButton = (Button) findViewById(R.id.createCancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (convertingGuest)
					openHome();
				else
					openLogin();
			}
		});

		fbLoginButton = (LoginButton) findViewById(R.id.authButton);

		// Email is requested so the Graph request in loginWithFacebook can return it.
		fbLoginButton.setReadPermissions(Arrays.asList("public_profile",
				"email", "user_friends"));

		fbLoginButton.registerCallback(callbackManager,
				new FacebookCallback() {

					@Override
					public void onSuccess(Object result) {
						onFacebookLogin((LoginResult) result);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
					}

					public void onFacebookLogin(LoginResult loginResult) {

						Log.i("CreateAccount",
								"Facebook access token: "
										+ loginResult.getAccessToken()
												.getUserId());

						loginWithFacebook(loginResult.getAccessToken());

					}
				});

	}

	/**
	 * CLEAR_TOP brings back an existing Login in the back stack and removes the activities above
	 * it, and finish drops this screen as well.
	 */
	private void openLogin() {
		Intent loginActivity = new Intent(this, Login.class);
		loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginActivity);
		finish();
	}

	/**
	 * The form is not checked here: both password fields and the email go to the server as typed,
	 * and any error it returns is shown by CreateAccountTask.
	 */
	private void createAccount() {

		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		String retypePassword = retypePasswordField.getText().toString();
		String email = emailField.getText().toString();

		CreateNewPlayerAndLoginRequest request = new CreateNewPlayerAndLoginRequest(
				username, password, retypePassword, email,
				AppUtil.getAppPackageName(this));
		CreateAccountTask accountTask = new CreateAccountTask();
		accountTask.execute(request);
	}

	/**
	 * Sends the same form values as createAccount plus guestPlayerId, as a convert request on a
	 * ConvertGuestTask.
	 */
	private void convertGuestAccount() {

		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		String retypePassword = retypePasswordField.getText().toString();
		String email = emailField.getText().toString();

		ConvertGuestToFullPlayerRequest request = new ConvertGuestToFullPlayerRequest(
				guestPlayerId, username, password, retypePassword, email);
		ConvertGuestTask convertTask = new ConvertGuestTask();
		convertTask.execute(request);

	}

	/**
	 * setResult(1) tells a caller that started this screen for a result that it completed.
	 * CLEAR_TOP together with finish leaves Home without this screen above it.
	 */
	private void openHome() {
		Intent homeIntent = new Intent(this, Home.class);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
		setResult(1);
		finish();
	}

	/**
	 * Registers a new player and logs in on a background thread, with dialog 0 shown while the
	 * call runs.
	 */
	class CreateAccountTask
			extends
			AsyncTask<CreateNewPlayerAndLoginRequest, Void, CreateNewPlayerAndLoginResponse> {

		String lastUsername = null;

		@Override
		protected CreateNewPlayerAndLoginResponse doInBackground(
				CreateNewPlayerAndLoginRequest... params) {

			// The username is copied from the request so onCreateResult, on the UI thread, can
			// store it with the session.
			lastUsername = params[0].getUserName();
			ObveLioWebServiceClient wsClient = ObveLioWebServiceClient
					.getInstance();
			return wsClient.call(
					ObveLioWebServiceMethodEnum.CREATE_NEW_PLAYER_AND_LOGIN,
					params[0], CreateNewPlayerAndLoginResponse.class);

		}

		@Override
		protected void onPostExecute(CreateNewPlayerAndLoginResponse result) {
			onCreateResult(result);

		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
		}

		/**
		 * On success the response's PlayerSession supplies the player id and session id.
		 * saveSession stores them with the typed username as a non-Facebook, non-guest account.
		 */
		protected void onCreateResult(CreateNewPlayerAndLoginResponse result) {
			removeDialog(0);
			if (result.hasError()) {
				showError(result.getError().getMessage());
			} else {
				analyticsTracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("new_Account")
						.setAction("create_account").setLabel("obvelio_account").build()); 
				PlayerSession playerSession = result.getPlayerSession();
				Integer playerId = playerSession.getPlayerId();
				String sessionId = playerSession.getPlayerSessionId();
				saveSession(sessionId, playerId, lastUsername, false, false);
			}
		}
	}

	/**
	 * Asks the server whether the Facebook user is known, with dialog 1 shown while the call runs.
	 */
	class CheckFbUserTask extends
			AsyncTask<CheckForFBUserRequest, Void, CheckForFBUserResponse> {

		String lastEmail = null;
		String lastFbId = null;

		@Override
		protected CheckForFBUserResponse doInBackground(
				CheckForFBUserRequest... params) {

			lastEmail = params[0].getEmail();
			lastFbId = params[0].getFbId();
			ObveLioWebServiceClient wsClient = ObveLioWebServiceClient
					.getInstance();
			return wsClient.call(
					ObveLioWebServiceMethodEnum.CHECK_FOR_FB_USER, params[0],
					CheckForFBUserResponse.class);
		}

		@Override
		protected void onPostExecute(CheckForFBUserResponse result) {
			onCheckResult(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(1);
		}

		protected void onCheckResult(CheckForFBUserResponse result) {

			removeDialog(1);

			// When the response has an error, only the dialog is removed.
			if (!result.hasError()) {

				// DOES_NOT_EXIST leads to account creation. EXIST and EMAIL_EXIST both log in with
				// the session, id and username the server returned, flagged as a Facebook account.
				// Any other status does nothing.
				switch (result.getStatus()) {
				case DOES_NOT_EXIST:
					Log.i("CreateAccount", "User does not exist on file, create user.");
					openCreateFacebookAccount(lastEmail, lastFbId);
					break;
				case EXIST:
				case EMAIL_EXIST:
					Log.i("CreateAccount", "User exists, finish logging in.");
					saveSession(result.getPlayerSessionId(),
							result.getPlayerId(), result.getUsername(), true, false);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Converts the guest named in the request into a full player on a background thread, with
	 * dialog 0 shown while the call runs.
	 */
	class ConvertGuestTask
			extends
			AsyncTask<ConvertGuestToFullPlayerRequest, Void, ConvertGuestToFullPlayerResponse> {

		String lastUsername = null;

		@Override
		protected ConvertGuestToFullPlayerResponse doInBackground(
				ConvertGuestToFullPlayerRequest... params) {

			lastUsername = params[0].getUserName();
			ObveLioWebServiceClient wsClient = ObveLioWebServiceClient
					.getInstance();
			return wsClient.call(
					ObveLioWebServiceMethodEnum.CONVERT_GUEST_TO_FULL_PLAYER,
					params[0], ConvertGuestToFullPlayerResponse.class);

		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
		}

		@Override
		protected void onPostExecute(ConvertGuestToFullPlayerResponse result) {
			onConvertResult(result);

		}

		/**
		 * The stored sessionId and playerId are not overwritten; only username and the guest and
		 * Facebook flags are updated. It then goes Home without push registration or setting the
		 * analytics user id, unlike saveSession.
		 */
		protected void onConvertResult(ConvertGuestToFullPlayerResponse result) {
			removeDialog(0);
			if (result.hasError()) {
				showError(result.getError().getMessage());
			} else {
				analyticsTracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("new_Account")
						.setAction("create_account").setLabel("guest_convert").build()); 
				SharedPreferences appPreferences = getSharedPreferences(
						"ChessFriendsFreePreferences",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = appPreferences.edit();
				prefsEditor.putString("username", lastUsername);
				prefsEditor.putBoolean("is_guest_account", false);
				prefsEditor.putBoolean("fb_account", false);
				prefsEditor.commit();
				openHome();
			}
		}
	}

	/**
	 * Forwards results so the Facebook SDK can finish its login flow and fire the callback
	 * registered in initViews.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcmInstance = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
		// getIntExtra returns 0 when the extra is absent, so a plain launch is treated as a
		// new-account sign-up.
		guestPlayerId = getIntent().getIntExtra(playerIdExtra, 0);
		// A non-zero player id means an existing guest account is being converted
		if (guestPlayerId != 0)
			convertingGuest = true;
		setContentView(R.layout.create_account);
		// Created before initViews, which registers the Facebook callback on it.
		callbackManager = CallbackManager.Factory.create();
		initViews();
		
	}

	/**
	 * Builds the dialogs for the ids the tasks pass to showDialog: 0 for account creation or
	 * conversion, and 1 for the Facebook login check. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new Dialog(CreateAccount.this);
			dialog.setTitle(R.string.create_account_dialog_msg);
			break;
		case 1:
			dialog = new Dialog(CreateAccount.this);
			dialog.setTitle(R.string.login_dialog_msg);
			break;
		default:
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
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

}
