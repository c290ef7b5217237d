/*
 * Shows the server leaderboard as a list and lets the user open a player's profile, invite them to
 * a game or add them as a friend. Each onResume starts a LoadLeaderboardTask that calls the
 * ChessMates web service off the main thread, then refills the single adapter created in onCreate.
 * A row tap replaces the content frame with a ProfileFragment on the back stack. A long press
 * opens a three-option dialog that either swaps in a StartGameFragment or runs an AddFriendTask
 * against the ObveLio service. Both tasks record their progress dialog in shownDialog for
 * onDestroy, and both drop their result once the fragment is no longer added.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v1.request.GetLeaderboardRequest;
import com.ep.common.chessmates.v1.response.GetLeaderboardResponse;
import com.ep.common.obvelio.v1.request.AddFriendRequest;
import com.ep.common.obvelio.v1.response.AddFriendResponse;
import com.ep.common.playerstats.LeaderboardItem;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.facebook.login.widget.ProfilePictureView;

import java.util.ArrayList;

public class LeaderboardFragment extends AnalyticsSupportFragment {

    /**
     * The one adapter for the fragment's whole life, created in onCreate and cleared and refilled
     * by each leaderboard load.
     */
    private LeaderboardAdapter leaderboardAdapter;
    // The progress dialog of the latest request, dismissed in onDestroy.
    private ProgressDialog shownDialog;
    /**
     * Labels of the long-press dialog, in order; their indexes 0, 1 and 2 are the cases the
     * dialog's click switch acts on, so reordering them changes what each option does.
     */
    private final CharSequence[] dialogOptions = { "Invite to a Game", "Add Opponent as Friend", "Cancel" };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the list's default divider with the app's list_divider drawable and sets its
        // height to 1 pixel.
        Drawable divider = getResources().getDrawable(R.drawable.list_divider);

        ListView listView = getListView();
        listView.setDivider(divider);
        listView.setDividerHeight(1);
    }

    /**
     * Names this screen for the analytics base class; this runs before any lifecycle callback.
     */
    public LeaderboardFragment() {
        setTrackerName("Leaderboard");
    }

    /**
     * Builds an add-friend request from the session and player id stored in the
     * ChessFriendsFreePreferences file plus the default skin id, and sends it on a new
     * AddFriendTask; friendId is the player id of the long-pressed row.
     */
    private void addFriend(Integer friendId) {
        SharedPreferences appSharedPrefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(appSharedPrefs);
        Integer playerId = AppPreferences.getPlayerId(appSharedPrefs);
        AddFriendRequest request = new AddFriendRequest(sessionId, playerId, friendId, AppConstants.defaultSkinId);
        new AddFriendTask(getActivity()).execute(request);
    }

    /**
     * Opens the start-game screen with the chosen name passed under the opponentNameExtra key;
     * unlike the profile tap, this replace is not added to the back stack.
     */
    private void startGameWith(String playerName) {
        Fragment startFragment = new StartGameFragment();
        Bundle args = new Bundle();
        args.putString(StartGameFragment.opponentNameExtra, playerName);
        startFragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, startFragment, getString(R.string.nav_start_a_game)).commit();
    }

    /**
     * A request still running when the screen goes would otherwise leave its dialog showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is set only once here, so later loads from onResume refill it rather than
        // replace it.
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).selectItem(getTag());
        // Runs on every resume, including a return from a profile pushed on the back stack, so the
        // list is fetched again each time the screen comes back.
        loadLeaderboard();
    }

    /**
     * Create and setup the adapter to show the list of leaderboard items.
     *
     */
    private void initAdapter() {
        // Starts with an empty list that LoadLeaderboardTask fills; rows are inflated with this
        // application context.
        leaderboardAdapter = new LeaderboardAdapter(getActivity().getApplicationContext(), R.layout.leaderboard_list, new ArrayList<LeaderboardItem>());
        setListAdapter(leaderboardAdapter);
    }

    /**
     * Load the server side leaderboard.
     *
     */
    private void loadLeaderboard() {
        // Reads the session id through AppPreferences; the request carries only that id.
        String sessionId = AppPreferences.getSessionId(getActivity());
        GetLeaderboardRequest request = new GetLeaderboardRequest(sessionId);
        new LoadLeaderboardTask(getActivity()).execute(request);
    }

    /**
     * An asynchronous task to load the leaderboard from the server.
     *
     */
    class LoadLeaderboardTask extends AsyncTask<GetLeaderboardRequest, Void, GetLeaderboardResponse> {
        private Context context;
        private ProgressDialog progressDialog;

        LoadLeaderboardTask(Context context) {
            this.context = context;
            // The dialog is built here, when the task is created, and shown only in onPreExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(getString(R.string.dialog_please_wait));
            progressDialog.setMessage(getString(R.string.dialog_load_leaderboard));
            progressDialog.setIndeterminate(true);
        }

        protected GetLeaderboardResponse callService(GetLeaderboardRequest... requests) {
            // Runs on the background thread via doInBackground and sends only the first request
            // passed to execute.
            return ChessMatesWebServiceClient.getInstance().
                    call(ChessMatesWebServiceMethodEnum.GET_LEADERBOARD, requests[0], GetLeaderboardResponse.class);
        }

        protected void showResult(GetLeaderboardResponse response) {
            // If the fragment was detached while the request ran, the response is dropped and
            // neither the dialog nor the list is touched here.
            if (isAdded()) {
                progressDialog.dismiss();

                // An error response only shows its message in a toast, and the list keeps its
                // previous rows.
                if (response.hasError()) {
                    Toast.makeText(getActivity(), response.getError().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // Clearing first makes a reload replace the rows instead of appending; for
                    // example, two successive 10-player responses still leave 10 rows, not 20.
                    leaderboardAdapter.clear();
                    for (LeaderboardItem item : response.getPlayers()) {
                        leaderboardAdapter.add(item);
                    }
                    leaderboardAdapter.notifyDataSetChanged();
                }
            }
        }

        protected GetLeaderboardResponse doInBackground(GetLeaderboardRequest... params) {
            return callService(params);
        }

        @Override
        protected void onPostExecute(GetLeaderboardResponse response) {
            showResult(response);
        }

        protected void onPreExecute() {
            // Recorded as the fragment's current dialog before it is shown, so onDestroy can
            // dismiss it if the screen goes before the result arrives.
            shownDialog = progressDialog;
            progressDialog.show();
        }
    }

    /**
     * Handles creating and populating a view in the list. Setting click handlers to open profiles and show player options.
     *
     */
    private class LeaderboardAdapter extends ArrayAdapter<LeaderboardItem> {

        public LeaderboardAdapter(Context context, int textViewResourceId, ArrayList<LeaderboardItem> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // With no recycled view, inflates leaderboard_list and caches its child views in a
            // holder stored as the view's tag, so findViewById runs once per row view. With a
            // recycled view, the row and its cached holder are reused.
            View leaderboardView = null;
            LeaderboardViewHolder leaderboardHolder = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                leaderboardView = inflater.inflate(R.layout.leaderboard_list, null);
                leaderboardHolder = new LeaderboardViewHolder();
                leaderboardHolder.position = (TextView) leaderboardView.findViewById(R.id.playerPosition);
                leaderboardHolder.pic = (ProfilePictureView) leaderboardView.findViewById(R.id.leaderboard_pic);
                leaderboardHolder.name = (TextView) leaderboardView.findViewById(R.id.playerName);
                leaderboardHolder.rating = (TextView) leaderboardView.findViewById(R.id.playerRating);
                leaderboardHolder.wins = (TextView) leaderboardView.findViewById(R.id.rankedWinsVal);
                leaderboardHolder.losses = (TextView) leaderboardView.findViewById(R.id.rankedLossesVal);
                leaderboardHolder.draws = (TextView) leaderboardView.findViewById(R.id.rankedDrawsVal);
                leaderboardHolder.winPercent = (TextView) leaderboardView.findViewById(R.id.rankedWinPercentVal);

                leaderboardView.setTag(leaderboardHolder);
            } else {
                leaderboardView = convertView;
                // The tag is only ever set to a LeaderboardViewHolder in the branch above, so this
                // cast holds for rows this adapter created.
                leaderboardHolder = (LeaderboardViewHolder) leaderboardView.getTag();
            }

            final LeaderboardItem leaderboardItem = getItem(position);
            if (leaderboardItem != null) {
                // The rank is the 1-based list position, so the first player in the response shows
                // 1; the order comes from the server.
                leaderboardHolder.position.setText("" + (position + 1));
                leaderboardHolder.pic.setProfileId(leaderboardItem.getFacebookId());
                leaderboardHolder.name.setText(leaderboardItem.getPlayerName());
                // The rating is shown in parentheses, so 1500 becomes (1500).
                leaderboardHolder.rating.setText("(" + leaderboardItem.getRating() + ")");
                leaderboardHolder.wins.setText("" + leaderboardItem.getWins());
                leaderboardHolder.losses.setText("" + leaderboardItem.getLosses());
                leaderboardHolder.draws.setText("" + leaderboardItem.getDraws());
                leaderboardHolder.winPercent.setText("" + leaderboardItem.getWinPercent());

                // Listeners are set again on every bind because a recycled row view still carries
                // the listeners of the position it showed before.
                leaderboardView.setOnClickListener(new ClickListener(position));
                leaderboardView.setLongClickable(true);
                leaderboardView.setOnLongClickListener(new LongClickListener(position));
            }

            return leaderboardView;
        }

        /**
         * Handles the actual opening of the opponent's profile page details.
         *
         */
        private class ClickListener implements View.OnClickListener {
            private int position;

            ClickListener(int position) {
                this.position = position;
            }

            /**
             * Pushes a ProfileFragment for this row's player id under the PLAYER_ID key, which
             * ProfileFragment reads in onCreate. The transaction goes on the back stack under this
             * fragment's tag, so Back returns to the leaderboard.
             */
            public void onClick(View streamItem) {
                Fragment profileFragment = new ProfileFragment();
                Bundle args = new Bundle();
                args.putInt("PLAYER_ID", getItem(position).getPlayerId());
                profileFragment.setArguments(args);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.content_frame, profileFragment,
                        LeaderboardFragment.this.getString(R.string.nav_opponent_profile)).addToBackStack(LeaderboardFragment.this.getTag()).commit();
            }
        }

        /**
         * Shows the options to invite the player to a game or add them as a friend when the item in the leaderboard is long clicked.
         *
         */
        private class LongClickListener implements View.OnLongClickListener {
            private int position;

            LongClickListener(int position) {
                this.position = position;
            }

            /**
             * Looks the item up by the stored position at press time, then shows the option
             * dialog; returning true consumes the long press, so the row's click listener does not
             * also fire.
             */
            public boolean onLongClick(View leaderboardView) {
                final LeaderboardItem item = leaderboardAdapter.getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setItems(dialogOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int option) {
                        // Option indexes follow dialogOptions: 0 starts a game with the player's
                        // name, 1 adds the player id as a friend, 2 only dismisses, and any other
                        // index does nothing.
                        switch (option) {
                            case 0:
                                startGameWith(item.getPlayerName());
                                break;
                            case 1:
                                addFriend(item.getPlayerId());
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        }
    }

    /**
     * Caches one row's child views so getView binds data without repeated view lookups.
     */
    private static class LeaderboardViewHolder {
        public TextView position;
        public ProfilePictureView pic;
        public TextView name;
        public TextView rating;
        public TextView wins;
        public TextView losses;
        public TextView draws;
        public TextView winPercent;
    }

    /**
     * Sends an add-friend request to the ObveLio service in the background, with its own progress
     * dialog, following the same pre-execute, background and post-execute steps as
     * LoadLeaderboardTask.
     */
    class AddFriendTask extends AsyncTask<AddFriendRequest, Void, AddFriendResponse> {
        private Context context;
        private ProgressDialog progressDialog;

        AddFriendTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(getString(R.string.adding_friend_title));
            progressDialog.setMessage(getString(R.string.adding_friend_msg));
            progressDialog.setIndeterminate(true);
        }

        protected AddFriendResponse callService(AddFriendRequest... requests) {
            return ObveLioWebServiceClient.getInstance().
                    call(ObveLioWebServiceMethodEnum.ADD_FRIEND, requests[0], AddFriendResponse.class);
        }

        protected void showResult(AddFriendResponse response) {
            if (isAdded()) {
                progressDialog.dismiss();

                // An error only shows a toast and there is no success message; the analytics event
                // below is sent in both cases while the fragment is still added.
                if (response.hasError()) {
                    Toast.makeText(getActivity(), response.getError().getMessage(), Toast.LENGTH_LONG).show();
                }
                // Google Analytics
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory("friends")
                        .setAction("add_friend")
                        .setLabel("via_leaderboard")
                        .build());
            }
        }

        protected AddFriendResponse doInBackground(AddFriendRequest... params) {
            return callService(params);
        }

        @Override
        protected void onPostExecute(AddFriendResponse response) {
            showResult(response);
        }

        protected void onPreExecute() {
            // Becomes the dialog onDestroy dismisses, replacing any earlier one recorded there.
            shownDialog = progressDialog;
            progressDialog.show();
        }
    }
}
