/*
 * Shows the player's finished games in a list, combining a local store with games fetched from the
 * web service. Each resume, turn broadcast or invite broadcast reloads the stored games, sorts
 * them by last move date, fills the adapter and starts a fetch that sends the ids already stored.
 * Each non-empty answer goes to the top of the list and is saved, and then another fetch starts.
 * Rows are grouped by game state under headers. A tap opens the game, and a long press on a
 * complete game offers friend, chat and rematch actions. Progress dialogs are kept by id so they
 * can be dismissed later or on destroy.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v1.response.GetFinishedGamesResponse;
import com.ep.common.chessmates.v2.request.GetFinishedGamesRequest;
import com.ep.common.obvelio.v1.request.AddFriendRequest;
import com.ep.common.obvelio.v1.response.AddFriendResponse;
import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.player.LitePlayer;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.activity.MessageList;
import com.obvelio.chessmatesfree.db.FinishedGameStore;
import com.obvelio.chessmatesfree.broadcast.BroadcastAction;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.util.LastMoveDateComparator;
import com.obvelio.chessmatesfree.util.NotificationHelper;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the analytics base fragment, whose tracker field AddFriendTask uses to send an event.
 */
public class HistoryFragment extends AnalyticsSupportFragment {
	/**
	 * Progress dialogs keyed by id (3 for loading games, 7 for adding a friend). showDialog adds
	 * entries, dismissDialog removes them, and onDestroy dismisses whatever is left.
	 */
	private Map<Integer, Dialog> dialogs;
	/**
	 * Created in onCreate with an empty list; refreshList and FetchGamesTask fill it.
	 */
	private GameListAdapter gameAdapter;
	// True while a fetch chain waits for its answer, so a refresh starts no second chain.
	private boolean fetching;

	/**
	 * The order must match the switch in the long-press menu: index 0 adds a friend, 1 opens chat,
	 * 2 invites to a new game and 3 cancels.
	 */
	private final CharSequence[] contextMenuItems =
		{"Add Opponent as Friend", "Open Chat", "Invite to New Game", "Cancel"};

    /**
     * Registered in onResume and unregistered in onPause, so it runs only while the fragment is
     * resumed. A turn broadcast reloads the list, which may start a fetch, and plays the alerts.
     */
    private BroadcastReceiver gameTurnReceiver = new BroadcastReceiver()
    {
    	@Override
        public void onReceive(Context context, Intent intent)
        {
        	refreshList();
        	NotificationHelper.playAlerts(context);
        }
    };

