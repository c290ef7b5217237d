/*
 * Finishes sign-up for a Facebook user the server does not know yet. It shows the Facebook profile
 * picture and suggests a username; on Create it sends the chosen name with the Facebook email and
 * id to the server. onCreate must read the fb_email and fb_id extras before initViews, which uses
 * both. A CreateFbAccountTask makes the call off the UI thread. On success it stores the session
 * under the same preferences file and keys as CreateAccount, registers for push if notifications
 * are enabled and opens Home.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ep.common.obvelio.v1.request.CreateNewFBPlayerAndLoginRequest;
import com.ep.common.obvelio.v1.response.CreateNewFBPlayerAndLoginResponse;
import com.ep.common.obvelio.v1.response.PlayerSession;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.c2dm.AccountStore;
import com.obvelio.chessmatesfree.util.AppUtil;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.facebook.login.widget.ProfilePictureView;

public class CreateFaceBookAccount extends AnalyticsActivity {

	private EditText usernameField;
	private Button createButton, cancelButton;
	/**
	 * Set from the fb_email and fb_id extras that CreateAccount supplies.
	 */
	private String fbEmail;
	private String fbId;
	private ProfilePictureView profilePictureView;

	public CreateFaceBookAccount() {
		super("/CreateFaceBookAccount");
	}

	private void initViews() {

		usernameField = (EditText) findViewById(R.id.createFBUsernameET);
		// Pre-fills the text before the first @: for an email of the form name@domain it gives
		// name, and an address with no @ is used whole. fbEmail must not be null at this point.
		usernameField.setText(fbEmail.split("@")[0]);

		createButton = (Button) findViewById(R.id.createFBAccountBtn);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAccount();
			}
		});

		cancelButton = (Button) findViewById(R.id.createFBCancelBtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLogin();
			}
		});

		profilePictureView = (ProfilePictureView) findViewById(R.id.selection_profile_pic);
		profilePictureView.setCropped(true);
		// The Facebook id chooses which user's picture the view loads; setCropped shows it as a
		// square crop.
		profilePictureView.setProfileId(fbId);

	}

	/**
	 * Only the username comes from the form; the email and id are the values taken from Facebook.
	 */
	private void createAccount() {

		String username = usernameField.getText().toString();

		CreateNewFBPlayerAndLoginRequest request = new CreateNewFBPlayerAndLoginRequest(
				username, fbEmail, fbId, AppUtil.getAppPackageName(this));
		CreateFbAccountTask createTask = new CreateFbAccountTask();
		createTask.execute(request);
	}

	private void openLogin() {
		Intent loginActivity = new Intent(this, Login.class);
		loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginActivity);
		finish();
	}

	/**
	 * setResult(1) reports completion to a caller waiting for a result. CLEAR_TOP with finish
	 * leaves Home without this screen above it.
	 */
	private void openHome() {

		Intent homeActivity = new Intent(this, Home.class);
		homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeActivity);
		setResult(1);
		finish();

	}

	/**
	 * Creates the Facebook-linked player and logs in on a background thread, with dialog 0 shown
	 * while the call runs.
	 */
	class CreateFbAccountTask
			extends
			AsyncTask<CreateNewFBPlayerAndLoginRequest, Void, CreateNewFBPlayerAndLoginResponse> {

		String lastUsername = null;

		@Override
		protected CreateNewFBPlayerAndLoginResponse doInBackground(
				CreateNewFBPlayerAndLoginRequest... params) {
			// The username is copied here so onCreateResult, on the UI thread, can store it.
			lastUsername = params[0].getUserName();
			ObveLioWebServiceClient wsClient = ObveLioWebServiceClient
					.getInstance();
			return wsClient.call(
					ObveLioWebServiceMethodEnum.CREATE_NEW_FB_PLAYER_AND_LOGIN,
					params[0], CreateNewFBPlayerAndLoginResponse.class);
		}

		@Override
		protected void onPostExecute(CreateNewFBPlayerAndLoginResponse result) {
			onCreateResult(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
		}

		/**
		 * Writes sessionId, playerId, username, fb_account true and is_guest_account false, the
		 * same keys saveSession in CreateAccount uses. Only then does it set the analytics user
		 * id, register for push and open Home.
		 */
		protected void onCreateResult(CreateNewFBPlayerAndLoginResponse result) {

			removeDialog(0);
			if (result.hasError()) {
				showError(result.getError().getMessage());
			} else {
				analyticsTracker.send((new com.google.android.gms.analytics.HitBuilders.EventBuilder()).setCategory("new_Account")
						.setAction("create_account").setLabel("facebook").build()); 
				PlayerSession playerSession = result.getPlayerSession();
				Integer playerId = playerSession.getPlayerId();
				String sessionId = playerSession.getPlayerSessionId();

				SharedPreferences appPreferences = getSharedPreferences(
						"ChessFriendsFreePreferences",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = appPreferences.edit();
				prefsEditor.putString("sessionId",
						sessionId);
				prefsEditor.putInt("playerId", playerId);
				prefsEditor.putString("username", lastUsername);
				prefsEditor.putBoolean("fb_account", true);
				prefsEditor.putBoolean("is_guest_account", false);
				prefsEditor.commit();
				
				if(analyticsTracker != null) {
					analyticsTracker.set("&uid", playerId.toString());
				}

				if (AppUtil.isNotificationsEnabled(CreateFaceBookAccount.this)) {
					AccountStore.register(CreateFaceBookAccount.this);
				}

				openHome();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent parentIntent = getIntent();
		fbEmail = parentIntent.getStringExtra("fb_email");
		fbId = parentIntent.getStringExtra("fb_id");
		setContentView(R.layout.create_facebook_account);
		initViews();
	}

	/**
	 * Only id 0, used by CreateFbAccountTask, has a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new Dialog(CreateFaceBookAccount.this);
			dialog.setTitle(R.string.create_account_dialog_msg);
			break;
		default:
			break;
		}
		return dialog;
	}

}
