/*
 * Shows the chat for one game, named by the GAME_ID intent extra, and lets the player post to it.
 * Loading and sending run the web service call in an AsyncTask off the main thread, then update
 * the adapter or show an error back on it. A successful send reloads the list. A prioritized
 * receiver, registered only between onResume and onPause, catches new-message broadcasts for the
 * open game and reloads without a progress dialog.
 */
package com.obvelio.chessmatesfree.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ep.common.obvelio.v1.request.CreateNewMessageRequest;
import com.ep.common.obvelio.v1.request.GetGameMessagesRequest;
import com.ep.common.obvelio.v1.response.CreateNewMessageResponse;
import com.ep.common.obvelio.v1.response.GetGameMessagesResponse;
import com.ep.common.game.v1.GameMessageLite;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.broadcast.BroadcastAction;
import com.obvelio.chessmatesfree.ws.client.ObveLioWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ObveLioWebServiceMethodEnum;
import com.facebook.login.widget.ProfilePictureView;

import java.util.ArrayList;

public class MessageList extends TrackedActivity {

	private Integer playerId;
	private EditText messageInput;
	private Button sendButton;
	private MessageAdapter adapter;
    /**
     * Set from the intent by loadMessages each time the list loads; the receiver and onBackPressed
     * read it.
     */
    private Integer gameId;

    public MessageList(){
        super("/MessageList");
    }

