/*
 * Displays the current player's friend list, grouped into friends, incoming requests and outgoing
 * requests, and runs every friend action as a background web service call. Each action builds a
 * request from the session id and player id stored in shared preferences and runs it in one of the
 * AsyncTask inner classes. On success, most of these tasks call loadFriends, so the list is
 * fetched again rather than edited locally. All tasks share the single progressDialog field:
 * onPreExecute shows a dialog into it, and the result handler dismisses it, or onDestroy does if
 * the fragment is no longer added. A lookup that finds no such player opens a second dialog that
 * sends an email invite instead.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v1.request.SendFriendInviteEmailRequest;
import com.ep.common.chessmates.v1.response.SendFriendInviteEmailResponse;
import com.ep.common.obvelio.v1.request.AcceptFriendInviteRequest;
import com.ep.common.obvelio.v1.request.AddFriendByEmailRequest;
import com.ep.common.obvelio.v1.request.AddFriendByUserNameRequest;
import com.ep.common.obvelio.v1.request.DeclineFriendInviteRequest;
import com.ep.common.obvelio.v1.request.GetFriendsListRequest;
import com.ep.common.obvelio.v1.response.AcceptFriendInviteResponse;
import com.ep.common.obvelio.v1.response.AddFriendByEmailResponse;
import com.ep.common.obvelio.v1.response.AddFriendByUserNameResponse;
import com.ep.common.obvelio.v1.response.DeclineFriendInviteResponse;
import com.ep.common.obvelio.v1.response.GetFriendsListResponse;
import com.ep.common.friend.ClientFriend;
import com.ep.common.game.util.FriendStatusEnum;
import com.ep.common.rest.error.ObveLioErrorEnum;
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

/**
 * The host must be the Home activity, because onResume casts to it, and the profile and game
 * screens replace the content_frame container through the fragment manager.
 */
public class FriendListFragment extends AnalyticsSupportFragment {