    /**
     * Handles invite broadcasts the same way gameTurnReceiver handles turn broadcasts.
     */
    private BroadcastReceiver gameInviteReceiver = new BroadcastReceiver()
    {
    	@Override
        public void onReceive(Context context, Intent intent)
        {
        	refreshList();
        	NotificationHelper.playAlerts(context);
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogs = new HashMap<Integer, Dialog>();
		// The adapter starts empty; rows appear only once refreshList runs from onResume.
		gameAdapter = new GameListAdapter(getActivity(), R.layout.game_list, new ArrayList<ClientGameLite>());
		setListAdapter(gameAdapter);
	}
	
	/**
	 * A request still running when the screen goes would otherwise leave its dialog showing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only dialogs still in the map are dismissed here, because dismissDialog removes an entry
		// once it closes that dialog.
		for (Dialog dialog : dialogs.values()) {
			dialog.dismiss();
		}
	}

	@Override
    public void onPause()
    {
        // unregister receivers for turn and invite broadcasts
        super.onPause();
        // Each unregister pairs with a register in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so these calls depend on onResume having run
        // first.
        getActivity().unregisterReceiver(gameTurnReceiver);
        getActivity().unregisterReceiver(gameInviteReceiver);
    }

    @Override
    public void onResume()
    {
    	super.onResume();
    	((Home) getActivity()).selectItem(getTag());
		IntentFilter receiverFilter = new IntentFilter(BroadcastAction.GAME_TURN.getActionName());
		// Priority 2 orders these receivers against other receivers for the same action when the
		// broadcast is sent as an ordered broadcast.
		receiverFilter.setPriority(2);
		getActivity().registerReceiver(gameTurnReceiver, receiverFilter);
		
		receiverFilter = new IntentFilter(BroadcastAction.GAME_INVITE.getActionName());
		receiverFilter.setPriority(2);
		getActivity().registerReceiver(gameInviteReceiver, receiverFilter);
		
		// Runs after both receivers are registered, so every resume shows the stored games and
		// starts a fetch.
		refreshList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	getListView().setDivider(this.getResources().getDrawable(R.drawable.list_divider));
        // Divider height is given in pixels, so the line is 1 pixel thick at any screen density.
        getListView().setDividerHeight(1);
    }
    
	private class GameListAdapter extends ArrayAdapter<ClientGameLite> {
		
	   /**
	    * The same list object that was passed to the superclass. getView and GameClickListener
	    * read rows from it by position.
	    */
	   private ArrayList<ClientGameLite> games;
	   
	   public GameListAdapter(Context context, int textViewResourceId, ArrayList<ClientGameLite> games) {
	        super(context, textViewResourceId, games);
	        this.games = games;
	   }
	   
	   private String getOpponentName(List<LitePlayer> opponentList) {
		   // A game with no opponent shows a placeholder instead of a name.
		   return opponentList.isEmpty() ? "Waiting for opponent" : opponentList.get(0).getUsername();
	   }
	   
	   /**
	    * Maps the player's status to a label and color. WINNER shows Win; FORFIET, LOSER and
	    * FORCE_RESIGN show Loss; DRAW shows Draw. Any other status leaves the view's text and
	    * color unchanged.
	    */
	   private void showResultText(TextView timeLeft, ClientGameLite currentGame) {
		   if (currentGame.getPlayerStatus().equals(GamePlayerStatusEnum.WINNER)) {
			   timeLeft.setText("Win");
			   timeLeft.setTextColor(HistoryFragment.this.getResources().getColor(R.color.winner));
		   }
		   else if (currentGame.getPlayerStatus().equals(GamePlayerStatusEnum.FORFIET) ||
				   currentGame.getPlayerStatus().equals(GamePlayerStatusEnum.LOSER) ||
				   currentGame.getPlayerStatus().equals(GamePlayerStatusEnum.FORCE_RESIGN)) {
			   timeLeft.setText("Loss");
			   timeLeft.setTextColor(HistoryFragment.this.getResources().getColor(R.color.loser));
		   }
		   else if (currentGame.getPlayerStatus().equals(GamePlayerStatusEnum.DRAW)) {
			   timeLeft.setText("Draw");
			   timeLeft.setTextColor(HistoryFragment.this.getResources().getColor(R.color.draw));
		   }
	   }
	   
	   private void openMessages(Integer gameId) {
		   Intent messageList = new Intent(HistoryFragment.this.getActivity(), MessageList.class);
           // The game id is passed to MessageList in the GAME_ID extra.
           messageList.putExtra("GAME_ID", gameId);
           HistoryFragment.this.startActivity(messageList);
	   }
	   
	   private class GameLongClickListener implements View.OnLongClickListener {
		   /**
		    * The position is fixed when getView binds the row, so a press acts on whatever game
		    * sits at that index in the adapter.
		    */
		   private int position;
		   
		   GameLongClickListener(final int position) {
			   this.position = position;
		   }
		   
		   @Override
		   public boolean onLongClick(View view) {
			   Log.v("ChessMates.GameList", "onLongItemClick at position" + position);
			   
	           final ClientGameLite game = gameAdapter.getItem(position);
	           Log.d("ChessMates.GameList", game.getStatus().toString());
	           
	           // Only complete games get the menu. For other games the press does nothing but is
	           // still consumed.
	           if (game.getStatus().equals(GameStatusEnum.COMPLETE)) {
	        	   	//Show menu of actions available to a game in this state.
	           		AlertDialog.Builder builder = new AlertDialog.Builder(HistoryFragment.this.getActivity());
	           		builder.setItems(contextMenuItems, new DialogInterface.OnClickListener() {
	           			@Override
	           			public void onClick(DialogInterface dialog, int item) {
	           				// The 'item' argument contains the index position
	           				// of the selected item
	           				switch (item) {
            				case 0: //Add Opponent as Friend
            					sendFriendRequest(game);
            					break;
	           				case 1:  //Open Chat
	           					openMessages(game.getGameId());
	           					break;
	           				case 2:  //Invite to New Game
	           					inviteToNewGame(game);
	           					break;
	           				case 3:  //Cancel
	           					dialog.dismiss();
	           					break;
	           				default:
	           					break;
	           				}
	           			}
	           		});
	           		AlertDialog alert = builder.create();
	           		alert.show();
	           }
			   // Returning true consumes the long press, so the row's click listener does not also
			   // open the game.
			   return true;
		   }
	   }
		   
	   private void sendFriendRequest(ClientGameLite game) {
       	   // Uses the first opponent. The game must have at least one, since get(0) throws on an
       	   // empty list.
       	   Integer opponentId = game.getOpponentList().getOpponents().get(0).getPlayerId();
       	   SharedPreferences settings = HistoryFragment.this.getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
			String sessionId = AppPreferences.getSessionId(settings);
			Integer playerId = AppPreferences.getPlayerId(settings);
			// The request carries the stored session and player ids, the opponent's id and the
			// default skin id. AddFriendTask shows dialog 7 while it runs.
			AddFriendRequest request = new AddFriendRequest(sessionId, playerId, opponentId, AppConstants.defaultSkinId);
			new AddFriendTask().execute(request);
       }

	   private void inviteToNewGame(ClientGameLite game) {
			String opponentName =  game.getOpponentList().getOpponents().get(0).getUsername();
			Fragment startGameFragment = new StartGameFragment();
			Bundle data = new Bundle();
			data.putString(StartGameFragment.opponentNameExtra, opponentName);
			startGameFragment.setArguments(data);
			FragmentManager fragmentManager = HistoryFragment.this.getFragmentManager();
			// Replaces the contents of content_frame with StartGameFragment, tagged with the
			// start-a-game nav string and given the opponent's name as its argument. The
			// transaction is not added to the back stack.
			fragmentManager.beginTransaction()
				.replace(R.id.content_frame, startGameFragment, HistoryFragment.this.getString(R.string.nav_start_a_game))
            	.commit();
		}
	   
	   private class GameClickListener implements View.OnClickListener {

			private int position;

			GameClickListener(final int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Log.v("ChessMates.GameList", "onItemClick at position" + position);
				// Looks up the game by the position captured at bind time and opens it.
				openGame(games.get(position).getGameId());
			}
		}
	   
	   private boolean isGameComplete(ClientGameLite currentGame) {
    	   Log.d("ChessMates.GameList", "Game: " + currentGame.getGameId() + " Status: " + currentGame.getStatus());
    	   return currentGame.getStatus().equals(GameStatusEnum.COMPLETE);
       }
	   
	   private String formatLastMoveDate(ClientGameLite currentGame) {
		   // Formats as a four-digit year, two-digit month and two-digit day, in the default
		   // locale and time zone.
		   DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
		   return df.format(currentGame.getLastMoveDt());
	   }
	   
	   private String formatOpponentRating(List<LitePlayer> opponentList) {
		   // Example: an opponent rated 1500 gives "(1500)". With no opponent it gives an empty
		   // string, which clears the field.
		   return opponentList.isEmpty() ? "" : "(" + opponentList.get(0).getRating() + ")";
	   }

	   @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            // A recycled row is reused as it is, so the fields below are written again for the
	            // current game.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater) HistoryFragment.this.getActivity().getSystemService(
	                        Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.finished_game_list, null);
	            }

	            Log.d("ChessMates.GameList", "View type: " + v.getClass().toString());
	            // Only a null entry in the list skips binding; the row is then returned unchanged.
	            ClientGameLite currentGame = games.get(position);
	            boolean gameComplete;
	            if (currentGame != null) {
	                    TextView groupSeparator = (TextView) v.findViewById(R.id.gameseparator);
	                    //If the background is going to be used, we need to call dither, or it will be scaled instead of tiled.
	                    groupSeparator.getBackground().setDither(true);
	                    
	                    TextView gameDate = (TextView) v.findViewById(R.id.gameDt); 
	                    TextView opponentName = (TextView) v.findViewById(R.id.opponentname);
	                    TextView opponentRating = (TextView) v.findViewById(R.id.opponentrating);
	                    ImageView unreadChat = (ImageView) v.findViewById(R.id.unreadChat);
	                    TextView timeLeft = (TextView) v.findViewById(R.id.timeLeft);
	                    TextView gameId = (TextView) v.findViewById(R.id.gameid);

	                    // Each view lookup is null-checked, so the layout may leave out any of
	                    // these fields.
	                    if (gameDate != null) {
	                    	gameDate.setText(formatLastMoveDate(currentGame));
	                    }
	 
	                    if (opponentName != null) {
	                    	opponentName.setText(getOpponentName(currentGame.getOpponentList().getOpponents()));
	                    }

	                    if (opponentRating != null) {
	                    	opponentRating.setText(formatOpponentRating(currentGame.getOpponentList().getOpponents()));
	                    }

	                    Log.d("ChessMates.GameList", "Unread message: " + currentGame.isUnreadMessage());
	                    if (unreadChat != null) {
	                    	if (!currentGame.isUnreadMessage()) {
	                    		unreadChat.setVisibility(View.GONE);
	                    	}
	                    	else {
	                    		unreadChat.setVisibility(View.VISIBLE);
	                    		
	                    		// Slides the icon from 50 pixels left of its place back into place
	                    		// over 1000 ms, bouncing at the end. It replays every time the row
	                    		// is bound.
	                    		TranslateAnimation anim = new TranslateAnimation(-50.0f, 0.0f , 0.0f , 0.0f);   
	                    		anim.setInterpolator(new BounceInterpolator());   
	                    		anim.setDuration(1000);   
	                    		unreadChat.startAnimation(anim); 
	                    	}
	                    }
	 
	                    // Complete games show Win, Loss or Draw in the result color. Other games
	                    // show the time left from the game data in the secondary text color.
	                    gameComplete = isGameComplete(currentGame);
	                    if (timeLeft != null) {
	                    	timeLeft.setGravity(Gravity.RIGHT);
	                    	if (gameComplete) {
	                    		showResultText(timeLeft, currentGame);
	                    	}
	                    	else {
	                    		timeLeft.setText(currentGame.getTimeLeft());
	                    		timeLeft.setTextColor(HistoryFragment.this.getResources().getColor(R.color.secondaryListText));
	                    	}
	                    }
	                    
	                    if (gameId != null) {
	                    	// Example: game 42 whose type displays as Standard reads "42 (Standard
	                    	// Game)".
	                    	String text = currentGame.getGameId().toString() + " (" + currentGame.getGameType().getDisplayName() + " Game)";
	                    	gameId.setText(text);
	                    }
	                    
	                    //Check if this is the first element in a group
	                    boolean first = false;
	                    // A header appears where the game state differs from the row above. For
	                    // states COMPLETE, COMPLETE, PENDING, headers show at positions 0 and 2
	                    // only. Games with equal states form one group only when they are
	                    // adjacent.
	                    if (position == 0) {
	                    	first = true;
	                    }
	                    else {
	                    	ClientGameLite lastGame = games.get(position - 1);
	                    	if (!lastGame.getGameState().equals(currentGame.getGameState())) {
	                    		first = true;
	                    	}
	                    }
	                    
	                    if (first) {
		                	groupSeparator.setText(getStatusText(currentGame));
		                    groupSeparator.setVisibility(View.VISIBLE);
	                    }
	                    else {
	                    	groupSeparator.setVisibility(View.GONE);
	                    }
	                    
	                    // New listeners are set on every bind, so a recycled row points at its
	                    // current position rather than the one it held before.
	                    v.setOnClickListener(new GameClickListener(position));
	                    v.setLongClickable(true);
	                    v.setOnLongClickListener(new GameLongClickListener(position));
	            }
	            return v;
	    }
	   
	   private String getStatusText(ClientGameLite currentGame) {
		   String statusText = "";
		   // Any state other than these five gives an empty header.
		   switch (currentGame.getGameState()) {
		   	case PLAYER_TURN:
		   		statusText = "Your Turn";
		   		break;
		   	case OPPONENT_TURN:
		   		statusText = "Opponent Turn";
		   		break;
		   	case PENDING:
		   		statusText = "Pending";
		   		break;
		   	case COMPLETE:
		   		statusText = "Finished Games";
		   		break;
		   	case PENDING_DRAW:
		   		statusText = "Pending Draw";
		   		break;
		   }
		   return statusText;
	   }
	}
	
	/**
	 * Passes the game id and a state value of 1 as extras to the Game activity.
	 */
	private void openGame(Integer gameId) {
		Intent gameIntent = new Intent(getActivity(), Game.class);
		gameIntent.putExtra("com.obvelio.chessmates.gameId", gameId);
		gameIntent.putExtra("com.obvelio.chessmates.state", 1);
		startActivity(gameIntent);
    }

	protected void showDialog(int id) {
		// A new dialog is built only when none for this id is showing, so repeated calls do not
		// stack dialogs. The new dialog replaces the map entry.
		if (!dialogs.containsKey(id) || !dialogs.get(id).isShowing()) {
			ProgressDialog dialog = null;
			switch (id) {
			case 3: // loading games
				dialog = new ProgressDialog(getActivity());
				dialog.setTitle(getString(R.string.dialog_please_wait));
				dialog.setMessage(getString(R.string.dialog_get_games));
				dialog.setIndeterminate(true);
				break;
			case 7: // adding a friend
				dialog = new ProgressDialog(getActivity());
				dialog.setTitle(getString(R.string.adding_friend_title));
				dialog.setMessage(getString(R.string.adding_friend_msg));
				dialog.setIndeterminate(true);
				break;
			}
			dialog.show();
			dialogs.put(id, dialog);
		}
	}

	private void dismissDialog(int id) {
		// Does nothing if the dialog was already closed; in that case its entry stays in the map
		// until onDestroy.
		if (dialogs.containsKey(id) && dialogs.get(id).isShowing()) {
			dialogs.get(id).dismiss();
			dialogs.remove(id);
		}
	}

	private void saveGames(List<ClientGameLite> games) {
		FinishedGameStore finishedGameStore = new FinishedGameStore(getActivity());
		// The store is closed in finally, so a failing insert still releases it and the exception
		// propagates.
		finishedGameStore.openForWrite();
		try {
			for (ClientGameLite game : games) {
				finishedGameStore.insertGame(game);
			}
		}
		finally {
			finishedGameStore.close();
		}
	}
	
	private void refreshList() {
		// Stored games are shown first, before any network answer arrives, then sorted with
		// LastMoveDateComparator using the flag true.
		List<ClientGameLite> gameList = loadGamesFromDb();
		
     	Collections.sort(gameList, new LastMoveDateComparator(true));
     	
		// Clears and re-adds the rows so the adapter matches the store. Games that an earlier
		// fetch inserted were saved, so they come back from the store.
		gameAdapter.clear();
		for(ClientGameLite game:gameList) {
			gameAdapter.add(game);
		}

		gameAdapter.notifyDataSetChanged();
		// Every refresh (each resume and each turn or invite broadcast) starts a fetch chain,
		// unless one is still running.
		fetchFinishedGames();
	}
	
	private void fetchFinishedGames() {
		if (fetching) {
			return;
		}
		fetching = true;
		// Session and player ids come from the same preferences file that sendFriendRequest reads.
		SharedPreferences settings = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
		String sessionId = AppPreferences.getSessionId(settings);
		Integer playerId = AppPreferences.getPlayerId(settings);
		
		// The request lists every stored game id. Each answer is saved before the next fetch, so
		// the next request also includes the newly saved ids.
		GetFinishedGamesRequest request = new GetFinishedGamesRequest(sessionId, playerId, loadGameIdsFromDb());
		new FetchGamesTask().execute(request);
	}
	
	private List<ClientGameLite> loadGamesFromDb() {
		List<ClientGameLite> games = null;
		FinishedGameStore finishedGameStore = new FinishedGameStore(getActivity());
		// The read handle is closed in finally. If getAllGames throws, the exception propagates
		// after the close.
		finishedGameStore.openForRead();
		try {
			games = finishedGameStore.getAllGames();
		}
		finally {
			finishedGameStore.close();
		}
		return games;
	}
	
	private List<Integer> loadGameIdsFromDb() {
		List<Integer> gameIds = null;
		FinishedGameStore finishedGameStore = new FinishedGameStore(getActivity());
		finishedGameStore.openForRead();
		try {
			gameIds = finishedGameStore.getAllGameIds();
		}
		finally {
			finishedGameStore.close();
		}
		return gameIds;
	}
	
	class FetchGamesTask extends AsyncTask<GetFinishedGamesRequest, Void, GetFinishedGamesResponse> {

		@Override
		protected GetFinishedGamesResponse doInBackground(GetFinishedGamesRequest... requests) {
			// Runs on a background thread; only requests[0] is sent.
			return ChessMatesWebServiceClient.getInstance()
				.call(ChessMatesWebServiceMethodEnum.GET_FINISHED_GAMES, requests[0], GetFinishedGamesResponse.class);
		}
		
		@Override
        protected void onPostExecute(GetFinishedGamesResponse response) {
			// Cleared before the isAdded check, so a later refresh can start a new chain even if
			// the fragment was detached in the meantime.
			fetching = false;
			if (HistoryFragment.this.isAdded()) {
				if (response.hasError()) {
					Toast.makeText(getActivity(), response.getError().getMessage(), Toast.LENGTH_LONG).show();
				}
				else {
					if (response.getFinishedGames() != null && !response.getFinishedGames().isEmpty()) {
						for (int i = 0; i < response.getFinishedGames().size(); i++) {
							ClientGameLite game = response.getFinishedGames().get(i);
							// Inserting at index i puts the answer's games on top in the order
							// received. For example, an answer [A, B] over a list [C] gives [A, B,
							// C].
							gameAdapter.insert(game, i);
						}
						
						gameAdapter.notifyDataSetChanged();
						
						saveGames(response.getFinishedGames());
						// Starts the next fetch with the ids just saved. The chain repeats until
						// an answer is empty or has an error, or until the fragment is no longer
						// added.
						fetchFinishedGames();
					}
				}
			}
		}
	}
	
	class AddFriendTask extends AsyncTask<AddFriendRequest, Void, AddFriendResponse> {

		@Override
		protected AddFriendResponse doInBackground(AddFriendRequest... requests) {
			return ObveLioWebServiceClient.getInstance()
				.call(ObveLioWebServiceMethodEnum.ADD_FRIEND, requests[0], AddFriendResponse.class);
		}
		
		@Override
        protected void onPostExecute(AddFriendResponse response) {
			if (HistoryFragment.this.isAdded()) {
				// The dialog is dismissed here while the fragment is added; a detached fragment
				// dismissed it in onDestroy.
				dismissDialog(7);
				if (response.hasError()) {
					Toast.makeText(HistoryFragment.this.getActivity(), response.getError().getMessage(), Toast.LENGTH_LONG).show();
				}
				// The analytics event is sent whether or not the request failed.
				tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
					.setCategory("friends")
					.setAction("add_friend")
					.setLabel("via_history")
					.build());
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is showing before the
			// call starts.
			showDialog(7);
		}
	}
	
	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them. It sets
	 * the tracker name to History for the analytics base class.
	 */
	public HistoryFragment() {
		this.setTrackerName("History");
	}
}
