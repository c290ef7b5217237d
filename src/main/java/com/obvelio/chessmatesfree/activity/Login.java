/*
 * Signs the player in by password, as a new guest, or through Facebook, and each route ends in
 * onLoginSuccess, which stores the session in "ChessFriendsFreePreferences" and opens Home. Each
 * web-service call runs in its own AsyncTask. Password login chains LoginTask into FbPlayerTask to
 * learn whether the account is Facebook-linked, and guest login uses CreateGuestTask. Facebook
 * login fetches the Graph profile and then runs FbUserCheckTask, which either finishes the login
 * or opens CreateFaceBookAccount. Dialog 0 is the shared progress dialog. callbackManager must
 * exist before initViews registers the Facebook callback, and onActivityResult forwards results to
 * it.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ep.common.obvelio.v1.request.CheckForFBUserRequest;
import com.ep.common.obvelio.v1.request.CreateNewGuestAndLoginRequest;
import com.ep.common.obvelio.v1.request.IsFBPlayerRequest;
import com.ep.common.obvelio.v1.request.LoginWithPackageRequest;
import com.ep.common.obvelio.v1.response.CheckForFBUserResponse;
import com.ep.common.obvelio.v1.response.CreateNewGuestAndLoginResponse;
import com.ep.common.obvelio.v1.response.IsFBPlayerResponse;
import com.ep.common.obvelio.v1.response.LoginWithPackageResponse;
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
import com.google.android.gms.analytics.HitBuilders;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Login extends AnalyticsActivity {
    /**
     * Sends username, password and the package name as LOGIN_WITH_PACKAGE off the UI thread. On
     * success it does not store the session itself; it passes the session id, player id and
     * username on to FbPlayerTask.
     */
    class LoginTask extends AsyncTask<LoginWithPackageRequest, Void, LoginWithPackageResponse> {

        protected LoginWithPackageResponse loginWithPackage(LoginWithPackageRequest... req) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.LOGIN_WITH_PACKAGE, req[0], LoginWithPackageResponse.class);
        }

        @Override
        protected LoginWithPackageResponse doInBackground(LoginWithPackageRequest... req) {
            return loginWithPackage(req);
        }

        @Override
        protected void onPreExecute() {
            showDialog(0);
        }

        @Override
        protected void onPostExecute(final LoginWithPackageResponse resp) {
            handleLoginResponse(resp);
        }

        protected void handleLoginResponse(LoginWithPackageResponse resp) {
            // On an error, dialog 0 is removed here. On success it stays up through the
            // FbPlayerTask call and is removed in handleFbPlayerResponse.
            if (resp.hasError()) {
                removeDialog(0);
                showErrorDialog(resp.getError().getMessage());
            } else {
                PlayerSession session = resp.getPlayerSession();
                Integer playerId = session.getPlayerId();
                String sessionId = session.getPlayerSessionId();
                // The username is read from the field when the response arrives, not when the
                // request was sent, so an edit made during the call is the value that gets stored.
                String username = usernameField.getText().toString();

                IsFBPlayerRequest fbReq = new IsFBPlayerRequest(playerId);
                new FbPlayerTask(sessionId, playerId, username).execute(fbReq);
            }
        }
    }

    /**
     * email and fbId are copied from the request inside doInBackground, so the UI-thread handler
     * can pass them to CreateFaceBookAccount. They are set before the handler reads them, because
     * onPostExecute runs after doInBackground returns.
     */
    class FbUserCheckTask extends AsyncTask<CheckForFBUserRequest, Void, CheckForFBUserResponse> {
        String email = null;
        String fbId = null;

        protected CheckForFBUserResponse queryFbUser(CheckForFBUserRequest... req) {
            email = req[0].getEmail();
            fbId = req[0].getFbId();

            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CHECK_FOR_FB_USER,
                                                            req[0], CheckForFBUserResponse.class);
        }

        @Override
        protected CheckForFBUserResponse doInBackground(CheckForFBUserRequest... req) {
            return queryFbUser(req);
        }

        @Override
        protected void onPreExecute() {
            showDialog(0);
        }

        @Override
        protected void onPostExecute(final CheckForFBUserResponse resp) {
            handleFbUserResponse(resp);
        }

        protected void handleFbUserResponse(CheckForFBUserResponse resp) {
            // The progress dialog is removed before the status is examined, so every outcome,
            // including an unrecognised status, closes it.
            removeDialog(0);
            if(resp.hasError()) {
                showErrorDialog(resp.getError().getMessage());
            } else {
                // EXIST and EMAIL_EXIST take the same path. Any other status does nothing beyond
                // closing the dialog, which leaves the user on this screen.
                switch (resp.getStatus()) {
                    case DOES_NOT_EXIST: {
                        Log.i("Login", "User does not exist on file, create user.");
                        openCreateFacebookAccount(email, fbId);
                    } break;
                    case EXIST:
                    case EMAIL_EXIST: {
                        Log.i("Login", "User exists, finish logging in.");
                        // A Facebook login is stored with fb_account true and is_guest_account
                        // false.
                        onLoginSuccess(resp.getPlayerSessionId(), resp.getPlayerId(), resp.getUsername(), true, false);
                    } break;
                    default: {
                    }
                }
            }
        }
    }

    /**
     * Carries the session id, player id and username from LoginTask across the IS_FB_PLAYER call,
     * because the response only reports whether the player is linked to Facebook.
     */
    class FbPlayerTask extends AsyncTask<IsFBPlayerRequest,Void,IsFBPlayerResponse> {
        String sessionId = null;
        Integer playerId = null;
        String username = null;

        public FbPlayerTask(String sessionId, Integer playerId, String username) {
            this.sessionId = sessionId;
            this.playerId = playerId;
            this.username = username;
        }

        protected IsFBPlayerResponse checkFbPlayer(IsFBPlayerRequest... req) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.IS_FB_PLAYER,
                    req[0], IsFBPlayerResponse.class);
        }

        /**
         * This task has no onPreExecute; it relies on dialog 0 still being shown from LoginTask.
         */
        @Override
        protected IsFBPlayerResponse doInBackground(IsFBPlayerRequest... req) {
            return checkFbPlayer(req);
        }
        @Override
        protected void onPostExecute(final IsFBPlayerResponse resp) {
            handleFbPlayerResponse(resp);
        }

        protected void handleFbPlayerResponse(IsFBPlayerResponse resp) {
            removeDialog(0);
            if (resp.hasError()) {
                // Errors here go through showError rather than showErrorDialog, so no credential
                // recovery button is offered.
                showError(resp.getError().getMessage());
            } else {
                boolean isFbPlayer = resp.isIsFBPlayer();

                onLoginSuccess(sessionId, playerId, username, isFbPlayer, false);
            }
        }
    }

    /**
     * Creates and logs in a new guest account in one CREATE_NEW_GUEST_AND_LOGIN call; only the
     * package name is sent.
     */
    class CreateGuestTask extends AsyncTask<CreateNewGuestAndLoginRequest,Void,CreateNewGuestAndLoginResponse> {
        protected CreateNewGuestAndLoginResponse createGuestAccount(CreateNewGuestAndLoginRequest... req) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CREATE_NEW_GUEST_AND_LOGIN,
                                                            req[0], CreateNewGuestAndLoginResponse.class);
        }

        @Override
        protected CreateNewGuestAndLoginResponse doInBackground(CreateNewGuestAndLoginRequest... req) {
            return createGuestAccount(req);
        }

        @Override
        protected void onPreExecute() {
            showDialog(0);
        }

        @Override
        protected void onPostExecute(CreateNewGuestAndLoginResponse resp) {
            handleGuestResponse(resp);
        }

        protected void handleGuestResponse(CreateNewGuestAndLoginResponse resp) {
            removeDialog(0);
            if (resp.hasError()) {
                showError(resp.getError().getMessage());
            } else {
                // analyticsTracker comes from AnalyticsActivity. The event is sent before the
                // session is stored, and only on success.
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("new_Account")
                        .setAction("create_account")
                        .setLabel("guest_account")
                        .build());
                PlayerSession session = resp.getPlayerSession();
                Integer playerId = session.getPlayerId();
                String sessionId = session.getPlayerSessionId();

                // The username stored for a guest is whatever the field holds at that moment,
                // which may be empty or a name saved earlier. The guest flag is set to true and
                // the Facebook flag to false.
                onLoginSuccess(sessionId, playerId, usernameField.getText().toString(), false, true);
            }
        }
    }

    private EditText usernameField;
    private EditText passwordField;
    private LoginButton fbLoginButton;
    private CallbackManager callbackManager;

    private Button loginButton;
    private Button createAccountButton;
    private Button forgotCredButton;
    private Button guestLoginButton;

    public Login() {
        super("/Login");
    }

    /**
     * Asks the Graph API for the id, email and name of the token's user. The callback runs later,
     * and it forwards the email and id to checkFacebookUser.
     */
    private void  fetchFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("Login", "Graph Response " + response.toString());
                        try {
                            // If the object is null, or lacks an email or id field, the exception
                            // is caught and a toast is shown, and the Facebook login goes no
                            // further.
                            String email = object.get("email").toString();
                            String fbUserId = object.get("id").toString();
                            checkFacebookUser(email, fbUserId);
                        } catch (Exception e) {
                            Toast.makeText(Login.this, "Error getting facebook info."+e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The single end point of all three login routes: it persists the session, tags analytics,
     * optionally registers for notifications, then opens Home.
     */
    private void onLoginSuccess(String sessionId, Integer playerId, String username,
                                boolean isFbAccount, boolean isGuestAccount) {
        SharedPreferences storage = getSharedPreferences("ChessFriendsFreePreferences",
                                                         Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();
        // Launcher2 reads "sessionId" on the next start to skip this screen, and initViews reads
        // "username" to prefill the field.
        editor.putString("sessionId", sessionId);
        editor.putInt("playerId", playerId);
        editor.putBoolean("is_guest_account", isGuestAccount);
        editor.putString("username", username);
        editor.putBoolean("fb_account", isFbAccount);
        // commit writes synchronously, so the session is saved before Home is started below.
        editor.commit();

        // The user id is set only when a tracker exists, because analyticsTracker may be null.
        if(analyticsTracker != null) {
            // Provide unique user ID.
            analyticsTracker.set("&uid", playerId.toString());
        }

        // Registration happens on every successful login while notifications are enabled, unlike
        // Launcher2, which registers only when no registration is stored.
        if (AppUtil.isNotificationsEnabled(Login.this)) {
            AccountStore.register(Login.this);
        }

        goToHome();
    }

    private void checkFacebookUser(String email, String fbId) {
        // The app's package name is sent with the Facebook identity, just as it is for password
        // and guest logins.
        CheckForFBUserRequest req = new CheckForFBUserRequest(email, fbId, AppUtil.getAppPackageName(this));
        new FbUserCheckTask().execute(req);
    }

    /**
     * A new dialog is built on each call and kept in errorDialog, so that both buttons can dismiss
     * it. The neutral button also opens credential recovery.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_dialog_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_try_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        errorDialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.alert_dialog_credential_recovery, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        errorDialog.dismiss();
                        openCredRecovery();
                    }
                });

        errorDialog =  builder.create();
        errorDialog.show();
    }

    /**
     * Login is not finished here, unlike in goToHome, so Back from account creation returns to
     * this screen.
     */
    private void openCreateFacebookAccount(String fbEmail, String fbId) {
        Intent intent = new Intent(this, CreateFaceBookAccount.class);
        intent.putExtra("fb_email", fbEmail);
        intent.putExtra("fb_id", fbId);
        startActivity(intent);
    }

    /**
     * Retrieve references.
     */
    private void initViews() {
        usernameField = (EditText) findViewById(R.id.usernameET);

        SharedPreferences storage = getSharedPreferences("ChessFriendsFreePreferences",
                                                         Context.MODE_PRIVATE);
        // Prefills the field with the last username saved by onLoginSuccess, or leaves it empty if
        // none was saved.
        String preFilled = storage.getString("username", "");
        usernameField.setText(preFilled);

        passwordField = (EditText) findViewById(R.id.passwordET);

        loginButton = (Button) findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                attemptLogin();
            }
        });

        createAccountButton = (Button) findViewById(R.id.createAccountActivityBtn);
        createAccountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCreateAccount();
            }
        });

        forgotCredButton = (Button) findViewById(R.id.forgotCredBtn);
        forgotCredButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCredRecovery();
            }
        });

        guestLoginButton = (Button) findViewById(R.id.guestLoginBtn);
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginAsGuest();
            }
        });

        fbLoginButton = (LoginButton) findViewById(R.id.authButton);
        // email must be among the requested permissions, because fetchFacebookProfile reads the
        // email field and gives up without it.
        List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");
        fbLoginButton.setReadPermissions(permissions);

        // The callback is a raw FacebookCallback, so onSuccess receives an Object that is cast to
        // LoginResult. Cancel and error are ignored, which leaves the user on this screen with no
        // message.
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }

            @Override
            public void onSuccess(Object o) {
                handleLoginResult((LoginResult)o);
            }

            public void handleLoginResult(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Only the token's user id is logged.
                Log.i("Login", "Facebook access token: " + accessToken.getUserId());
                fetchFacebookProfile(accessToken);
            }
        });
    }

    private void openCredRecovery() {
        startActivity(new Intent(Login.this, CredRecovery.class));
    }

    /**
     * The fields are not checked on the device; empty values are sent as typed and left for the
     * server to reject.
     */
    private void attemptLogin() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        LoginWithPackageRequest req = new LoginWithPackageRequest(username, password, AppUtil.getAppPackageName(this));
        new LoginTask().execute(req);
    }

    private void loginAsGuest() {
        CreateNewGuestAndLoginRequest req = new CreateNewGuestAndLoginRequest(AppUtil.getAppPackageName(this));
        new CreateGuestTask().execute(req);
    }

    private void openCreateAccount() {
        // Started with request code 0; its result arrives in onActivityResult.
        startActivityForResult(new Intent(Login.this, CreateAccount.class), 0);
    }

    private void goToHome() {
        Intent i = new Intent(this, Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // The Facebook login button receives its result only through this forwarding, so it must
        // run for every result, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, dataIntent);
        super.onActivityResult(requestCode, resultCode, dataIntent);

        // A child activity that returns result code 1, such as CreateAccount, makes Login return 1
        // to its own caller and finish as well.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        callbackManager = CallbackManager.Factory.create();

        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the progress dialog titled login_dialog_msg, which every task shares through
        // showDialog(0) and removeDialog(0). removeDialog discards it, so the next showDialog
        // builds a new one. Other ids return null.
        Dialog d;
        switch (id) {
            case 0: {
                d = new Dialog(this);
                d.setTitle(com.obvelio.chessmatesfree.R.string.login_dialog_msg);
            } break;
            default: {
                d = null;
            }
        }

        return d;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.login_menu, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only credRecovery is handled; any other item returns false.
        switch (item.getItemId()) {
            case R.id.credRecovery: {
                openCredRecovery();
                handled = true;
            } break;
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