    /**
     * Fetches the whole friend list and rebuilds the adapter from it. loadFriends starts it on
     * every resume and after each successful add, accept or decline.
     */
    class FriendsLoadTask extends AsyncTask<GetFriendsListRequest, Void, GetFriendsListResponse> {
        /**
         * Runs on the worker thread. Only the first request is sent, and any further arguments are
         * ignored.
         */
        protected GetFriendsListResponse fetchFriends(GetFriendsListRequest... getFriendsListRequests) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.GET_FRIENDS_LIST,
                    getFriendsListRequests[0],
                    GetFriendsListResponse.class);
        }

        /**
         * Builds the one-row placeholder adapter. Its only entry, at position 0, opens the
         * add-friend dialog when tapped, through NoFriendClickListener.
         */
        private ListAdapter createNoFriendsAdapter() {
            ArrayList<String> values = new ArrayList<String>();
            values.add("Add a Friend");
            return new NoFriendsAdapter(getActivity(), R.layout.no_friend_list, values);
        }

        protected void handleFriendsResponse(GetFriendsListResponse getFriendsListResponse) {
            // If the fragment was detached while the call ran, nothing is touched, not even the
            // dialog, since there may be no activity to show a toast in. In that case onDestroy
            // dismisses the dialog.
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            if (getFriendsListResponse.hasError())
                Toast.makeText(getActivity(), getFriendsListResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
            else {
                // friendAdapter is cleared and refilled even when the result is empty, so it never
                // holds stale rows if it is swapped back in later.
                friendAdapter.clear();
                for (ClientFriend cf : getFriendsListResponse.getFriendsList()) {
                    friendAdapter.add(cf);
                }
                friendAdapter.notifyDataSetChanged();
                // Example: an empty list installs the placeholder, and a later non-empty fetch
                // finds NoFriendsAdapter installed and puts friendAdapter back. If friendAdapter
                // is already installed it stays, and notifyDataSetChanged above has refreshed it.
                if (getFriendsListResponse.getFriendsList().isEmpty()) {
                    setListAdapter(createNoFriendsAdapter());
                } else if (getListAdapter() instanceof NoFriendsAdapter) {
                    setListAdapter(friendAdapter);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the call. The indeterminate dialog goes into the shared
            // field so the handler or onDestroy can dismiss it, and it replaces whatever dialog
            // the field held before.
            progressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Retrieving friend data ...", true);
        }

        @Override
        protected GetFriendsListResponse doInBackground(GetFriendsListRequest... params) {
            return fetchFriends(params);
        }

        @Override
        protected void onPostExecute(GetFriendsListResponse getFriendsListResponse) {
            handleFriendsResponse(getFriendsListResponse);
        }
    }

    /**
     * Asks the chess web service to email an invitation. It is started only from the Invite button
     * of showFriendNotFoundDialog.
     */
    class SendInviteEmailTask extends AsyncTask<SendFriendInviteEmailRequest, Void, SendFriendInviteEmailResponse> {
        /**
         * Set from the request during the background step so that the result handler can reopen
         * the not-found dialog with the same address.
         */
        String friendEmail = null;

        protected SendFriendInviteEmailResponse sendInvite(SendFriendInviteEmailRequest... sendFriendInviteEmailRequests) {
            friendEmail = sendFriendInviteEmailRequests[0].getFriendEmail();
            return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.SEND_FRIEND_INVITE_EMAIL,
                    sendFriendInviteEmailRequests[0],
                    SendFriendInviteEmailResponse.class);
        }

        protected void handleSendInviteResponse(SendFriendInviteEmailResponse sendFriendInviteEmailResponse) {
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            // A FRIEND_NOT_FOUND code brings the invite dialog back with this address. Other
            // errors show the server message as a toast. Success only records an analytics event
            // and does not reload the list.
            if (sendFriendInviteEmailResponse.hasError()) {
                if (sendFriendInviteEmailResponse.getError().getCode() == ObveLioErrorEnum.FRIEND_NOT_FOUND.getCode()) {
                    showFriendNotFoundDialog(friendEmail);
                } else {
                    Toast.makeText(getActivity(), sendFriendInviteEmailResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("friends").setAction("invite_friend").setLabel("via_email").build());
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Sending friend invite...", true);
        }

        @Override
        protected SendFriendInviteEmailResponse doInBackground(SendFriendInviteEmailRequest... params) {
            return sendInvite(params);
        }

        @Override
        protected void onPostExecute(SendFriendInviteEmailResponse sendFriendInviteEmailResponse) {
            handleSendInviteResponse(sendFriendInviteEmailResponse);
        }
    }

    /**
     * Sends a friend request to the player registered under an email address. addFriend chooses it
     * when the input contains '@'.
     */
    class AddByEmailTask extends AsyncTask<AddFriendByEmailRequest, Void, AddFriendByEmailResponse> {
        /**
         * Kept so that a FRIEND_NOT_FOUND result can offer to email an invite to the same address.
         */
        String friendEmail = null;

        protected AddFriendByEmailResponse addByEmail(AddFriendByEmailRequest... addFriendByEmailRequests) {
            friendEmail = addFriendByEmailRequests[0].getFriendEmail();
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.ADD_FRIEND_BY_EMAIL,
                    addFriendByEmailRequests[0],
                    AddFriendByEmailResponse.class);
        }

        protected void handleAddByEmailResponse(AddFriendByEmailResponse addFriendByEmailResponse) {
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            // Not-found opens the invite dialog, and because this identifier contains '@' its
            // email field is prefilled. Other errors toast the server message. Success logs an
            // analytics event and fetches the list again.
            if (addFriendByEmailResponse.hasError()) {
                if (addFriendByEmailResponse.getError().getCode().equals(ObveLioErrorEnum.FRIEND_NOT_FOUND.getCode())) {
                    showFriendNotFoundDialog(friendEmail);
                } else
                    Toast.makeText(getActivity(), addFriendByEmailResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
            } else {
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("friends").setAction("add_friend").setLabel("via_email").build());
                loadFriends();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Sending friend request...", true);
        }

        @Override
        protected AddFriendByEmailResponse doInBackground(AddFriendByEmailRequest... params) {
            return addByEmail(params);
        }

        @Override
        protected void onPostExecute(AddFriendByEmailResponse addFriendByEmailResponse) {
            handleAddByEmailResponse(addFriendByEmailResponse);
        }
    }

    /**
     * Same flow as AddByEmailTask, but it looks the friend up by username. addFriend chooses it
     * when the input has no '@'.
     */
    class AddByUsernameTask extends AsyncTask<AddFriendByUserNameRequest, Void, AddFriendByUserNameResponse> {
        /**
         * Kept for the not-found dialog. Since a username has no '@', that dialog leaves its email
         * field empty for the player to fill in.
         */
        String friendUsername = null;

        protected AddFriendByUserNameResponse addByUsername(AddFriendByUserNameRequest... addFriendByUserNameRequests) {
            friendUsername = addFriendByUserNameRequests[0].getFriendUsername();
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.ADD_FRIEND_BY_USER_NAME,
                    addFriendByUserNameRequests[0],
                    AddFriendByUserNameResponse.class);
        }

        protected void handleAddByUsernameResponse(AddFriendByUserNameResponse addFriendByUsernameResponse) {
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            if (addFriendByUsernameResponse.hasError()) {
                if (addFriendByUsernameResponse.getError().getCode().equals(ObveLioErrorEnum.FRIEND_NOT_FOUND.getCode())) {
                    showFriendNotFoundDialog(friendUsername);
                } else
                    Toast.makeText(getActivity(), addFriendByUsernameResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
            } else {
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("friends").setAction("add_friend").setLabel("via_username").build());
                loadFriends();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Sending friend request...", true);
        }

        @Override
        protected AddFriendByUserNameResponse doInBackground(AddFriendByUserNameRequest... params) {
            return addByUsername(params);
        }

        @Override
        protected void onPostExecute(AddFriendByUserNameResponse addFriendByUsernameResponse) {
            handleAddByUsernameResponse(addFriendByUsernameResponse);
        }
    }

    /**
     * Declines an incoming request. It also withdraws an outgoing request and removes an active
     * friend, because all three paths go through declineFriendInvite with the friend's player id.
     */
    class DeclineInviteTask extends AsyncTask<DeclineFriendInviteRequest, Void, DeclineFriendInviteResponse> {
        protected DeclineFriendInviteResponse declineInvite(DeclineFriendInviteRequest... declineFriendInviteRequests) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.DECLINE_FRIEND_INVITE,
                    declineFriendInviteRequests[0],
                    DeclineFriendInviteResponse.class);
        }

        protected void handleDeclineResponse(DeclineFriendInviteResponse declineFriendInviteResponse) {
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            if (declineFriendInviteResponse.hasError())
                Toast.makeText(getActivity(), declineFriendInviteResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
            else {
                // The list is fetched again rather than edited locally, so the rows shown match
                // the server after the decline.
                loadFriends();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Declining friend request...", true);
        }

        @Override
        protected DeclineFriendInviteResponse doInBackground(DeclineFriendInviteRequest... params) {
            return declineInvite(params);
        }

        @Override
        protected void onPostExecute(DeclineFriendInviteResponse declineFriendInviteResponse) {
            handleDeclineResponse(declineFriendInviteResponse);
        }
    }

    /**
     * Accepts an incoming request from the Accept button of a WAITING_APPROVAL row. On success the
     * list is fetched again, and on error the server message is shown as a toast.
     */
    class AcceptInviteTask extends AsyncTask<AcceptFriendInviteRequest, Void, AcceptFriendInviteResponse> {
        protected AcceptFriendInviteResponse acceptInvite(AcceptFriendInviteRequest... acceptFriendInviteRequests) {
            return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.ACCEPT_FRIEND_INVITE,
                    acceptFriendInviteRequests[0],
                    AcceptFriendInviteResponse.class);
        }

        protected void handleAcceptResponse(AcceptFriendInviteResponse acceptFriendInviteResponse) {
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            if (acceptFriendInviteResponse.hasError())
                Toast.makeText(getActivity(), acceptFriendInviteResponse.getError().getMessage(), Toast.LENGTH_LONG).show();
            else {
                loadFriends();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Accepting friend request...", true);
        }

        @Override
        protected AcceptFriendInviteResponse doInBackground(AcceptFriendInviteRequest... params) {
            return acceptInvite(params);
        }

        @Override
        protected void onPostExecute(AcceptFriendInviteResponse acceptFriendInviteResponse) {
            handleAcceptResponse(acceptFriendInviteResponse);
        }
    }

    /**
     * Renders each ClientFriend row and connects its buttons to the fragment's actions. Section
     * headers come out once per group only when items of the same status are adjacent in the list.
     */
    private class FriendListAdapter extends ArrayAdapter<ClientFriend> {
        public FriendListAdapter(Context context, int resourceId, ArrayList<ClientFriend> listOfClientFriends) {
            super(context, resourceId, listOfClientFriends);
        }

        /**
         * Created for each bound row with its position. The friend is looked up in friendAdapter
         * by that position at the moment of the long press, not when the listener is made.
         */
        private class FriendLongClickListener implements View.OnLongClickListener {
            private int position;

            FriendLongClickListener(int position) {
                this.position = position;
            }

            @Override
            public boolean onLongClick(View v) {
                final ClientFriend friend = friendAdapter.getItem(position);

                // We want to be able to remove any friend that has ACTIVE status
                if (friend.getStatus().equals(FriendStatusEnum.ACTIVE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // removeOptions index 0 is Remove Friend, which goes through the decline call.
                    // Index 1 is Cancel, which only closes the dialog.
                    builder.setItems(removeOptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    declineFriendInvite(friend.getFriend().getPlayerId());
                                    break;

                                case 1:
                                    // Canceled.
                                    dialog.dismiss();
                                    break;
                            }

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                // Returning true consumes the long press, so the row's click listener does not
                // also open the profile.
                return true;
            }
        }

        /**
         * Opens the friend's profile in place of this screen. The PLAYER_ID argument carries the
         * friend's player id.
         */
        private class OpponentProfileClickListener implements View.OnClickListener {
            private int position;

            OpponentProfileClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Fragment newContent = new ProfileFragment();
                Bundle args = new Bundle();
                args.putInt("PLAYER_ID", getItem(position).getFriend().getPlayerId());
                newContent.setArguments(args);

                // Added to the back stack under this fragment's tag, so Back returns to the list,
                // which then reloads in onResume.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, newContent, getString(R.string.nav_opponent_profile))
                        .addToBackStack(getTag())
                        .commit();
            }
        }

        /**
         * Section header text for a status group. Any status outside the three handled cases
         * yields an empty string.
         */
        private String statusTitle(ClientFriend item) {
            String status = "";
            switch (item.getStatus()) {
                case ACTIVE:
                    status = "Your Friends";
                    break;

                case WAITING_APPROVAL:
                    status = "Friend Requests";
                    break;

                case PENDING_APPROVAL:
                    status = "Awaiting Friends Approval";
                    break;
            }

            return status;
        }

        /**
         * Second line of a row. Example: an ACTIVE friend with 12 games, 7 wins and 5 losses gives
         * "Games Played: 12 Wins: 7 Loss: 5". Request statuses get a fixed sentence, and any other
         * status gets an empty string.
         */
        private String statusDescription(ClientFriend item) {
            String status = "";
            switch (item.getStatus()) {
                case ACTIVE:
                    StringBuilder sb = new StringBuilder("Games Played: ");
                    sb.append(item.getGamesPlayed()).append(" Wins: ").append(item.getWin()).append(" Loss: ").append(item.getLoss());
                    status = sb.toString();
                    break;

                case WAITING_APPROVAL:
                    status = "Waiting for Your Approval.";
                    break;

                case PENDING_APPROVAL:
                    status = "Waiting for Their Approval.";
                    break;
            }

            return status;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when convertView is null. Its child views are cached in a
            // FriendViewHolder stored as the row's tag, and later binds read them back from the
            // tag.
            View row = convertView;
            FriendViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.friend_list, null);

                holder = new FriendViewHolder();
                holder.separator = (TextView) row.findViewById(R.id.friendseparator);
                holder.profilePic = (ProfilePictureView) row.findViewById(R.id.friend_profile_pic);
                holder.name = (TextView) row.findViewById(R.id.friendname);
                holder.rating = (TextView) row.findViewById(R.id.friendrating);
                holder.status = (TextView) row.findViewById(R.id.friendstatus);
                holder.cancelButton = (Button) row.findViewById(R.id.cancelInviteBtn);
                holder.acceptButton = (Button) row.findViewById(R.id.acceptbtn);
                holder.declineButton = (Button) row.findViewById(R.id.declinebtn);
                holder.battleButton = (ImageButton) row.findViewById(R.id.battleBtn);
                row.setTag(holder);
            } else {
                holder = (FriendViewHolder) row.getTag();
            }

            // Every property is set on each bind, including visibility in both directions and the
            // click listeners, because a recycled row still carries whatever its previous item
            // left on it.
            final ClientFriend item = getItem(position);
            if (item != null) {
                holder.separator.getBackground().setDither(true);
                if (holder.profilePic != null) {
                    if (item.getFriend() != null && item.getFriend().getFbId() != null) {
                        holder.profilePic.setProfileId(item.getFriend().getFbId());
                    } else {
                        // Clears the profile id left from the row's previous item when this friend
                        // has no id.
                        holder.profilePic.setProfileId(null);
                    }
                }
                if (holder.name != null)
                    holder.name.setText(item.getFriend().getUsername());
                if (holder.rating != null)
                    holder.rating.setText("(" + item.getFriend().getRating() + ")");
                if (holder.status != null)
                    holder.status.setText(statusDescription(item));
                // Accept and Decline are shown only for WAITING_APPROVAL, an incoming request. The
                // listeners capture this item, so a recycled row acts on the friend it currently
                // shows.
                if (holder.acceptButton != null && !item.getStatus().equals(FriendStatusEnum.WAITING_APPROVAL))
                    holder.acceptButton.setVisibility(View.GONE);
                else if (holder.acceptButton != null) {
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptFriendInvite(item.getFriend().getPlayerId());
                        }
                    });
                }
                if (holder.declineButton != null && !item.getStatus().equals(FriendStatusEnum.WAITING_APPROVAL))
                    holder.declineButton.setVisibility(View.GONE);
                else if (holder.declineButton != null) {
                    holder.declineButton.setVisibility(View.VISIBLE);
                    holder.declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            declineFriendInvite(item.getFriend().getPlayerId());
                        }
                    });
                }
                // Cancel is shown only for PENDING_APPROVAL, an outgoing request, and withdraws it
                // through the same decline call.
                if (holder.cancelButton != null && !item.getStatus().equals(FriendStatusEnum.PENDING_APPROVAL))
                    holder.cancelButton.setVisibility(View.GONE);
                else if (holder.cancelButton != null) {
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            declineFriendInvite(item.getFriend().getPlayerId());
                        }
                    });
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                }
                // Battle is wired for every status, and its visibility is never changed here.
                if (holder.battleButton != null)
                    holder.battleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startGame(item.getFriend().getPlayerId());
                        }
                    });
                // If the previous item does not have the same status, we will set this to a separator
                boolean firstOfStatusGroup = position != 0 ? !getItem(position - 1).getStatus().equals(item.getStatus()) : true;
                // Example: statuses ACTIVE, ACTIVE, WAITING_APPROVAL give a Your Friends header at
                // position 0, none at position 1 and a Friend Requests header at position 2.
                // Position 0 always gets a header. The adapter does not sort, so the order comes
                // from the response.
                if (firstOfStatusGroup) {
                    holder.separator.setText(statusTitle(item));
                    holder.separator.setVisibility(View.VISIBLE);
                } else {
                    holder.separator.setVisibility(View.GONE);
                }
            }
            // These listeners are created again on every bind so they carry the current position,
            // not the one the recycled row was first built for.
            row.setOnClickListener(new OpponentProfileClickListener(position));
            row.setOnLongClickListener(new FriendLongClickListener(position));

            return row;
        }
    }

    /**
     * Placeholder adapter installed when the fetched friend list is empty. Its rows are plain
     * option strings.
     */
    private class NoFriendsAdapter extends ArrayAdapter<String> {
        public NoFriendsAdapter(Context context, int resourceId, ArrayList<String> listOfStrings) {
            super(context, resourceId, listOfStrings);
        }


        private class NoFriendClickListener implements View.OnClickListener {
            private int position;

            NoFriendClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Only position 0 has an action, and any other position is ignored.
                switch (position) {
                    case 0:
                        showAddFriendDialog();
                        break;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike the friend rows there is no holder, so the option text view is looked up on
            // every bind.
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.no_friend_list, null);
            }

            final String item = getItem(position);
            if (item != null) {
                TextView optionView = (TextView)row.findViewById(R.id.nofriendoption);
                if (optionView != null)
                    optionView.setText(item);
            }
            row.setOnClickListener(new NoFriendClickListener(position));

            return row;
        }
    }

    /**
     * Caches the child views of one friend row so that getView avoids repeated lookups. A field is
     * null when the inflated layout lacks that id, which is why most uses in getView check for
     * null first.
     */
    private static class FriendViewHolder {
        public TextView separator;
        public ProfilePictureView profilePic;
        public TextView name;
        public TextView rating;
        public TextView status;
        public Button cancelButton;
        public Button acceptButton;
        public Button declineButton;
        public ImageButton battleButton;
    }

    /**
     * Created once in onCreate and kept across view recreation. The fetch task clears and refills
     * it in place.
     */
    private FriendListAdapter friendAdapter;
    /**
     * Shared by every task: each onPreExecute sets it, and the result handler or onDestroy
     * dismisses it. It is null until the first task starts.
     */
    private ProgressDialog progressDialog;
    /**
     * Item labels for the long-press dialog. Their order matches the switch cases in
     * FriendLongClickListener.
     */
    private final CharSequence[] removeOptions = {"Remove Friend", "Cancel"};

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public FriendListFragment() {
        super();
        progressDialog = null;
        setTrackerName("FriendList");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the application context, while getView inflates rows through getActivity.
        friendAdapter = new FriendListAdapter(getActivity().getApplicationContext(), R.layout.friend_list, new ArrayList<ClientFriend>());
        setListAdapter(friendAdapter);
        // Enables the callback to onCreateOptionsMenu, so the add-friend menu item appears.
        setHasOptionsMenu(true);
    }

    /**
     * A request still running when the screen goes would otherwise leave its dialog showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home)getActivity()).selectItem(getTag());

        // Fetching on every resume keeps the list current, for example after returning from a
        // profile. The cast above ties this fragment to the Home activity.
        loadFriends();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view exists only after the view is created, so the divider is styled here
        // rather than in onCreate.
        getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
        getListView().setDividerHeight(1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.friend_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-friend item is handled here. Any other item goes to the superclass, and its
        // result is returned.
        boolean retval = false;
        switch (item.getItemId()) {
            case R.id.addFriendMenuItem:
                showAddFriendDialog();
                retval = true;
                break;

            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    /**
     * Reads the session and player ids from preferences at call time, so each request uses
     * whatever values are stored when the button is pressed.
     */
    private void acceptFriendInvite(Integer friendPlayerId) {
        SharedPreferences p = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(p);
        Integer playerId = AppPreferences.getPlayerId(p);
        AcceptFriendInviteRequest request = new AcceptFriendInviteRequest(sessionId, playerId, friendPlayerId);

        AcceptInviteTask task = new AcceptInviteTask();
        task.execute(request);
    }

    /**
     * Unlike the other request builders here, this request takes the player id first and the
     * session id last.
     */
    private void sendFriendInviteEmail(String friendEmail, String userName) {
        SharedPreferences p = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(p);
        Integer playerId = AppPreferences.getPlayerId(p);

        SendFriendInviteEmailRequest request = new SendFriendInviteEmailRequest(playerId, friendEmail, userName, sessionId);
        SendInviteEmailTask task = new SendInviteEmailTask();
        task.execute(request);
    }

    private void declineFriendInvite(Integer friendPlayerId) {
        SharedPreferences p = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(p);
        Integer playerId = AppPreferences.getPlayerId(p);
        DeclineFriendInviteRequest request = new DeclineFriendInviteRequest(sessionId, playerId, friendPlayerId);

        DeclineInviteTask task = new DeclineInviteTask();
        task.execute(request);
    }

    /**
     * A new task is started on every call, and tasks already running are not cancelled.
     */
    private void loadFriends() {
        SharedPreferences p = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(p);
        Integer playerId = AppPreferences.getPlayerId(p);
        GetFriendsListRequest request = new GetFriendsListRequest(sessionId, playerId,
                AppConstants.defaultSkinId);

        FriendsLoadTask task = new FriendsLoadTask();
        task.execute(request);
    }

    /**
     * Dialog with a single text field. The typed value goes to addFriend, which decides between
     * the email and username routes.
     */
    protected void showAddFriendDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Add Friend");
        alert.setMessage("Please enter your friends username or email.");

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = input.getText();
                // The text is passed on exactly as typed, with no trimming.
                addFriend(value.toString());
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }

    /**
     * Offers to email an invite after a lookup found no such player. The email field is prefilled
     * only when the identifier contains '@', and the name field comes from the stored username, or
     * is empty if none is stored.
     */
    protected void showFriendNotFoundDialog(String friendIdentifier) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Friend Not Found");
        alert.setMessage("Your friend " + friendIdentifier  + " could not be found in ObveLio. Provide your friends email address and we will send them an invite.");

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View invitationView = layoutInflater.inflate(R.layout.friend_invite, null);
        final EditText friendEmail = (EditText)invitationView.findViewById(R.id.friendEmailET);
        final EditText yourName = (EditText)invitationView.findViewById(R.id.yourNameET);

        if (friendIdentifier.contains("@")) {
            friendEmail.setText(friendIdentifier);
        }

        yourName.setText(getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE).getString("username", ""));
        alert.setView(invitationView);

        alert.setPositiveButton("Invite", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Sends whatever is in both fields when Invite is pressed, including any edits to
                // the prefilled values.
                sendFriendInviteEmail(friendEmail.getText().toString(), yourName.getText().toString());
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }

    /**
     * Example: the input knight42 has no '@' and goes to AddByUsernameTask, while any input
     * containing '@' goes to AddByEmailTask. Only the presence of that character is tested.
     */
    protected void addFriend(String nameOrEmail) {
        SharedPreferences p = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
        String sessionId = AppPreferences.getSessionId(p);
        Integer playerId = AppPreferences.getPlayerId(p);

        if (nameOrEmail.contains("@")) {
            AddFriendByEmailRequest request = new AddFriendByEmailRequest(sessionId, playerId, nameOrEmail,
                    AppConstants.defaultSkinId);
            AddByEmailTask task = new AddByEmailTask();
            task.execute(request);
        } else {
            AddFriendByUserNameRequest request = new AddFriendByUserNameRequest(sessionId, playerId, nameOrEmail,
                    AppConstants.defaultSkinId);
            AddByUsernameTask task = new AddByUsernameTask();
            task.execute(request);
        }
    }

    /**
     * Opens the start-game screen with this friend as the opponent. The transaction is not added
     * to the back stack, so Back does not return to this list.
     */
    private void startGame(Integer opponentPlayerId) {
        Fragment startGameFragment = new StartGameFragment();
        Bundle args = new Bundle();
        args.putInt(StartGameFragment.opponentIdExtra, opponentPlayerId);
        startGameFragment.setArguments(args);

        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, startGameFragment, getString(R.string.nav_start_a_game))
                .commit();
    }
}