    private BroadcastReceiver gameMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields 0. For a message to game 42 while game 42 is
            // open, the ids match: the ordered broadcast is aborted so lower-priority receivers do
            // not get it, an Aborted flag goes into the result extras, and the list reloads
            // silently. Messages for other games pass on untouched.
            Integer receivedGameId = intent.getIntExtra("GAME_ID", 0);
            if (gameId.equals(receivedGameId)) {
                this.abortBroadcast();
                getResultExtras(true).putBoolean("Aborted", true);
                refreshMessages();
            }
        }
    };

	class LoadMessagesTask extends AsyncTask<GetGameMessagesRequest, Void, GetGameMessagesResponse> {
		
		/**
		 * When true, dialog 0 stays up for the whole call; silent reloads after a send or a
		 * broadcast pass false.
		 */
		boolean showProgress = true;
		
		LoadMessagesTask(boolean showProgress){
			this.showProgress = showProgress;
		}
		
		@Override
		protected GetGameMessagesResponse doInBackground(
				GetGameMessagesRequest... params) {
			return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.GET_GAME_MESSAGES, params[0], GetGameMessagesResponse.class);
		}

		@Override
		protected void onPreExecute() {
			if(showProgress){
				// loading dialog
				showDialog(0);
			}
		}
		
		@Override
		protected void onPostExecute(GetGameMessagesResponse result) {
			if(showProgress){
				removeDialog(0);
			}
			
			if(result.hasError()){
				showError(result.getError().getMessage());
			}else{
				
				// On success the whole list is replaced with the server's messages rather than
				// merged, so a reload never shows a message twice.
				adapter.clear();
				for (GameMessageLite message : result.getGameMessages()) {
					adapter.add(message);
				}
				
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	class SendMessageTask extends AsyncTask<CreateNewMessageRequest, Void, CreateNewMessageResponse> {

		@Override
		protected CreateNewMessageResponse doInBackground(
				CreateNewMessageRequest... params) {
			return ObveLioWebServiceClient.getInstance().call(ObveLioWebServiceMethodEnum.CREATE_NEW_MESSAGE, params[0], CreateNewMessageResponse.class);
		}

		@Override
		protected void onPreExecute() {
			// sending dialog
			showDialog(1);
		}
		
		@Override
		protected void onPostExecute(CreateNewMessageResponse result) {
			// Dialog 1 is removed before the result is checked, so it closes on both success and
			// error.
			removeDialog(1);
			
			if(result.hasError()){
				showError(result.getError().getMessage());
			}else{
                // After the send succeeds, the analytics event is sent, the input is cleared and
                // the list reloads silently so the new message appears as stored by the server.
                analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory("game_interaction").setAction("sent_message")
                        .build());
				messageInput.setText("");
				loadMessages(false);
			}
		}
	}
	
	private class MessageAdapter extends ArrayAdapter<GameMessageLite> {

        /**
         * This is the same list object handed to the ArrayAdapter constructor, so clear and add on
         * the adapter change this list and getView reads the current rows.
         */
        private ArrayList<GameMessageLite> messages;

        public MessageAdapter(Context context, int textViewResourceId,
                ArrayList<GameMessageLite> messages) {
                super(context, textViewResourceId, messages);
                this.messages = messages;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                
                // Rows are recycled: a convertView is reused as is, and only a null one causes
                // R.layout.message_list to be inflated.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.message_list, null);
                }
                
                GameMessageLite messageLite = messages.get(position);
                
                if (messageLite != null) {
                	ProfilePictureView facebookPic = (ProfilePictureView) v.findViewById(R.id.message_pic);
                	facebookPic.setProfileId(messageLite.getCreatedByFacebookId());
                	
                        TextView playerName = (TextView) v.findViewById(R.id.playerName);
                        // The sender name gets a trailing colon, so a name X shows as "X:".
                        playerName.setText(messageLite.getCreatedByPlayerName() + ":");
                        
                        TextView message = (TextView) v.findViewById(R.id.message);
                        message.setText(messageLite.getMessage());
                        
                        TextView timeAgo = (TextView) v.findViewById(R.id.timeDiff);
                        timeAgo.setText(messageLite.getCreatedDiff());
                        
                }
                
                return v;
        }
	}
	
	
	private void loadMessages(boolean showProgress){
		
		
		// The session id comes from the same preferences file as the player id; it is null if none
		// was stored and is sent as is.
		SharedPreferences settings = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
		String sessionId = settings.getString("sessionId", null);
		
		gameId = getIntent().getIntExtra("GAME_ID", 0);
		
		GetGameMessagesRequest request = new GetGameMessagesRequest(sessionId, gameId, playerId);
		
		new LoadMessagesTask(showProgress).execute(request);
		
	}
	
	private void setupMessageSection(){
		RelativeLayout messageSection = (RelativeLayout) findViewById(R.id.newMessageSection);
		messageInput = (EditText) messageSection.findViewById(R.id.newMessageTxt);
		sendButton = (Button) messageSection.findViewById(R.id.newMessageSendBtn);
		
		// Listeners
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMessage();
			}
		});
		
		ListView myListView = this.getListView();
		// Transcript mode with stacking from the bottom keeps the newest messages at the foot of
		// the list and scrolls there whenever the data changes.
		myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		myListView.setStackFromBottom(true);
	}
	
	private void refreshMessages(){
		loadMessages(false);
	}
	
	private void sendMessage(){
		SharedPreferences settings = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
		String sessionId = settings.getString("sessionId", null);
		Integer gameId = this.getIntent().getIntExtra("GAME_ID", 0);
		
		// Input is trimmed, and empty or whitespace-only text sends nothing; for example, "  hi "
		// is sent as "hi".
		String message = messageInput.getText().toString().trim();
		
		if(!message.equals("")){
			CreateNewMessageRequest createNewMessageRequest = 
					new CreateNewMessageRequest(sessionId, playerId, gameId, message);
			
			new SendMessageTask().execute(createNewMessageRequest);	
		}		
	}
	
	public void onBackPressed() {
		// With no fragments on the back stack, back reopens the Game activity for this game id in
		// state 1 in a new task and finishes this one. Otherwise normal back handling pops a
		// fragment.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0){
			Intent intent = new Intent(this, Game.class);
		    intent.putExtra("com.obvelio.chessmates.gameId", gameId);
		    intent.putExtra("com.obvelio.chessmates.state", 1);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		    startActivity(intent);
		    finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_messages);
		setupMessageSection();
		this.playerId = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE).getInt("playerId", 0);
		
		adapter = new MessageAdapter(this,
		        R.layout.message_list, new ArrayList<GameMessageLite>());
		setListAdapter(adapter);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog progress = null;
		// The ids match the tasks: 0 while loading and 1 while sending. Any other id returns null.
		switch(id){
			// loading messages
			case 0:
				progress = new Dialog(this);
				progress.setTitle(R.string.loading_game_conv);
				break;
			// sending a message
			case 1:
				progress = new Dialog(this);
				progress.setTitle(R.string.sending_message);
				break;
		}		
		return progress;
	}
	
	public void onPause() {
		super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws.
        this.unregisterReceiver(this.gameMessageReceiver);
	}
	
	public void onResume(){
		super.onResume();
		
		// Loading first sets gameId from the intent before the receiver is registered, so the
		// receiver never compares against an unset id.
		loadMessages(true);

        IntentFilter intentFilter = new IntentFilter(BroadcastAction.GAME_MSG.getActionName());
        // Priority 2 places this receiver ahead of lower-priority receivers for the same action,
        // so it can abort the broadcast.
        intentFilter.setPriority(2);
        this.registerReceiver(this.gameMessageReceiver, intentFilter);
	}

}
