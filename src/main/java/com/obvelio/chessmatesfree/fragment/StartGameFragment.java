/*
 * Lets the player choose a game type, a colour, an opponent (random, a friend from a list, or a
 * typed name) and a chess set, then starts the game on the server and opens it. onCreate reads any
 * preselected opponent from the arguments and creates the dialog map. onCreateView then builds the
 * widgets and starts two background loads, friends and owned chess sets, whose results fill the
 * friend spinner and the skin gallery. Each request runs in an AsyncTask that shows a numbered
 * dialog first, then on the UI thread dismisses it and either shows the server error as a toast or
 * opens the Game activity.
 */
package com.obvelio.chessmatesfree.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v1.request.GetOwnedChessSetsRequest;
import com.ep.common.chessmates.v1.response.GetOwnedChessSetsResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameByNameResponse;
import com.ep.common.chessmates.v1.response.InviteOpponentToGameResponse;
import com.ep.common.chessmates.v1.response.StartFastRandomGameResponse;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameByNameRequest;
import com.ep.common.chessmates.v2.request.InviteOpponentToGameRequest;
import com.ep.common.chessmates.v2.request.StartFastRandomGameRequest;
import com.ep.common.obvelio.v1.request.GetLiteFriendsListRequest;
import com.ep.common.obvelio.v1.response.GetLiteFriendsListResponse;
import com.ep.common.friend.LiteClientFriend;
import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.util.GameTypeEnum;
import com.ep.common.game.util.PlayerColorEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.CreateAccount;
import com.obvelio.chessmatesfree.activity.Game;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.dialog.DismissListener;
import com.obvelio.chessmatesfree.dialog.GamePreviewDialog;
import com.obvelio.chessmatesfree.dialog.ReviewDialog;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.util.AppStore;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * startPurchase, tracker and setTrackerName are not declared here, so they come from
 * BillingFragment, which also has the onPurchaseRecorded hook this class overrides.
 */
public class StartGameFragment extends BillingFragment {

	/**
	 * Builds one option per ChessSkin value, in enum order, so the list size always equals
	 * ChessSkin.values().length. Each option is enabled only when ownsSkin finds its id in
	 * ownedSkins, and the enabled flag drives the unlock button and the check in startGame.
	 */
	private List<SkinOption> buildSkinList(List<ChessSetEnum> ownedSkins) {
		List<SkinOption> skinList = new ArrayList<SkinOption>(ChessSkin.values().length);
		
		for (ChessSkin skin : ChessSkin.values()) {
			SkinOption opt = new SkinOption(skin, ownsSkin(skin,ownedSkins));			
			skinList.add(opt);
		}	
		
		return skinList;
	}
	
	/**
	 * Argument keys read in onCreate to preselect an opponent by player id or by name.
	 */
	public static String opponentIdExtra = "opponent_id_extra"; 
	public static String opponentNameExtra = "opponent_name_extra";
	
	// this is the id of the opponent (if any) when starting a new game
	private Integer preselectedOpponentId  = null; 
	
	// this is the name of the opponent (if any) when starting a new game
	private String preselectedOpponentName = null;
	
	private Button startButton;
	
	private Spinner gameTypeSpinner;	
	private Spinner playerColorSpinner;
	private RadioButton randomOpponentRadio;
	private RadioButton friendRadio;
	private Spinner friendSpinner;
	private RadioButton opponentRadio;
	private Gallery skinGallery;
	private EditText opponentText;
	
	/**
	 * Starts out holding only the loading placeholder row, which showFriends clears and replaces
	 * with the server's list.
	 */
	private ArrayAdapter<LiteClientFriend> friendsAdapter;	
	private ArrayAdapter<SkinOption> skinsAdapter;

	/**
	 * Open dialogs keyed by the ids used in showDialog: 1 random search, 3 friend invite, 4 invite
	 * by name, 5 invalid friend. It is created in onCreate, before any task can call showDialog.
	 */
	private Map<Integer,Dialog> dialogs;
	/**
	 * True until the friend spinner's first selection callback, which the spinner fires on its own
	 * when laid out. That first call is skipped so that it does not switch the opponent choice to
	 * friend; only later selections do.
	 */
	private boolean friendSpinnerPrimed = true;
	
	
	/**
	 * The tracker name is set here so analytics hits from this screen carry "StartGame".
	 */
	public StartGameFragment() {
		super();
		setTrackerName("StartGame");
	}
	
