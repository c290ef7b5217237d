/*
 * Sends an email address to the server's credential recovery call and reports the outcome. Submit
 * starts a RecoveryTask that shows dialog 0 while the call runs off the UI thread. An error
 * response shows the server's message through showError; success shows dialog 1, whose OK button
 * returns to Login.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ep.common.obvelio.v1.request.CredentialRecoveryRequest;
import com.ep.common.obvelio.v1.response.CredentialRecoveryResponse;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

public class CredRecovery extends AnalyticsActivity {

	private EditText emailField;
	private Button submitButton;

	public CredRecovery() {
		super("/CredRecovery");
	}

	private void initViews() {

		emailField = (EditText) findViewById(R.id.emailET);

		submitButton = (Button) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is sent as typed; an empty field still produces a request.
				requestRecovery(emailField.getText().toString());
			}
		});
	}

	protected void requestRecovery(String email) {

		CredentialRecoveryRequest request = new CredentialRecoveryRequest(email);
		RecoveryTask recoveryTask = new RecoveryTask();
		recoveryTask.execute(request);

	}

	/**
	 * Shows the success alert built for id 1 in onCreateDialog.
	 */
	public void showSuccessDialog() {
		showDialog(1);
	}

	/**
	 * CLEAR_TOP returns to an existing Login in the back stack, and finish removes this screen.
	 */
	protected void openLogin() {

		Intent loginActivity = new Intent(this, Login.class);
		loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginActivity);
		finish();
	}

	class RecoveryTask extends
			AsyncTask<CredentialRecoveryRequest, Void, CredentialRecoveryResponse> {

		@Override
		protected CredentialRecoveryResponse doInBackground(
				CredentialRecoveryRequest... params) {

			ObveLioWebServiceClient wsClient = ObveLioWebServiceClient
					.getInstance();
			return wsClient
					.call(ObveLioWebServiceMethodEnum.CREDENTIAL_RECOVERY,
							params[0], CredentialRecoveryResponse.class);
		}

		@Override
		protected void onPostExecute(CredentialRecoveryResponse result) {
			onRecoverResult(result);
		}

		@Override
		protected void onPreExecute() {
			showDialog(0);
		}

		/**
		 * Dialog 0 is removed first so it does not stay up behind the error or success dialog.
		 */
		protected void onRecoverResult(CredentialRecoveryResponse result) {
			removeDialog(0);
			if (result.hasError()) {
				showError(result.getError().getMessage());
			} else {
				showSuccessDialog();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.cred_recovery);
		initViews();
	}

	/**
	 * Id 0 is the progress dialog and id 1 the success alert. Once created, a dialog is reused by
	 * later showDialog calls until removeDialog discards it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = new Dialog(CredRecovery.this);
			dialog.setTitle(R.string.cred_recovery_in_process);
			break;
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cred_recovery_dialog_success_title)
					.setMessage(R.string.cred_recovery_success_msg)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// OK leaves recovery for the login screen and finishes this
									// activity.
									openLogin();
								}
							});
			dialog = builder.create();
			break;

		}
		return dialog;
	}
}
