/*
 * Shows the player's games as a list grouped under state headers, fetched again whenever the
 * screen resumes, a turn or invite broadcast arrives, the refresh menu item is tapped, or a
 * decline or force resign succeeds. GameListAdapter holds the rows and starts every server call:
 * each call reads the session id from the shared preferences, builds a request and runs it on an
 * AsyncTask whose result touches the UI only while the fragment is still added. Tapping a row
 * slides it out and opens that game, while a long press offers a menu that depends on whether the
 * game is pending or the opponent's turn has expired. Accepting an invite goes through a skin
 * chooser started for result, whose answer returns through onActivityResult into acceptInvite. A
 * header with a start game button, plus a create account button for guest accounts, sits above the
 * rows.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.c2dm.util.C2dmMessageTypeEnum;
import com.ep.common.chessmates.v1.request.AcceptGameInviteRequest;
import com.ep.common.chessmates.v1.request.DeclineGameInviteRequest;
import com.ep.common.chessmates.v1.request.ForceResignRequest;
import com.ep.common.chessmates.v1.request.GetLiteGamesRequest;
import com.ep.common.chessmates.v1.response.AcceptGameInviteResponse;
import com.ep.common.chessmates.v1.response.DeclineGameInviteResponse;
import com.ep.common.chessmates.v1.response.ForceResignResponse;
import com.ep.common.chessmates.v1.response.GetLiteGamesResponse;
import com.ep.common.obvelio.v1.request.AddFriendRequest;
import com.ep.common.obvelio.v1.response.AddFriendResponse;
import com.ep.common.game.util.GamePlayerStatusEnum;
import com.ep.common.game.util.GameStateEnum;
import com.ep.common.game.util.GameStatusEnum;
import com.ep.common.game.v1.ClientGameLite;
import com.ep.common.player.LitePlayer;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.CreateAccount;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.activity.MessageList;
import com.obvelio.chessmatesfree.broadcast.BroadcastAction;
import com.obvelio.chessmatesfree.dialog.SkinSelectDialog;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.util.NotificationHelper;
import com.obvelio.chessmatesfree.widget.ChessMatesButton;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.facebook.login.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends AnalyticsSupportFragment {

	/**
	 * The order of each array must match the index cases of the long press handler that shows it,
	 * since the dialog passes the tapped entry's position as which; inserting an entry shifts
	 * every action after it.
	 */
	private static final CharSequence [] resignMenuItems = {"Force Resign Opponent", "Add Opponent as Friend", "Open Chat", "Cancel"};    
	private static final CharSequence [] opponentMenuItems = {"Add Opponent as Friend", "Open Chat", "Cancel"};
	private static final CharSequence [] pendingMenuItems = {"Cancel Game Request", "Add Opponent as Friend", "Open Chat", "Cancel"};

	private GameListAdapter adapter;
	private ChessMatesButton startGameButton;
	// The progress dialog of the latest request, dismissed in onDestroy.
	private ProgressDialog shownDialog;

	/**
	 * Both receivers live only between onResume and onPause, so pushed turns refetch the list and
	 * play the alerts only while this screen is showing.
	 */
	private BroadcastReceiver turnReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.reloadGames();
			NotificationHelper.playAlerts(context);
		}
	};

	/**
	 * Does the same as turnReceiver but is registered for the invite action with its own filter.
	 */
	private BroadcastReceiver inviteReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.reloadGames();
			NotificationHelper.playAlerts(context);
		}
	};

	/**
	 * Sets the screen name that the analytics parent class reports for this fragment.
	 */
	public GameListFragment() {
		super();
		setTrackerName("GameList");
	} 

	/**
	 * Caches the row's child views in the row's tag, so a recycled row is rebound without repeated
	 * findViewById lookups; any field can be null if the layout lacks that id.
	 */
	private static class ViewHolder {
		public TextView separator;
		public RelativeLayout listContent;
		public ProfilePictureView opponentPhoto;
		public TextView opponentName;
		public TextView opponentRating;
		public ImageView unreadIcon;
		public TextView timeLeft;
		public TextView gameId;
		public Button acceptButton;
		public Button declineButton;
	}

	/**
	 * Inflates the header with no parent and adds it to the list, so it scrolls with the rows and
	 * stays visible even when no games come back.
	 */
	private void addEmptyHeader() {
		LayoutInflater inflater = (LayoutInflater)getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.no_game_list, null);

		// Kept in a field because LoadGamesTask anchors the one-time tutorial tooltip to this
		// button.
		startGameButton = (ChessMatesButton)header.findViewById(R.id.starGameOption);

		startGameButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStartGame();
			}
		});
		
		RelativeLayout convertGuestAccountSection = (RelativeLayout)header.findViewById(R.id.convertGuestAccountSection);
		ChessMatesButton createFullAccountButton = (ChessMatesButton)header.findViewById(R.id.createFullAccount);

		// Non-guest players get the convert section removed from the layout with GONE, so only
		// guest accounts ever see or can tap the create account button.
		if(!AppPreferences.isGuestAccount(getActivity())) {
			convertGuestAccountSection.setVisibility(RelativeLayout.GONE);
		} else {
			createFullAccountButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCreateAccount();
				}
			});
		}	

		getListView().addHeaderView(header);
	}
	
	/**
	 * Passes the stored player id so the account screen can convert the current guest player.
	 */
	private void openCreateAccount() {
		Integer playerId = AppPreferences.getPlayerId(getActivity());
		Intent intent = new Intent(getActivity(), CreateAccount.class);
		intent.putExtra(CreateAccount.playerIdExtra, playerId);
		startActivity(intent);
	}
	
	/**
	 * Swaps this fragment out of content_frame for the start game screen, tagged with the
	 * navigation title string.
	 */
	private void openStartGame() {
		StartGameFragment startGameFragment = new StartGameFragment();
		getFragmentManager().beginTransaction()
		.replace(R.id.content_frame, startGameFragment, getString(R.string.nav_start_a_game))
		.commit();
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("GameListFragment", "Received on Activity Result in the fragment! " + requestCode + " " + resultCode);
		// Request code 1 is the code openSkinSelect starts the skin chooser with, so only that
		// chooser's result is handled; other codes fall through with no action.
		switch(requestCode) { 
		case (1) : { 
			if (resultCode == Activity.RESULT_OK) { 
				int gameId = data.getIntExtra("game_id_extra", -1);
				int chessSetId = data.getIntExtra("chess_set_id_extra", -1);
				// The game id and chess set id default to -1 when absent, and the invite is
				// accepted only when both came back, using the chosen skin.
				if(gameId != -1 && chessSetId != -1) {
					adapter.acceptInvite(gameId, ChessSkin.fromId(chessSetId));
				}
			} else {
				Log.d("GameListFragment", "Getting the select skin result failed.");
			}
			break; 
		} 
		} 
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// Created once per fragment instance, before any view exists, so the same adapter and its
		// rows survive view recreation and onViewCreated can attach it to each new list.
		adapter = new GameListAdapter(getActivity(), R.layout.game_list, new ArrayList<ClientGameLite>());
		setHasOptionsMenu(true);
		Log.d("GameListFragment", "Creating Game List Activity");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.game_list_menu, menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("GameListFragment", "Destroying Game List Activity");
		// A request still running would otherwise leave its dialog showing.
		if (shownDialog != null) {
			shownDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refreshMenuItem:
			Log.d("GameListFragment", "Clicked on Refresh Button");
			// The refresh item refetches the full list from the server; any other item goes to the
			// parent's handling.
			adapter.reloadGames();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must mirror the registrations in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(turnReceiver);
		getActivity().unregisterReceiver(inviteReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		((Home) getActivity()).selectItem(getTag());
		IntentFilter turnFilter = new IntentFilter(BroadcastAction.GAME_TURN.getActionName());
		// Priority 2 places these receivers ahead of lower priority ones when the broadcast is
		// sent as an ordered broadcast.
		turnFilter.setPriority(2);
		getActivity().registerReceiver(turnReceiver, turnFilter);
		IntentFilter inviteFilter = new IntentFilter(BroadcastAction.GAME_INVITE.getActionName());
		inviteFilter.setPriority(2);
		getActivity().registerReceiver(inviteReceiver, inviteFilter);
		// Refetches on every resume, so changes made in a game or chat screen appear on return.
		adapter.reloadGames();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
		// Gives the rows a one pixel divider drawn from the list divider resource.
		getListView().setDividerHeight(1);
		// The header is added before setListAdapter, which older platform versions require for
		// header views.
		addEmptyHeader();
		setListAdapter(adapter);
	}

	class GameListAdapter extends ArrayAdapter<ClientGameLite> {

		public GameListAdapter(Context context, int id, ArrayList<ClientGameLite> games) {
			super(context, id, games);
		}

		/**
		 * A game still waiting for an opponent has an empty list; then no profile id is set and
		 * the name reads as waiting.
		 */
		private String getOpponentFbId(List<LitePlayer> opponentList) {
			return opponentList.isEmpty() ? null : opponentList.get(0).getFbId();
		}
		
		private String getOpponentName(List<LitePlayer> opponentList) {
			return opponentList.isEmpty() ? "Waiting for opponent" : opponentList.get(0).getUsername();
		}
		
		private String getOpponentRatingText(List<LitePlayer> opponentList) {
			// Wraps the first opponent's rating in brackets, so a rating of 1500 shows as
			// "(1500)"; with no opponent the text is empty.
			return opponentList.isEmpty() ? "" : "(" + opponentList.get(0).getRating() + ")";
		}
		
		/**
		 * Shows the finished game's result in the time column: WINNER gives Win, FORFIET, LOSER or
		 * FORCE_RESIGN give Loss, DRAW gives Draw, each in its colour; any other status leaves the
		 * text and colour unchanged.
		 */
		private void showResult(TextView textView, final ClientGameLite game) {
			if(game.getPlayerStatus().equals(GamePlayerStatusEnum.WINNER)) {
				textView.setText("Win");
				textView.setTextColor(getActivity().getResources().getColor(R.color.winner));
			} else if(game.getPlayerStatus().equals(GamePlayerStatusEnum.FORFIET) 
					|| game.getPlayerStatus().equals(GamePlayerStatusEnum.LOSER)
					|| game.getPlayerStatus().equals(GamePlayerStatusEnum.FORCE_RESIGN)) {
				textView.setText("Loss");
				textView.setTextColor(getActivity().getResources().getColor(R.color.loser));
			} else if(game.getPlayerStatus().equals(GamePlayerStatusEnum.DRAW)) {
				textView.setText("Draw");
				textView.setTextColor(getActivity().getResources().getColor(R.color.draw));
			}
		}

		private boolean isPending(final ClientGameLite game) {
			return game.getStatus().equals(GameStatusEnum.PENDING);
		}

		private boolean isComplete(final ClientGameLite game) {
			return game.getStatus().equals(GameStatusEnum.COMPLETE);
		}

		private boolean isPlayerPending(final ClientGameLite game) {
			return game.getPlayerStatus().equals(GamePlayerStatusEnum.PENDING);
		}

		/**
		 * Starts the skin chooser for result with request code 1, which onActivityResult matches
		 * to finish accepting the invite.
		 */
		private void openSkinSelect(final Integer gameId) {
			Intent intent = new Intent(getActivity(), SkinSelectDialog.class);
			intent.putExtra("game_id_extra", gameId.intValue());
			startActivityForResult(intent, 1);
		}
		/**
		 * Opens the chat screen for this game as a new task.
		 */
		private void openMessages(Integer gameId) {
			Intent intent = new Intent(getActivity(), MessageList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("GAME_ID", gameId);
			getActivity().startActivity(intent);	    	
		}

		/**
		 * Opens the game screen with the game id and a state extra of 1 as a new task; used both
		 * for a tapped row and after an accepted invite.
		 */
		private void openGame(Integer gameId) {
			Intent intent = new Intent(getActivity(), Game.class);
			intent.putExtra("com.obvelio.chessmates.gameId", gameId);
			intent.putExtra("com.obvelio.chessmates.state", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);	    			
		}

		/**
		 * Targets the first listed opponent, the same player whose name and photo the row shows.
		 */
		private void forceResign(final ClientGameLite game) {
			Integer opponentId = game.getOpponentList().getOpponents().get(0).getPlayerId();        	
			// A missing session id is passed on as null.
			SharedPreferences settings = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
			String sessionId = settings.getString("sessionId", null);				

			ForceResignRequest request = new ForceResignRequest(sessionId, game.getGameId(), opponentId);
			new ForceResignTask(getActivity()).execute(request);		
		}

		/**
		 * Runs the same request from the accept row's decline button and from the pending long
		 * press menu's first entry; the player id falls back to 0 when none is stored.
		 */
		private void declineInvite(Integer gameId) {
			SharedPreferences settings = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
			String sessionId = settings.getString("sessionId", null);				
			Integer playerId = settings.getInt("playerId", 0);        	
			DeclineGameInviteRequest request = new DeclineGameInviteRequest(sessionId, gameId, playerId);
			new DeclineInviteTask(getActivity()).execute(request);
		}

		/**
		 * Adds the first opponent with the default skin id. A game with no opponent yet sends
		 * nothing.
		 */
		private void addOpponentAsFriend(final ClientGameLite game) {
			if(game.getOpponentList().getOpponents().isEmpty()) return;
			Integer playerId = game.getOpponentList().getOpponents().get(0).getPlayerId();
			SharedPreferences settings = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
			String sessionId = settings.getString("sessionId", null);				
			Integer myPlayerId = settings.getInt("playerId", 0);        	
			// Sends the default skin id from AppConstants with the friend request.
			AddFriendRequest request = new AddFriendRequest(sessionId, myPlayerId, playerId, AppConstants.defaultSkinId);
			new AddFriendTask(getActivity()).execute(request);
		}

		/**
		 * Maps a game state to the header text shown above the first row of each group; a state
		 * not listed gives an empty header.
		 */
		private String getStateLabel(final ClientGameLite game) {
			String label;
			switch(game.getGameState()) {
			case PLAYER_TURN:
				label = "Your Turn";
				break;
			case OPPONENT_TURN:
				label = "Opponent Turn";
				break;
			case PENDING:
				label = "Pending Games";
				break;
			case COMPLETE:
				label = "Finished Games";
				break;
			case PENDING_DRAW:
				label = "Pending Draw";
				break;
			default:
				label = "";
			}
			return label;
		}

		/**
		 * Starts an asynchronous fetch of all the player's games; the rows change only later, in
		 * LoadGamesTask, and only if the fragment is still added.
		 */
		void reloadGames() {
			SharedPreferences settings = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
			String sessionId = settings.getString("sessionId", null);				
			Integer playerId = settings.getInt("playerId", 0);        	
			GetLiteGamesRequest request = new GetLiteGamesRequest(sessionId, playerId);
			new LoadGamesTask(getActivity()).execute(request);
		}

		/**
		 * Sends the chosen skin's id with the acceptance; on success AcceptInviteTask opens the
		 * game.
		 */
		void acceptInvite(Integer gameId, ChessSkin chessSet) {
			SharedPreferences settings = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
			String sessionId = settings.getString("sessionId", null);				
			Integer playerId = settings.getInt("playerId", 0);
			AcceptGameInviteRequest request = new AcceptGameInviteRequest(sessionId, gameId, playerId, chessSet.getId());
			new AcceptInviteTask(getActivity()).execute(request);
		}

		/**
		 * Binds one game to a row, reusing convertView when the list offers one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
			// A new row gets its holder built once and stored as the view's tag; a reused row
			// reads the holder back from its tag.
			if (view == null) {							
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.game_list, null);   
				viewHolder = new ViewHolder();
				viewHolder.separator = (TextView)view.findViewById(R.id.gameseparator);
				viewHolder.listContent = (RelativeLayout)view.findViewById(R.id.listcontent);
				// Turns on dithering for the separator's background drawable.
				viewHolder.separator.getBackground().setDither(true);
				viewHolder.opponentPhoto = (ProfilePictureView)view.findViewById(R.id.opponent_profile_pic);
				viewHolder.opponentName = (TextView)view.findViewById(R.id.opponentname);
				viewHolder.opponentRating = (TextView)view.findViewById(R.id.opponentrating);
				viewHolder.unreadIcon = (ImageView)view.findViewById(R.id.unreadChat);
				viewHolder.timeLeft = (TextView)view.findViewById(R.id.timeLeft);
				viewHolder.gameId = (TextView)view.findViewById(R.id.gameid);
				viewHolder.acceptButton = (Button)view.findViewById(R.id.acceptbtn);
				viewHolder.declineButton = (Button)view.findViewById(R.id.declinebtn);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)view.getTag();
			}

			final ClientGameLite game = getItem(position);

			if (game != null) {
				Boolean isSeparator = false;
				// A row hidden at the end of the tap animation is made visible again here when it
				// is reused or rebound.
				if(viewHolder.listContent != null) viewHolder.listContent.setVisibility(RelativeLayout.VISIBLE);
				if(viewHolder.opponentPhoto != null) viewHolder.opponentPhoto.setProfileId(getOpponentFbId(game.getOpponentList().getOpponents()));
				if(viewHolder.opponentName != null) viewHolder.opponentName.setText(getOpponentName(game.getOpponentList().getOpponents()));
				if(viewHolder.opponentRating != null) viewHolder.opponentRating.setText(getOpponentRatingText(game.getOpponentList().getOpponents()));
				// Every branch sets the visibility both ways because a reused row may still carry
				// the previous game's state.
				if(viewHolder.unreadIcon != null) {
					if(!game.isUnreadMessage()) {
						viewHolder.unreadIcon.setVisibility(View.GONE);
					} else {
						viewHolder.unreadIcon.setVisibility(View.VISIBLE);
						// Slides the unread icon in from 50 pixels to the left with a bounce over
						// one second, each time the row is bound.
						TranslateAnimation anim = new TranslateAnimation(-50,0,0,0);
						anim.setInterpolator(new BounceInterpolator());
						anim.setDuration(1000); // animation duration
						viewHolder.unreadIcon.startAnimation(anim);
					}
				}
				if(viewHolder.timeLeft != null) {
					viewHolder.timeLeft.setGravity(Gravity.RIGHT);
					// Finished games show their result in the time column, while other games show
					// the server's time left text in the secondary colour.
					if(isComplete(game)) {
						showResult(viewHolder.timeLeft, game);
					} else {
						viewHolder.timeLeft.setText(game.getTimeLeft());
						viewHolder.timeLeft.setTextColor(getActivity().getResources().getColor(R.color.secondaryListText));
					}
				}

				// Shows the id with the game type's display name, so game 42 of a type named Blitz
				// reads "42 (Blitz Game)".
				if(viewHolder.gameId != null) viewHolder.gameId.setText(game.getGameId().toString() + " (" + game.getGameType().getDisplayName() + " Game)");
				// The accept and decline buttons appear only when the game is pending and this
				// player's own status is pending, meaning an invite waits on this player; any
				// other row hides them.
				if(viewHolder.acceptButton != null && isPending(game) && isPlayerPending(game)) {
					viewHolder.acceptButton.setVisibility(View.VISIBLE);
					viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openSkinSelect(game.getGameId());
						}
					});
				} else {
					viewHolder.acceptButton.setVisibility(View.GONE);
				}
				if(viewHolder.declineButton != null && isPending(game) && isPlayerPending(game)) {
					viewHolder.declineButton.setVisibility(View.VISIBLE);
					viewHolder.declineButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							declineInvite(game.getGameId());
						}
					});
				} else {
					viewHolder.declineButton.setVisibility(View.GONE);
				}

				// A header shows on the first row and wherever the state differs from the row
				// above, so states PLAYER_TURN, PLAYER_TURN, OPPONENT_TURN give headers on rows 0
				// and 2 only. Games of one state share a header only if they arrive next to each
				// other.
				if(position == 0) {
					isSeparator = true;
				} else if(!getItem(position-1).getGameState().equals(game.getGameState())){
					isSeparator = true;
				}

				if(isSeparator) {
					viewHolder.separator.setText(getStateLabel(game));
					viewHolder.separator.setVisibility(View.VISIBLE);
				} else {
					viewHolder.separator.setVisibility(View.GONE);
				}
				// New listeners are created on each bind because a reused row would otherwise keep
				// the listeners and position of the game it showed before.
				viewHolder.listContent.setOnClickListener(new RemoveItemListener(position));
				viewHolder.listContent.setLongClickable(true);
				viewHolder.listContent.setOnLongClickListener(new LongPressListener(position));
			}
			return view;
		}
		
		/**
		 * Chooses the long press menu from the game at the stored position when pressed, and
		 * returns true so the press is consumed and no tap follows it.
		 */
		private class LongPressListener implements View.OnLongClickListener {
			private int position;

			LongPressListener(int position) {
				this.position = position;
			}

			@Override
			public boolean onLongClick(View v) {
				Log.v("GameListFragment", "onLongItemClick at position" + position);
				final ClientGameLite game = getItem(position);
				Log.d("GameListFragment", game.getStatus().toString());
				// A pending game offers cancelling the request; this branch is tested first, so a
				// pending game never gets the force resign menu.
				if(game.getStatus().equals(GameStatusEnum.PENDING)) {
					AlertDialog.Builder cancelGameMenuDialog = new AlertDialog.Builder(getActivity());
					cancelGameMenuDialog.setItems(pendingMenuItems, new DialogInterface.OnClickListener () {
						public void onClick(DialogInterface dialog,int which) {
							switch(which){
							case 0:
								declineInvite(game.getGameId());
								break;
							case 1:
								addOpponentAsFriend(game);
								break;
							case 2:
								openMessages(game.getGameId());
								break;
							case 3:
								dialog.dismiss();
								break;
							default:
								break;
							}    		
						}
					});     
					cancelGameMenuDialog.create().show();  					
				} else if(game.getTimeLeft().equals("Turn Expired") && !game.getGameState().equals(GameStateEnum.PLAYER_TURN)){
					AlertDialog.Builder forceResignDialog = new AlertDialog.Builder(getActivity());
					forceResignDialog.setItems(resignMenuItems, new DialogInterface.OnClickListener () {
						public void onClick(DialogInterface dialog,int which) {
							switch(which){
							case 0:
								forceResign(game);
								break;
							case 1:
								addOpponentAsFriend(game);
								break;
							case 2:
								openMessages(game.getGameId());
								break;
							case 3:
								dialog.dismiss();
								break;
							default:
								break;
							}    		
						}
					});     
					forceResignDialog.create().show();  
				} else {
					// Any other game gets only the friend and chat entries.
					AlertDialog.Builder opponentDialog = new AlertDialog.Builder(getActivity());
					opponentDialog.setItems(opponentMenuItems, new DialogInterface.OnClickListener () {
						public void onClick(DialogInterface dialog,int which) {
							switch(which){
							case 0:
								addOpponentAsFriend(game);
								break;
							case 1:
								openMessages(game.getGameId());
								break;
							case 2:
								dialog.dismiss();
								break;								
							default:
								break;
							}    		
						}
					});     
					opponentDialog.create().show();  
				}
				return true;
			}    

		}

		/**
		 * Plays a slide out on the tapped row and opens the game when the animation ends; the row
		 * itself is not removed from the adapter.
		 */
		private class RemoveItemListener implements View.OnClickListener {
			private int position;
			/**
			 * Loaded once per listener, so each row binding gets its own animation object.
			 */
			Animation slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

			RemoveItemListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(final View view) {
				final Integer gameId = getItem(position).getGameId();
				// Overrides the resource's duration with half a second.
				slideOutAnimation.setDuration(500);
				slideOutAnimation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						// The row is left invisible after sliding out, and the next bind of that
						// row restores it.
						ViewCompat.setHasTransientState(view, false);
						view.setVisibility(View.INVISIBLE);
						// The game was taken from the adapter at the tap, so a reload during the
						// animation does not change it.
						openGame(gameId);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						// Marking the row as having transient state keeps the list from recycling
						// it for another game while it animates.
						ViewCompat.setHasTransientState(view, true);
					}        	 
				});
				view.startAnimation(slideOutAnimation);
			}
		}	

		/**
		 * Fetches the games on a background thread and replaces the adapter's rows on the main
		 * thread.
		 */
		class LoadGamesTask extends AsyncTask<GetLiteGamesRequest, Void, GetLiteGamesResponse> {
			private Context context;

			LoadGamesTask(Context context){
				this.context = context;
			}

			protected GetLiteGamesResponse callLoadGames(GetLiteGamesRequest... requests) {
				return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.GET_LITE_GAMES, requests[0], GetLiteGamesResponse.class);	            
			}

			protected void handleLoadGamesResult(GetLiteGamesResponse result) {
				// The fragment may have been detached while the call ran, in which case the result
				// is dropped and nothing in the UI is touched.
				if(isAdded()) {
					if(result.hasError()) {
						Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_LONG).show();	
					} else {
						// Clears and refills in the server's order, which also sets the header
						// grouping, then notifies the list once.
						GameListAdapter.this.clear();
						// Stays true unless some active game is waiting on this player's move.
						Boolean playerPendingTurn = true;
						for (ClientGameLite game : result.getGames()) {
							if(game.getStatus().equals(GameStatusEnum.ACTIVE) && game.getGameState().equals(GameStateEnum.PLAYER_TURN)) {
								playerPendingTurn = false;
							}
							GameListAdapter.this.add(game);
						}
						GameListAdapter.this.notifyDataSetChanged();
						// With no turn waiting on the player, the turn notification is removed;
						// its id is the TURN message type's ordinal plus one.
						if(playerPendingTurn && isAdded()) {
							NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
							manager.cancel(C2dmMessageTypeEnum.TURN.ordinal() + 1);
						}
						// The tooltip on the start game button shows after the first successful
						// load only; setting the flag keeps it from showing again.
						if(!AppPreferences.isFlagSet(getActivity(), "tutorial_start_game_completed")) {
							new io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder(getActivity())
									.anchorView(startGameButton)
									.text(getResources().getString(R.string.tutorial_game_list_start_game))
									.build()
									.show();
							AppPreferences.setFlag(getActivity(), "tutorial_start_game_completed");
						}
					}
				}
			}

			@Override
			protected GetLiteGamesResponse doInBackground(GetLiteGamesRequest... requests) {
				return callLoadGames(requests);	            
			} 

			@Override
			protected void onPostExecute(GetLiteGamesResponse result) {
				handleLoadGamesResult(result);
			}
		}

		/**
		 * Shows a progress dialog while the decline request runs and refetches the list on
		 * success.
		 */
		class DeclineInviteTask extends AsyncTask<DeclineGameInviteRequest, Void, DeclineGameInviteResponse> {
			private ProgressDialog dialog;
			private Context context;

			DeclineInviteTask(Context context){
				this.context = context;
				this.dialog = new ProgressDialog(context);
				this.dialog.setTitle(R.string.dialog_please_wait);
				this.dialog.setMessage(context.getString(R.string.dialog_decline_game));
				this.dialog.setIndeterminate(true);
			}

			protected DeclineGameInviteResponse callDeclineInvite(DeclineGameInviteRequest... requests) {
				return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.DECLINE_GAME_INVITE, requests[0], DeclineGameInviteResponse.class);	            
			}

			/**
			 * The progress dialog is dismissed here while the fragment is still added, else by its
			 * onDestroy. On success the list is refetched, so the declined game disappears.
			 */
			protected void handleDeclineResult(DeclineGameInviteResponse result) {
				if(isAdded()) {
					dialog.dismiss();
					if(result.hasError()) {
						Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_LONG).show();	
					} else {
						reloadGames();
					}
				}
			}

			@Override
			protected void onPreExecute(){
				// Records this dialog as the latest one so onDestroy can dismiss it if the
				// fragment goes away before the result arrives.
				shownDialog = this.dialog;
				this.dialog.show();	    	 	
			}

			@Override
			protected DeclineGameInviteResponse doInBackground(DeclineGameInviteRequest... requests) {
				return callDeclineInvite(requests);	            
			} 

			@Override
			protected void onPostExecute(DeclineGameInviteResponse result) {
				handleDeclineResult(result);
			}
		}

		/**
		 * Shows a progress dialog while the force resign request runs and refetches the list on
		 * success; failures show the server's message.
		 */
		class ForceResignTask extends AsyncTask<ForceResignRequest, Void, ForceResignResponse> {
			private ProgressDialog dialog;
			private Context context;

			ForceResignTask(Context context){
				this.context = context;
				this.dialog = new ProgressDialog(context);
				// This dialog has a title only, with no message text.
				this.dialog.setTitle(R.string.resign);
				this.dialog.setIndeterminate(true);
			}

			protected ForceResignResponse callForceResign(ForceResignRequest... requests) {
				return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.FORCE_RESIGN, requests[0], ForceResignResponse.class);	            
			}

			protected void handleForceResignResult(ForceResignResponse result) {
				if(isAdded()) {
					dialog.dismiss();
					if(result.hasError()) {
						Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_LONG).show();	
					} else {
						reloadGames();
					}	
				}
			}

			@Override
			protected void onPreExecute(){
				shownDialog = this.dialog;
				this.dialog.show();	    	 	
			}

			@Override
			protected ForceResignResponse doInBackground(ForceResignRequest... requests) {
				return callForceResign(requests);	            
			} 

			@Override
			protected void onPostExecute(ForceResignResponse result) {
				handleForceResignResult(result);
			}
		}

		/**
		 * Shows a progress dialog while the acceptance runs and opens the accepted game on
		 * success.
		 */
		class AcceptInviteTask extends AsyncTask<AcceptGameInviteRequest, Void, AcceptGameInviteResponse> {
			private ProgressDialog dialog;
			private Context context;
			private Integer gameId = null;

			AcceptInviteTask(Context context){
				this.context = context;
				this.dialog = new ProgressDialog(context);
				this.dialog.setTitle(R.string.dialog_please_wait);
				this.dialog.setMessage(context.getString(R.string.dialog_accept_game));
				this.dialog.setIndeterminate(true);
			}

			protected AcceptGameInviteResponse callAcceptInvite(AcceptGameInviteRequest... requests) {
				// Stores the game id during the background call so the result handler can open
				// that game; AsyncTask makes values set in doInBackground visible to
				// onPostExecute.
				gameId = requests[0].getGameId();
				return ChessMatesWebServiceClient.getInstance().call(ChessMatesWebServiceMethodEnum.ACCEPT_GAME_INVITE, requests[0], AcceptGameInviteResponse.class);	            
			}

			protected void handleAcceptResult(AcceptGameInviteResponse result) {
				if(isAdded()) {				
					dialog.dismiss();
					if(result.hasError()) {
						Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_LONG).show();	
					} else {
						openGame(gameId);
					}
				}
			}

			@Override
			protected void onPreExecute(){
				shownDialog = this.dialog;
				this.dialog.show();	    	 	
			}

			@Override
			protected AcceptGameInviteResponse doInBackground(AcceptGameInviteRequest... requests) {
				return callAcceptInvite(requests);	            
			} 

			@Override
			protected void onPostExecute(AcceptGameInviteResponse result) {
				handleAcceptResult(result);
			}
		}

		/**
		 * Sends a friend request through the ObveLio service client rather than the chess service
		 * client used by the other tasks.
		 */
		class AddFriendTask extends AsyncTask<AddFriendRequest, Void, AddFriendResponse> {
			private ProgressDialog dialog;
			private Context context;

			AddFriendTask(Context context){
				this.context = context;
				this.dialog = new ProgressDialog(context);
				this.dialog.setTitle(R.string.adding_friend_title);
				this.dialog.setMessage(context.getString(R.string.adding_friend_msg));
				this.dialog.setIndeterminate(true);
			}

			protected AddFriendResponse callAddFriend(AddFriendRequest... requests) {
				return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.ADD_FRIEND, requests[0], AddFriendResponse.class);	            
			}

			protected void handleAddFriendResult(AddFriendResponse result) {
				if(isAdded()) {
					dialog.dismiss();
					if(result.hasError()) {
						Toast.makeText(context, result.getError().getMessage(), Toast.LENGTH_LONG).show();
					}
					// The analytics event is sent whether or not the server reported an error, as
					// long as the fragment is still added.
					tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("friends")
							.setAction("add_friend").setLabel("via_game_list").build());
				}
			}

			@Override
			protected void onPreExecute(){
				shownDialog = this.dialog;
				this.dialog.show();	    	 	
			}

			@Override
			protected AddFriendResponse doInBackground(AddFriendRequest... requests) {
				return callAddFriend(requests);	            
			} 

			@Override
			protected void onPostExecute(AddFriendResponse result) {
				handleAddFriendResult(result);
			}
		}		
	}
}