	/**
	 * Looks up and wires every widget, so it must run after onCreate has set the preselected
	 * opponent fields it reads. The skin gallery stays hidden until the owned sets arrive.
	 */
	private void initViews(View view) {
		// init the game type spinner
		gameTypeSpinner = (Spinner) view.findViewById(R.id.gameTypeSpinner);
		ArrayAdapter<CharSequence> gameTypeAdapter = ArrayAdapter.createFromResource(
		        getActivity(), R.array.game_type_array, android.R.layout.simple_spinner_item);
		gameTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gameTypeSpinner.setAdapter(gameTypeAdapter);
		gameTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("StartGameFrag","Selected ID: " + id + " Position: " + position);
				// The second entry of game_type_array hides the friend and name choices, so the
				// opponent goes back to random.
				if (position == 1) {
					// hide the friend and opponent choices
					randomOpponentRadio.setChecked(true);
					friendRadio.setEnabled(false);
					friendRadio.setVisibility(View.INVISIBLE);
					
					friendSpinner.setEnabled(false);
					friendSpinner.setVisibility(View.INVISIBLE);
					
					opponentRadio.setEnabled(false);
					opponentRadio.setVisibility(View.INVISIBLE);
					
					opponentText.setEnabled(false);
					opponentText.setVisibility(View.INVISIBLE);					
				}
				else {
					// The choices come back, but the opponent radio stays on random until the user
					// picks again.
					friendRadio.setEnabled(true);
					friendRadio.setVisibility(View.VISIBLE);
					
					friendSpinner.setEnabled(true);
					friendSpinner.setVisibility(View.VISIBLE);
					
					opponentRadio.setEnabled(true);
					opponentRadio.setVisibility(View.VISIBLE);
					
					opponentText.setEnabled(true);
					opponentText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		// init the player selected color spinner
		playerColorSpinner = (Spinner) view.findViewById(R.id.playerColorSpinner);
		ArrayAdapter<CharSequence> playerColorAdapter = ArrayAdapter.createFromResource(
		        getActivity(), R.array.player_color_array, android.R.layout.simple_spinner_item);
		playerColorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		playerColorSpinner.setAdapter(playerColorAdapter);
		
		// init the random opponent radio button
		randomOpponentRadio = (RadioButton) view.findViewById(R.id.randomOpponentRb);
		// startGame tests randomOpponentRadio before the other two, so which radio ends up checked
		// decides which request is sent.
		randomOpponentRadio.setChecked(true);
		
		friendRadio = (RadioButton) view.findViewById(R.id.friendRb);
		
		// onCreate stores 0 when the arguments hold no id, so 0 counts as no preselected friend
		// here.
		if (preselectedOpponentId != null && !preselectedOpponentId.equals(0)) {
			friendRadio.setChecked(true);
		}
		
		friendSpinner = (Spinner) view.findViewById(R.id.friendSpinner);
		// Placeholder row shown until the friends call returns. It has no player id, so choosing
		// it is rejected by the null/0 check in startGame.
		List<LiteClientFriend> dummyFriendList = new ArrayList<LiteClientFriend>();
		LiteClientFriend dummyFriend = new LiteClientFriend();
		dummyFriend.setPlayerName("Loading Friends...");
		dummyFriendList.add(dummyFriend);
		friendsAdapter = new ArrayAdapter<LiteClientFriend>(getActivity(), android.R.layout.simple_spinner_item, dummyFriendList);
		friendsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		friendSpinner.setAdapter(friendsAdapter);
		friendSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// After the first callback, any selection in the friend spinner switches the
				// opponent choice to friend.
				if (! friendSpinnerPrimed) {
					friendRadio.setChecked(true);
				}
				
				friendSpinnerPrimed = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		// init the opponent name radio button
		opponentRadio = (RadioButton) view.findViewById(R.id.opponentRb);
		opponentText = (EditText) view.findViewById(R.id.opponentET);
		
		// A preselected name switches the choice to by-name and fills the field with that name.
		if (preselectedOpponentName != null) {
			opponentRadio.setChecked(true);
			opponentText.setText(preselectedOpponentName);
		}
		
		// Tapping the name field selects by-name mode, so the typed name is what gets sent.
		opponentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opponentRadio.setChecked(true);				
			}
		});
		
		// init skin list adapter
		skinsAdapter = new ArrayAdapter<SkinOption>(getActivity(), R.layout.skin_list, new ArrayList<SkinOption>()) {
			// Builds a gallery cell, reusing convertView when given one. The cell at the gallery's
			// selected position gets the check mark and the highlighted background. Because this
			// depends on the selection, the gallery listener calls notifyDataSetChanged, which
			// redraws the cells so the mark moves.
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final SkinOption opt = getItem(position);
				final View vi;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
		                      Context.LAYOUT_INFLATER_SERVICE);
					vi = inflater.inflate(R.layout.skin_list, null);
				}
				else {
					vi = convertView;
				}
				
				ImageView checkImg = (ImageView) vi.findViewById(R.id.selectedCheckMark);					
				// skinGallery is assigned below, before the adapter is attached, so it is set by
				// the time any cell is drawn.
				if (skinGallery.getSelectedItemPosition() == position) {
					checkImg.setVisibility(View.VISIBLE);
					vi.setBackgroundResource(R.drawable.selected_chess_set_background);
				}
				else {
					checkImg.setVisibility(View.INVISIBLE);
					vi.setBackgroundResource(R.drawable.chess_set_background);
				}
															
				ImageView chessImg = (ImageView) vi.findViewById(R.id.skinImage);
				chessImg.setImageResource(opt.getSkin().getSplashResId());
				
				TextView titleTxv = (TextView) vi.findViewById(R.id.skinItemTitle);
				titleTxv.setText(opt.getSkin().getName());				
				
				Button unlockBtn = (Button) vi.findViewById(R.id.unlockBtn);
				// The unlock button shows only for sets the player does not own.
				unlockBtn.setVisibility(opt.isEnabled() == true ? View.INVISIBLE : View.VISIBLE);
				unlockBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ARMOR, outside the Amazon store, is unlocked through the review dialog;
						// once that is dismissed, onPurchaseRecorded reloads the owned sets so the
						// new state shows. Every other set goes to the purchase flow from
						// BillingFragment.
						if (opt.getSkin().equals(ChessSkin.ARMOR) && (AppConstants.storeSource != AppStore.AMAZON)) {
							ReviewDialog rd = new ReviewDialog(getActivity());
							rd.setDismissListener(new DismissListener() {
								
								@Override
								public void onDismiss() {
									onPurchaseRecorded();									
								}
							});
							rd.show();	
						}
						else {
							startPurchase(opt);
						}
					}
				});
				
				Button previewBtn = (Button) vi.findViewById(R.id.skinPreviewBtn);
				previewBtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Opens the preview activity with the set id under MARKET_SKIN_ID.
						openSkinPreview(opt.getSkin().getId());					
					}
				});
				
				return vi;
			}
		};
		
		skinGallery = (Gallery) view.findViewById(R.id.skinLV);
		skinGallery.setAdapter(skinsAdapter);
		skinGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				// Redraws the cells so only the newly selected one shows the check mark.
				skinsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				skinsAdapter.notifyDataSetChanged();				
			}
		});
		// Hidden until showOwnedSets fills it. Until then getSelectedItem is null and startGame
		// returns without doing anything.
		skinGallery.setVisibility(View.GONE);
		
		// button
		startButton = (Button) view.findViewById(R.id.startGameBtn);
		startButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startGame();
			}
		});
		
		// The tooltip shows once: the flag is set right after it is shown, so later view creations
		// skip it.
		if (!AppPreferences.isFlagSet(getActivity(), "tutorial_start_game_start_game_completed")) {
       	   new io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder(getActivity())
       	   .anchorView(startButton)
       	   .text(getResources().getString(R.string.tutorial_start_game_start_game))
       	   .build().show();
       	   AppPreferences.setFlag(getActivity(), "tutorial_start_game_start_game_completed");
		}
		
		
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must come before the two loads, because their callbacks write into the
		// adapters, the spinner and the gallery it creates.
		View v = inflater.inflate(R.layout.start_game, container, false);
			
		initViews(v);	
		loadFriends();
		// Called here to load the owned sets for the first time, not only after a purchase.
		onPurchaseRecorded();
		return v;
	}
		
	/**
	 * Reads the session and player id from the private preferences file. A null colour (the "Any"
	 * choice) is sent as a null code. RandomGameTask shows dialog 1 while the search runs.
	 */
	private void startRandomGame(GameTypeEnum gameType, Integer skinId, PlayerColorEnum playerColor) {
		SharedPreferences prefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Activity.MODE_PRIVATE);		
		String sessionId = AppPreferences.getSessionId(prefs);
		Integer playerId = AppPreferences.getPlayerId(prefs);
		String pColor = (playerColor == null) ?
				null : playerColor.getCode();
		StartFastRandomGameRequest req = new StartFastRandomGameRequest(sessionId, playerId, gameType.getType(), skinId, pColor);
		RandomGameTask task = new RandomGameTask();
		task.execute(req);
	}
	
	/**
	 * Opens the Game activity with the new game id and state 1. CLEAR_TOP removes any activities
	 * above an existing Game instance in the back stack.
	 */
	private void openGame(Integer gameId) {
		Intent i = new Intent(getActivity(), Game.class);
		i.putExtra("com.obvelio.chessmates.gameId", gameId);
		i.putExtra("com.obvelio.chessmates.state", 1);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(i);
	}
	
	/**
	 * Same pattern as startRandomGame, but it sends the friend's player id; InviteFriendTask shows
	 * dialog 3 while the request runs.
	 */
	private void inviteFriend(Integer friendId, GameTypeEnum gameType, Integer skinId, PlayerColorEnum playerColor) {
		SharedPreferences prefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Activity.MODE_PRIVATE);		
		String sessionId = AppPreferences.getSessionId(prefs);
		Integer playerId = AppPreferences.getPlayerId(prefs);		
		String pColor = (playerColor == null) ?
				null : playerColor.getCode();
				
		InviteOpponentToGameRequest req = new InviteOpponentToGameRequest(
				sessionId, 
				playerId, 
				friendId, 
				gameType.getType(), 
				skinId,
				pColor);
		InviteFriendTask task = new InviteFriendTask();
		task.execute(req);
	}
	
	/**
	 * Sends the typed opponent name instead of an id; InviteByNameTask shows dialog 4 while the
	 * request runs.
	 */
	private void inviteByName(String playerName, GameTypeEnum gameType, Integer skinId, PlayerColorEnum playerColor) {
		SharedPreferences prefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Activity.MODE_PRIVATE);		
		String sessionId = AppPreferences.getSessionId(prefs);
		Integer playerId = AppPreferences.getPlayerId(prefs);
		String pColor = (playerColor == null) ?
				null : playerColor.getCode();
		InviteOpponentToGameByNameRequest req = new InviteOpponentToGameByNameRequest(
				sessionId, 
				playerId, 
				playerName, 
				gameType.getType(), 
				skinId,
				pColor);
		InviteByNameTask task = new InviteByNameTask();
		task.execute(req);
	}
	
	/**
	 * Linear search comparing chess set ids with equals; it stops at the first match and returns
	 * false for an empty list.
	 */
	private boolean ownsSkin(ChessSkin skin, List<ChessSetEnum> ownedSkins) {
		boolean found = false;
		for (ChessSetEnum invSkin : ownedSkins) {
			if (invSkin.getChessSetId().equals(skin.getId())) {
				found = true;
				break;
			}
		}
		
		return found;
	}
		
	/**
	 * The cast assumes the host activity is Home, which highlights the entry matching this
	 * fragment's tag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((Home) getActivity()).selectItem(this.getTag());
	}
	
	/**
	 * The web call runs in doInBackground off the UI thread; showFriends runs in onPostExecute on
	 * the UI thread, where the adapter can be changed.
	 */
	class FriendsLoadTask extends AsyncTask<GetLiteFriendsListRequest, String, GetLiteFriendsListResponse> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected GetLiteFriendsListResponse doInBackground(GetLiteFriendsListRequest... params) {
			return fetchFriends(params);
		}
		
		protected GetLiteFriendsListResponse fetchFriends(GetLiteFriendsListRequest... params) {
			return ObveLioWebServiceClient.getInstance().call(
					ObveLioWebServiceMethodEnum.GET_LITE_FRIENDS_LIST, params[0], GetLiteFriendsListResponse.class);
		}

		@Override
		protected void onPostExecute(GetLiteFriendsListResponse result) {
			showFriends(result);
		}
		
		protected void showFriends(GetLiteFriendsListResponse result) {
			// The response can arrive after the fragment was detached, when getActivity and the
			// views are no longer usable, so the result is dropped.
			if (!StartGameFragment.this.isAdded()) {
				return;
			}
						
			// On error the placeholder row stays, and choosing it is caught by the id check in
			// startGame.
			if (result.hasError()) {
				Toast.makeText(getActivity(), result.getError().getMessage(), Toast.LENGTH_LONG).show();
			}
			else {
				
				friendsAdapter.clear();
				
				// Index of the friend whose id equals the preselected one, or 0 if none matches.
				// For example, with preselected id 42 and ids [7, 42, 9], defaultIdx becomes 1. A
				// null preselected id never matches, so the first friend is selected.
				int defaultIdx = 0;
				
				for (int idx = 0; idx < result.getFriendsList().size(); idx++) {										
					LiteClientFriend friend = result.getFriendsList().get(idx);
					
					if (friend.getPlayerId().equals(StartGameFragment.this.preselectedOpponentId)) {
						defaultIdx = idx;
					}
					
					friendsAdapter.add(friend);
				}
				
				friendsAdapter.notifyDataSetChanged();
				
				friendSpinner.setSelection(defaultIdx);
			}			
		}
	}
	
	/**
	 * Shows the progress dialog before the request. showRandomGameResult closes it when the
	 * fragment is still attached.
	 */
	class RandomGameTask extends AsyncTask<StartFastRandomGameRequest, String, StartFastRandomGameResponse> {

		@Override
		protected void onPreExecute() {
			showDialog(1);
		}

		@Override
		protected StartFastRandomGameResponse doInBackground(StartFastRandomGameRequest... params) {
			return fetchRandomGame(params);
		}
		
		protected StartFastRandomGameResponse fetchRandomGame(StartFastRandomGameRequest... params) {
			return ChessMatesWebServiceClient.getInstance().call(
					ChessMatesWebServiceMethodEnum.START_FAST_RANDOM_GAME, params[0], StartFastRandomGameResponse.class);
		}

		@Override
		protected void onPostExecute(StartFastRandomGameResponse result) {
			showRandomGameResult(result);
		}
		
		protected void showRandomGameResult(StartFastRandomGameResponse result) {
			if (!StartGameFragment.this.isAdded()) {
				return;
			}
			
			// The progress dialog is closed here once the fragment is confirmed to be attached, else
			// by onDestroy.
			StartGameFragment.this.dismissDialog(1);
						
			if (result.hasError()) {
				Toast.makeText(getActivity(), result.getError().getMessage(), Toast.LENGTH_LONG).show();
			}
			else {
				// Records a start_game/random_game analytics event, only for a successful start.
				tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("start_game")
                .setAction("random_game")
                .build());
				
				// should go directly in a game
				openGame(result.getGameId());
			}			
		}
	}
	
	/**
	 * Dialog 3 is a title-only alert that serves as the wait indicator for the friend invite.
	 */
	class InviteFriendTask extends AsyncTask<InviteOpponentToGameRequest, String, InviteOpponentToGameResponse> {

		@Override
		protected void onPreExecute() {
			showDialog(3);
		}

		@Override
		protected InviteOpponentToGameResponse doInBackground(InviteOpponentToGameRequest... params) {
			return fetchInvite(params);
		}
		
		protected InviteOpponentToGameResponse fetchInvite(InviteOpponentToGameRequest... params) {
			return ChessMatesWebServiceClient.getInstance().call(
					ChessMatesWebServiceMethodEnum.INVITE_OPPONENT_TO_GAME, params[0], InviteOpponentToGameResponse.class);
		}

		@Override
		protected void onPostExecute(InviteOpponentToGameResponse result) {
			showInviteResult(result);
		}
		
		protected void showInviteResult(InviteOpponentToGameResponse result) {	
			if (!StartGameFragment.this.isAdded()) {
				return;
			}
			
			// Closed before the result is handled, so the error toast or the game screen is not
			// covered by it.
			StartGameFragment.this.dismissDialog(3);
			
			if (result.hasError()) {
				Toast.makeText(getActivity(), result.getError().getMessage(), Toast.LENGTH_LONG).show();
			}
			else {
				tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("start_game")
                .setAction("friend_game")
                .build());
								
				openGame(result.getGameId());
			}			
		}
	}
	
	/**
	 * Dialog 4 is a title-only alert that serves as the wait indicator for the by-name invite.
	 */
	class InviteByNameTask extends AsyncTask<InviteOpponentToGameByNameRequest, String, InviteOpponentToGameByNameResponse> {

		@Override
		protected void onPreExecute() {
			showDialog(4);
		}

		@Override
		protected InviteOpponentToGameByNameResponse doInBackground(InviteOpponentToGameByNameRequest... params) {
			return fetchInviteByName(params);
		}
		
		protected InviteOpponentToGameByNameResponse fetchInviteByName(InviteOpponentToGameByNameRequest... params) {
			return ChessMatesWebServiceClient.getInstance().call(
					ChessMatesWebServiceMethodEnum.INVITE_OPPONENT_TO_GAME_BY_NAME, params[0], InviteOpponentToGameByNameResponse.class);
		}

		@Override
		protected void onPostExecute(InviteOpponentToGameByNameResponse result) {
			showInviteByNameResult(result);
		}
		
		protected void showInviteByNameResult(InviteOpponentToGameByNameResponse result) {
			if (!StartGameFragment.this.isAdded()) {
				return;
			}
			
			StartGameFragment.this.dismissDialog(4);
			
			if (result.hasError()) {
				Toast.makeText(getActivity(), result.getError().getMessage(), Toast.LENGTH_LONG).show();
			}
			else {
				tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("start_game")
                .setAction("via_opponent_name")
                 .build());
				
				openGame(result.getGameId());
			}			
		}
	}
	
	/**
	 * The checks run in a fixed order before anything is saved or sent: a set is selected, the set
	 * is owned, and the player is not a guest asking for a ranked game. For example, a guest
	 * choosing ranked sees the warning, and neither the default set nor any request goes out.
	 */
	private void startGame() {
		// The game type is looked up by the spinner's display text, so the entries of
		// game_type_array must match the display names in GameTypeEnum.
		GameTypeEnum gameType = GameTypeEnum.getGameTypeByDisplayName((String) gameTypeSpinner.getSelectedItem());
		PlayerColorEnum playerColor = parsePlayerColor((String) playerColorSpinner.getSelectedItem());
		boolean isRandomOpponent = randomOpponentRadio.isChecked();
		boolean isFriend = friendRadio.isChecked();
		boolean isOpponent = opponentRadio.isChecked();		
		SkinOption skinOpt = (SkinOption) skinGallery.getSelectedItem();
		
		if (skinOpt == null) {
			return;
		}
		
		if (!skinOpt.isEnabled()) {
			showSkinNotOwned();
			return;
		}
		
		if (AppPreferences.isGuestAccount(getActivity()) && 
				gameType.equals(GameTypeEnum.RANKED)) {
			showGuestWarning();			
			return;
		}
		
		SharedPreferences prefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Activity.MODE_PRIVATE);
		// Saved with commit before the request is sent, so the choice is kept even if the request
		// then fails.
		prefs.edit().putInt("default_skin", skinOpt.getSkin().getId()).commit();
		
		if (isRandomOpponent) {
			startRandomGame(gameType, skinOpt.getSkin().getId(), playerColor);
		}
		else if (isFriend) {
			LiteClientFriend friend = (LiteClientFriend) friendSpinner.getSelectedItem();
			// The selection is null when the adapter is empty, for example after the server
			// returns an empty friends list.
			if (friend == null) {
				showDialog(5);
				return;
			}
			Integer friendId = friend.getPlayerId();
			// The loading placeholder has no player id, so it lands here and shows the invalid
			// friend dialog.
			if (friendId == null || friendId.equals(0)) {
				showDialog(5);
			}
			else {
				inviteFriend(friendId, gameType, skinOpt.getSkin().getId(), playerColor);
			}
		}
		else if (isOpponent) {
			// The name is sent as typed; a server error comes back through showInviteByNameResult
			// as a toast.
			String opponentName = opponentText.getText().toString();
			inviteByName(opponentName, gameType, skinOpt.getSkin().getId(), playerColor);
		}
	}
	
	private void openSkinPreview(int skinId) {
		Intent intent = new Intent(getActivity(), GamePreviewDialog.class);
		intent.putExtra("MARKET_SKIN_ID", skinId);		
		startActivity(intent);
	}
	
	/**
	 * "Any", in any letter case, maps to null, meaning no colour preference; any other name is
	 * looked up in PlayerColorEnum.
	 */
	private PlayerColorEnum parsePlayerColor(String colorName) {
		return (colorName.equalsIgnoreCase("Any")) ? null : PlayerColorEnum.getPlayerColorByName(colorName);
	}
	
	
	
	/**
	 * OK only closes the dialog; the create-account button opens CreateAccount.
	 */
	private void showGuestWarning() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(R.string.guest_account_warning)
				.setMessage("Guest accounts cannot play ranked games. It is recommended to create an ObveLio account, start playing a ranked game in less than 30 seconds!")
				.setNeutralButton(R.string.alert_dialog_ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				}).setPositiveButton(R.string.alert_dialog_create_account, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				openCreateAccount();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * Only a dialog that is stored and showing is dismissed and removed from the map. Removing it
	 * lets the next showDialog with the same id build a new one.
	 */
	private void dismissDialog(int dialogId) {
		if (dialogs.containsKey(dialogId) && dialogs.get(dialogId).isShowing()) {
			dialogs.get(dialogId).dismiss();
			dialogs.remove(dialogId);
		}
	}
	
	private void showSkinNotOwned() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(R.string.skin_not_owned)
				.setMessage("You do not own the selected skin, please unlock it before continuing.")
				.setNeutralButton(R.string.alert_dialog_ok,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();				
	}
	
	/**
	 * Passes the current player id to CreateAccount, which gets it as an intent extra.
	 */
	private void openCreateAccount() {
		Integer playerId = AppPreferences.getPlayerId(getActivity());
		Intent i = new Intent(getActivity(), CreateAccount.class);
		i.putExtra(CreateAccount.playerIdExtra, playerId);
		startActivity(i);
	}
	
	/**
	 * Starts the friends load, sending AppConstants.defaultSkinId with the session and player id;
	 * FriendsLoadTask fills the spinner when it returns.
	 */
	private void loadFriends() {
		SharedPreferences prefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Activity.MODE_PRIVATE);		
		String sessionId = AppPreferences.getSessionId(prefs);
		Integer playerId = AppPreferences.getPlayerId(prefs);
		GetLiteFriendsListRequest req = new GetLiteFriendsListRequest(sessionId, playerId, AppConstants.defaultSkinId);
		FriendsLoadTask t = new FriendsLoadTask();
		t.execute(req);
		
	}
	
	/**
	 * Returns without doing anything if a dialog with this id is already showing, so a second tap
	 * cannot stack a second one. Otherwise it builds the dialog for the id, shows it and stores
	 * it, replacing any stale entry under the same id.
	 */
	protected void showDialog(int id) {
		if (dialogs.containsKey(id) && dialogs.get(id).isShowing()) {
			return;
		}
		
		Dialog dialog = null;
		
        switch (id) {
        case 4:
        	AlertDialog.Builder inviteOpponentAlertDialogBuilder = new AlertDialog.Builder(getActivity());
    		inviteOpponentAlertDialogBuilder.setTitle(R.string.invite_opponent_to_game_dialog);
    		dialog = inviteOpponentAlertDialogBuilder.create();
            break;
        case 3:
        	AlertDialog.Builder inviteFriendAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        	inviteFriendAlertDialogBuilder.setTitle(R.string.invite_friend_to_game_dialog);
    		dialog = inviteFriendAlertDialogBuilder.create();
            break;
        case 1:
        	// Indeterminate spinner for the random search; it stays open until
        	// showRandomGameResult or onDestroy closes it.
        	ProgressDialog ringProgressDialog = new ProgressDialog(getActivity());
        	ringProgressDialog.setTitle(getString(R.string.searching_random_game_title));
        	ringProgressDialog.setMessage(getString(R.string.searching_random_game_msg));
        	ringProgressDialog.setIndeterminate(true);
        	dialog = ringProgressDialog;
            break;
        case 5:
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	builder.setTitle(R.string.dialog_error_title);
    		builder.setMessage(R.string.invalid_friend_msg)
    		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    				
    			}
    		});
    		dialog = builder.create();
            break;
        default:
        	break;
        }
        
        dialog.show();
        dialogs.put(id, dialog);       
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        dialogs = new HashMap<Integer, Dialog>();
        
		// check if any opponent was specified
		if (getArguments() != null) {
			preselectedOpponentId = getArguments().getInt(opponentIdExtra, 0);
			preselectedOpponentName = getArguments().getString(opponentNameExtra);
		}
	}

	/**
	 * A search or invite still running when the screen goes would otherwise leave its dialog
	 * showing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses every stored dialog, including those the task callbacks skipped because the
		// fragment was no longer attached.
		for (Dialog dialog : dialogs.values()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPurchaseRecorded() {
		SharedPreferences prefs = getActivity().getSharedPreferences("ChessFriendsFreePreferences", Activity.MODE_PRIVATE);
		String sessionId = prefs.getString("sessionId", null);
		Integer playerId = prefs.getInt("playerId", 0);
		
		GetOwnedChessSetsRequest req = new GetOwnedChessSetsRequest(sessionId, playerId);
		OwnedSkinsTask t = new OwnedSkinsTask();
		t.execute(req);
	}
	
	/**
	 * Same pattern as the other tasks: the network call runs in the background, and showOwnedSets
	 * rebuilds the gallery on the UI thread.
	 */
	class OwnedSkinsTask extends AsyncTask<GetOwnedChessSetsRequest, String, GetOwnedChessSetsResponse> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected GetOwnedChessSetsResponse doInBackground(GetOwnedChessSetsRequest... params) {
			return fetchOwnedSets(params);
		}
		
		protected GetOwnedChessSetsResponse fetchOwnedSets(GetOwnedChessSetsRequest... params) {
			return ChessMatesWebServiceClient.getInstance().call(
					ChessMatesWebServiceMethodEnum.GET_OWNED_CHESS_SETS, params[0], GetOwnedChessSetsResponse.class);
		}

		@Override
		protected void onPostExecute(GetOwnedChessSetsResponse result) {
			showOwnedSets(result);
		}
		
		protected void showOwnedSets(GetOwnedChessSetsResponse result) {
			if (!StartGameFragment.this.isAdded()) {
				return;
			}
						
			if (result.hasError()) {
				Toast.makeText(getActivity(), result.getError().getMessage(), Toast.LENGTH_LONG).show();
			}
			else {
				// normal skins plus the generic one
				result.getOwnedChessSets().add(ChessSetEnum.GENERIC);								
				// Adding GENERIC to the owned list before building makes that set always enabled.
				List<SkinOption> skinList = buildSkinList(result.getOwnedChessSets());				
				skinsAdapter.clear();
				
				int defaultSkin = AppPreferences.getDefaultSkin(getActivity());
				Log.d("DEFAULT-SKIN", "Default Chess Set Id: " + defaultSkin + " current selected idx: " + skinGallery.getSelectedItemPosition());
				
				// Gallery position of the saved default set, or 0 if it is not found. For example,
				// if the default set has id 3 and it is the third option, idx is 2.
				int idx = 0;
				for (int i = 0; i < skinList.size(); i++) {
					SkinOption opt = skinList.get(i);
					skinsAdapter.add(opt);
					if (opt.getSkin().getId() == defaultSkin) {
						idx = i;
					}
				}
				skinsAdapter.notifyDataSetChanged();
				
				skinGallery.setVisibility(View.VISIBLE);
				// The saved default is applied only when nothing past the first item is selected
				// (position 0 or -1). A later reload, for example after a purchase, keeps the
				// user's current choice.
				if (skinGallery.getSelectedItemPosition() <= 0) {					
					skinGallery.setSelection(idx);
				}								
			}			
		}
	}	
}
