/*
 * Lets the player pick a chess set for a game, as an activity built on the purchase screen base.
 * On creation, and again through onPurchaseRecorded, it asks the web service for the player's
 * owned sets in a background task and adds the generic set. It then fills a gallery with one entry
 * per skin, each flagged as owned or not. The gallery stays hidden until the first response
 * arrives. Starting the game with an enabled skin saves it as the default in shared preferences
 * and returns the game id and set id as an OK result; otherwise an alert is shown. Unlock buttons
 * either open the review dialog for the armor skin or start a purchase.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ep.common.chessmates.v1.request.GetOwnedChessSetsRequest;
import com.ep.common.chessmates.v1.response.GetOwnedChessSetsResponse;
import com.ep.common.game.util.ChessSetEnum;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.PurchaseActivity;
import com.obvelio.chessmatesfree.skin.ChessSkin;
import com.obvelio.chessmatesfree.skin.SkinOption;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppPreferences;
import com.obvelio.chessmatesfree.util.AppStore;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import java.util.ArrayList;
import java.util.List;

public class SkinSelectDialog extends PurchaseActivity {
	private Button startGameButton;
	private Gallery skinGallery;
	/**
	 * Filled only by applyOwnedChessSets; it starts empty, so the gallery has no items before the
	 * first fetch.
	 */
	private ArrayAdapter<SkinOption> skinAdapter;
	/**
	 * Read from the starting intent, with -1 when missing, and passed back unchanged in the
	 * result.
	 */
	private int gameId;
	
	public SkinSelectDialog() {
		super("/SkinSelect");
	}
	
	/**
	 * Builds one option per ChessSkin value in enum order, so gallery positions follow that order;
	 * ownership is decided by isOwned.
	 */
	private List<SkinOption> buildSkinItems(List<ChessSetEnum> ownedChessSets) {
		List<SkinOption> option = new ArrayList<SkinOption>(ChessSkin.values().length);
		for (ChessSkin skin : ChessSkin.values()) {
			boolean isOwned = isOwned(skin, ownedChessSets);
			option.add(new SkinOption(skin, isOwned));
		}
		return option;
	}
	
	private void openGamePreview(int marketChessSetId) {
		Intent intent = new Intent(SkinSelectDialog.this, GamePreviewDialog.class);
		intent.putExtra("MARKET_SKIN_ID", marketChessSetId);
		startActivity(intent);
	}
	
	/**
	 * A linear scan comparing ids with equals. Duplicates in the list make no difference, and an
	 * empty list marks every skin as unowned.
	 */
	private boolean isOwned(ChessSkin skin, List<ChessSetEnum> ownedChessSets) {
		for (ChessSetEnum chessSet : ownedChessSets) {
			if (chessSet.getChessSetId().equals(skin.getId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Must run after setContentView because it looks up views. The adapter's getView reads
	 * skinGallery, which is assigned below before the adapter is attached.
	 */
	private void setupViews() {
		skinAdapter = new ArrayAdapter<SkinOption>(this, R.layout.skin_list, new ArrayList<SkinOption>()) {
           @Override
           public View getView(int position, View convertView, ViewGroup parent) {
        	   final SkinOption option = getItem(position);
        
               // Recycled views are reused; every branch below resets visibility, background,
               // image, text and listeners, so no state from a previous item carries over.
               if (convertView == null) {
                  LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  convertView = inflater.inflate(R.layout.skin_list, null);
               }
               
               ImageView selectedImageView = (ImageView) convertView.findViewById(R.id.selectedCheckMark);
               // The highlight comes from the gallery's current selection, which is why the
               // selection listener redraws the adapter whenever it changes.
               if (skinGallery.getSelectedItemPosition() == position) {
            	   selectedImageView.setVisibility(View.VISIBLE);
            	   convertView.setBackgroundResource(R.drawable.selected_chess_set_background);
               }
               else {
            	   selectedImageView.setVisibility(View.INVISIBLE);
            	   convertView.setBackgroundResource(R.drawable.chess_set_background);
               }
               // set the drawable resource id on the image view
               
               ImageView img = (ImageView) convertView.findViewById(R.id.skinImage);
               img.setImageResource(option.getSkin().getSplashResId());
               
               TextView txt = (TextView) convertView.findViewById(R.id.skinItemTitle);
               txt.setText(option.getSkin().getName());
               
               Button unlockBtn = (Button) convertView.findViewById(R.id.unlockBtn);
               // The unlock button is shown only for options that are not enabled.
               unlockBtn.setVisibility((!option.isEnabled()) ? View.VISIBLE : View.INVISIBLE);
               unlockBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside Amazon builds, armor is unlocked through the review dialog instead
					// of a purchase. Any dismissal of that dialog, including "no thanks" or
					// "remind later", refetches owned sets through onPurchaseRecorded.
					if (option.getSkin().equals(ChessSkin.ARMOR) && 
						AppConstants.storeSource != AppStore.AMAZON) {
						ReviewDialog dlg = new ReviewDialog(SkinSelectDialog.this);
						dlg.setDismissListener(new DismissListener() {
							@Override
							public void onDismiss() {
								onPurchaseRecorded();
							}
						});
						dlg.show();
					} else {
						// startPurchase comes from the base activity.
						startPurchase(option);
					}
				}
               });
               
               Button previewBtn = (Button) convertView.findViewById(R.id.skinPreviewBtn);
               previewBtn.setOnClickListener(new View.OnClickListener() {
            	   @Override
   				    public void onClick(View v) {
            		   openGamePreview(option.getSkin().getId());
            	   }
               });
               // return the view
               return convertView;
           }
		};	
		
		
        skinGallery = (Gallery) findViewById(R.id.dialogSkinLV);
        skinGallery.setAdapter(skinAdapter);
        skinGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view,
			    int position, long id) {
        		// Redraws so the check mark and background move to the new selection.
        		skinAdapter.notifyDataSetChanged();
        	}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				skinAdapter.notifyDataSetChanged();				
			}
        });
        // Hidden until the owned sets load, so the user cannot pick from an empty or unflagged
        // list.
        skinGallery.setVisibility(View.GONE);
        
        startGameButton = (Button) findViewById(R.id.dialogStartGameBtn);
        startGameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseSelectedSkin();
			}
       });
	}
	
	private void chooseSelectedSkin() {
		// Null when the gallery has no selection, such as before the first load; the button then
		// does nothing.
		SkinOption option = (SkinOption) skinGallery.getSelectedItem();
        if (option != null) {
        	if (!option.isEnabled()) {
        		showSkinNotOwnedAlert();
        	} else {
        		SharedPreferences prefs = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
        		// commit writes synchronously, so the default is saved before the activity
        		// finishes, and the next load preselects this skin.
        		prefs.edit().putInt("default_skin", option.getSkin().getId()).commit();
        		Intent intent = new Intent();
        		intent.putExtra("game_id_extra", gameId);
        		intent.putExtra("chess_set_id_extra", option.getSkin().getId());
        		setResult(Activity.RESULT_OK, intent);
        		Log.d("SkinSelectDialog", "Calling finish with result OK");
        		finish();
        	}
        }
	}
	
	private void showSkinNotOwnedAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.skin_not_owned);
        builder.setMessage("You do not own the selected skin, please unlock it before continuing.");              
        builder.setNeutralButton(R.string.alert_dialog_ok, new android.content.DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {}
        });      
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	@Override
	public void onPurchaseRecorded() {
		SharedPreferences settings = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
		String sessionId = AppPreferences.getSessionId(settings);
		Integer playerId = AppPreferences.getPlayerId(settings);
		
		GetOwnedChessSetsRequest request = 
			new GetOwnedChessSetsRequest(sessionId, playerId);		
		OwnedSetsTask task = new OwnedSetsTask();
		task.execute(request);
	}
		
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chess_set_dialog);     
        setupViews();
        // Read after setupViews; it is only needed when the result is built.
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        
        // The first fetch reuses onPurchaseRecorded.
        onPurchaseRecorded();
    }
    
    /**
     * doInBackground fetches on a worker thread, and onPostExecute applies the result on the UI
     * thread, where the adapter and gallery may be touched.
     */
    class OwnedSetsTask extends AsyncTask<GetOwnedChessSetsRequest, Integer, GetOwnedChessSetsResponse> {
		@Override
		protected GetOwnedChessSetsResponse doInBackground(GetOwnedChessSetsRequest... requests) {
			return fetchOwnedChessSets(requests);
		}
		
		@Override
		protected void onPreExecute() {
			//nothing yet
		}
		
		@Override
		protected void onPostExecute(GetOwnedChessSetsResponse response) {
			applyOwnedChessSets(response);
		}
		
		/**
		 * Only the first request passed to execute is sent.
		 */
		protected GetOwnedChessSetsResponse fetchOwnedChessSets(GetOwnedChessSetsRequest... ownedSetsRequests) {
            ChessMatesWebServiceClient webServiceClient = ChessMatesWebServiceClient.getInstance();
            GetOwnedChessSetsRequest ownedSetsRequest = ownedSetsRequests[0];
            return webServiceClient.call(ChessMatesWebServiceMethodEnum.GET_OWNED_CHESS_SETS, 
        		ownedSetsRequest, GetOwnedChessSetsResponse.class);
		}
		
	    protected void applyOwnedChessSets(GetOwnedChessSetsResponse response) {
			if (response.hasError()) {
				// showError comes from the base activity; on error the gallery keeps its previous
				// contents and visibility.
				showError(response.getError().getMessage());
			}
			else {
				List<ChessSetEnum> ownedChessSets = response.getOwnedChessSets();
				// Adds to the response's own list, so the generic set is always treated as owned;
				// if it was already listed, the duplicate has no effect.
				ownedChessSets.add(ChessSetEnum.GENERIC); // default to one chess set owned
				List<SkinOption> skinOptions = buildSkinItems(ownedChessSets);
				skinAdapter.clear();
				
				// Position of chess set tab selected
				int pos = 0;
								
				// Default chess set id (stored locally and used
				// to display default skin selected)
				SharedPreferences prefs = getSharedPreferences("ChessFriendsFreePreferences", MODE_PRIVATE);
				// Falls back to AppConstants.defaultSkinId when no skin has been saved yet.
				int defaultChessSetId = prefs.getInt("default_skin", AppConstants.defaultSkinId);						
				Log.d("DEFAULT-SKIN", "Default Chess Set Id: " + defaultChessSetId + " current selected idx: " + skinGallery.getSelectedItemPosition());
				
				for (int i = 0; i < skinOptions.size(); i++) {
					SkinOption option = skinOptions.get(i);				    
				    skinAdapter.add(option);
				    // The last matching index wins, and if no skin matches, pos stays 0. For
				    // example, if the default id equals the third skin's id, pos becomes 2.
				    if (option.getSkin().getId() == defaultChessSetId) {
				    	pos = i;
				    }
				}					
				skinAdapter.notifyDataSetChanged();
				skinGallery.setVisibility(View.VISIBLE);
				// The default is applied only when nothing or the first item is selected. A
				// refresh after a purchase therefore keeps a selection the user moved elsewhere,
				// while position 0 is treated the same as no choice.
				if (skinGallery.getSelectedItemPosition() <= 0) {
					skinGallery.setSelection(pos);
				}
			}
	    }
    }
}
