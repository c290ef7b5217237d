/*
 * Routes the user to Login or Home after a version check. Each resume arms a 1500 ms timer that,
 * on the UI thread, sends a Volley GET to the version URL. On a response, the body and the version
 * name read in onCreate go to VersionCheck.checkVersion, and then the stored "sessionId"
 * preference decides the route. If there is no session, the user goes straight to Login; otherwise
 * SessionCheckTask validates the session on the server. A ServiceException from the version check
 * shows dialog 1, which can only lead to the store page. The request queue lives from onCreate
 * until onDestroy.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ep.common.obvelio.v1.request.IsSessionExpiredRequest;
import com.ep.common.obvelio.v1.response.IsSessionExpiredResponse;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.exception.ServiceException;
import com.obvelio.chessmatesfree.c2dm.AccountStore;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppUtil;
import com.obvelio.chessmatesfree.util.VersionCheck;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import java.util.Timer;
import java.util.TimerTask;

public class Launcher2 extends AnalyticsActivity {
    /**
     * The version name from AppUtil, set in onCreate; it is shown in versionTxt and passed to
     * every version check.
     */
    private String version;
    private Timer timer;
    /**
     * Created in onCreate and stopped in onDestroy; each version request built in
     * scheduleSessionCheck is added to it.
     */
    private RequestQueue queue;

    public Launcher2() {
        super("/Launcher2");
    }

    /**
     * After a short delay, check the app version and then
     * the stored session.
     */
    private void scheduleSessionCheck() {
        // TimerTask runs off the UI thread, so the request setup is posted back with
        // runOnUiThread. A new check is scheduled on every resume, and onPause cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = VersionCheck.buildVersionUrl(Launcher2.this);
                        StringRequest s = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The order matters: the session is read only after checkVersion
                                // returns without throwing, so a version mismatch never opens
                                // Login or Home.
                                try {
                                    VersionCheck.checkVersion(response, version, Launcher2.this);

                                    SharedPreferences storage = getSharedPreferences("ChessFriendsFreePreferences",
                                            Context.MODE_PRIVATE);
                                    // This is the same key and preferences file that
                                    // Login.onLoginSuccess writes; null means no login has been
                                    // stored on this device.
                                    String sessionId = storage.getString("sessionId", null);
                                    if (sessionId == null) {
                                        // no session exists, go to login.
                                        goToLogin();
                                    } else {
                                        // validate session against the server.
                                        IsSessionExpiredRequest request = new IsSessionExpiredRequest(sessionId);
                                        // The server call runs in SessionCheckTask.doInBackground,
                                        // off the UI thread, and SessionCheckTask then chooses
                                        // between Login and Home.
                                        new SessionCheckTask().execute(request);
                                    }
                                } catch (ServiceException e) {
                                    showDialog(1);
                                } catch (Exception e) {
                                    // Any other failure, whether from checkVersion, the preference
                                    // read or the request setup, is reported with the exception's
                                    // message, and no navigation follows.
                                    showError(e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP failures of the version request stop the flow
                                // here, before any session is looked at.
                                showError(error.getMessage());
                            }
                        });
                        queue.add(s);
                    }
                });

            }
        }, 1500);
    }

    /**
     * Finishing removes the launcher from the back stack, so Back from Login does not return to
     * it.
     */
    private void goToLogin() {
        startActivity(new Intent(this, Login.class));
        finish();
    }

    private void goToHome() {
        Intent i = new Intent(this, Home.class);
        // Clear any activities above an existing Home.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ChessMates.Launcher2", "OnCreate");
        setContentView(R.layout.launcher_2);
        TextView tv = (TextView) findViewById(R.id.versionTxt);
        version = AppUtil.getVersionName(Launcher2.this);
        tv.setText(version);
        queue = Volley.newRequestQueue(Launcher2.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch(id) {
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // Because the dialog cannot be cancelled, Back does not dismiss it. Its only
                // button opens the store and finishes this activity, so the app cannot continue
                // past a version mismatch.
                builder.setCancelable(false)
                    .setTitle(R.string.version_mismatch_title)
                    .setMessage(R.string.version_mismatch_msg)
                    .setPositiveButton(R.string.alert_dialog_update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The URL comes from AppConstants.MarketUrls for this context and is
                            // opened with ACTION_VIEW, leaving the choice of handler to the
                            // system.
                            String url = AppConstants.MarketUrls.getUpdateUrl(Launcher2.this);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse(url));
                            startActivity(marketIntent);
                            finish();
                        }
                    });

                dialog = builder.create();
            } break;

            default: {
            } break;
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ChessMates.Launcher2", "OnPause");
        // Cancelling drops a check that has not fired yet. A version request already added to the
        // Volley queue still completes, and its listener still runs.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ChessMates.Launcher2", "OnResume");

        scheduleSessionCheck();
    }

    /**
     * Validates the stored session. doInBackground sends the single request passed to execute as
     * CHECK_SESSION. onPostExecute then runs on the UI thread, where it can start activities.
     */
    class SessionCheckTask extends AsyncTask<IsSessionExpiredRequest, Void, IsSessionExpiredResponse> {
        @Override
        protected IsSessionExpiredResponse doInBackground(IsSessionExpiredRequest... req) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CHECK_SESSION, req[0],
                                                            IsSessionExpiredResponse.class);
        }

        @Override
        protected void onPostExecute(IsSessionExpiredResponse resp) {
            handleSessionResponse(resp);
        }

        protected void handleSessionResponse(IsSessionExpiredResponse resp) {
            // On a server error the message is shown and the method returns, so neither Login nor
            // Home is opened.
            if (resp.hasError()) {
                showError(resp.getError().getMessage());
                return;
            }

            boolean isExpired = resp.isIsSessionExpired();
            if (isExpired) {
                goToLogin();
            } else {
                // Register for notifications in the background when no registration is stored yet.
                new AsyncTask<Void, Integer, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // Registers only when notifications are enabled and the registration id is
                        // null or empty, or the account id is empty. For example, a stored
                        // registration id with an empty account id still triggers register.
                        if (AppUtil.isNotificationsEnabled(Launcher2.this) &&
                            (AccountStore.getRegistrationId(Launcher2.this) == null ||
                             AccountStore.getRegistrationId(Launcher2.this).equals("") ||
                             AccountStore.getAccountId(Launcher2.this).equals(""))) {
                            AccountStore.register(Launcher2.this);
                        }
                        return null;
                    }
                }.execute(null, null, null);

                goToHome();
            }
        }
    }
}
