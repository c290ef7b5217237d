/*
 * Shows a prompt asking the player to review the app, with three choices that each end by
 * dismissing the dialog. Choosing to review logs an analytics event and, outside Amazon builds,
 * records a free armored chess set for the player on the web service through a background task. It
 * then marks the player as reviewed and opens the store page. Every dismissal goes through the
 * overridden dismiss, which calls the registered DismissListener afterwards, so a host can react
 * whichever button closed the dialog.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v1.request.RecordPromoChessSetPurchaseRequest;
import com.ep.common.chessmates.v1.response.RecordPromoChessSetPurchaseResponse;
import com.ep.common.game.util.ChessSetEnum;
import com.obvelio.chessmatesfree.ChessMatesApplication;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.util.AppConstants;
import com.obvelio.chessmatesfree.util.AppStore;
import com.obvelio.chessmatesfree.util.AppUtil;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ReviewDialog extends Dialog {
	private ImageView ratingImage;
    private Button reviewButton;
    private Button noThanksButton;
    private Button remindLaterButton;
    private TextView reviewText;
    
    private Context context;
    /**
     * Optional; when null, dismissing only closes the dialog.
     */
    private DismissListener dismissListener;
    
    /**
     * Inflates the layout and wires the buttons immediately, so the views exist as soon as the
     * dialog is constructed.
     */
    public ReviewDialog(Context context) {
        super(context);
        this.context = context;
        this.setContentView(R.layout.review_dialog);
        this.setTitle(R.string.review_title);
        initViews();
    }
    
    private void initViews() {
        reviewText = (TextView) findViewById(R.id.reviewTV);
        // Amazon builds swap the prompt text; other stores keep the layout's default label.
        if (AppConstants.storeSource == AppStore.AMAZON){
        	reviewText.setText(R.string.amazon_review_lbl);
        }
        
        ratingImage = (ImageView) findViewById(R.id.dialogRating);
        // Tapping the rating image acts the same as the review button.
        ratingImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onReviewClicked();
            }
        });
        
        reviewButton = (Button) findViewById(R.id.dialogReviewBtn);
        reviewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onReviewClicked();
            }
        });
        
        noThanksButton = (Button) findViewById(R.id.dialogNoThanksBtn);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onNoThanksClicked();
            }
        });
        
        remindLaterButton = (Button) findViewById(R.id.dialogRemindMeLaterBtn);
        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onRemindLaterClicked();
            }
        });
        
    }

    private void onReviewClicked() {
    	ChessMatesApplication application = (ChessMatesApplication) getContext().getApplicationContext();
		Tracker tracker = application.getTracker();
		tracker.send(
			new HitBuilders.EventBuilder()
			    .setCategory("game_interaction")
			    .setAction("review_game")
			    .build());
    	
    	// Session and player id come from the app's private preferences; when they are absent, the
    	// fallback values are passed into the request unchanged.
    	SharedPreferences settings = context.getSharedPreferences("ChessFriendsFreePreferences", Context.MODE_PRIVATE);
		String sessionId = settings.getString("sessionId", "");
		Integer playerId = settings.getInt("playerId", 0); 
		
		// Record purchase of skin
		// granted to player for rating app
		if (AppConstants.storeSource != AppStore.AMAZON){
			// Built on the UI thread from the values read above; only the network call runs in the
			// background task.
			RecordPromoChessSetPurchaseRequest request = new 
				RecordPromoChessSetPurchaseRequest(sessionId, playerId, ChessSetEnum.ARMORED.getChessSetId());
			RecordPurchaseTask task = new RecordPurchaseTask();
			task.execute(request);
		}
		
		// Mark player as reviewed
		AppUtil.markPlayerReviewed(context);
		// Dismissed before the store page opens, so the listener runs while this method is still
		// executing.
		dismiss();
		
	    // The store object supplies the URL, so the same code opens whichever store page matches
	    // the build.
	    String url = AppConstants.storeSource.getStoreUrl(context);
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }
    
    /**
     * Declining sets the same reviewed flag as reviewing, but without the reward request or the
     * store visit.
     */
    private void onNoThanksClicked() {
		AppUtil.markPlayerReviewed(context);
		dismiss();    	
    }
    
    /**
     * Calls resetPlayerMoves instead of marking the player reviewed, then closes.
     */
    private void onRemindLaterClicked() {
    	AppUtil.resetPlayerMoves(context);
    	dismiss();
    }
    
    public void setDismissListener(DismissListener dismissListener) {
    	this.dismissListener = dismissListener;
    }
    
    @Override
    public void dismiss() {
    	// The base dismiss runs first, then the listener, so the listener sees an already closed
    	// dialog. Every caller of dismiss, including all three button handlers, triggers it.
    	super.dismiss();
    	if (dismissListener != null) {
    		dismissListener.onDismiss();
    	}
    }
    
    /**
     * Sends the promo purchase request off the UI thread; only the first request passed to execute
     * is used.
     */
    class RecordPurchaseTask extends AsyncTask<RecordPromoChessSetPurchaseRequest, Integer, RecordPromoChessSetPurchaseResponse> {
		@Override
		protected RecordPromoChessSetPurchaseResponse doInBackground(RecordPromoChessSetPurchaseRequest... requests) {
			return recordPromoPurchase(requests);
		}
		
		protected RecordPromoChessSetPurchaseResponse recordPromoPurchase(RecordPromoChessSetPurchaseRequest... requests) {
            ChessMatesWebServiceClient webServiceClient = ChessMatesWebServiceClient.getInstance();
            RecordPromoChessSetPurchaseRequest request = requests[0];
            return webServiceClient.call(
        		ChessMatesWebServiceMethodEnum.RECORD_PROMO_CHESS_SET_PURCHASE,
        		request, RecordPromoChessSetPurchaseResponse.class);
		}

		@Override
		protected void onPostExecute(RecordPromoChessSetPurchaseResponse response) {
            // Runs on the UI thread; a service error is shown as a short toast, while success
            // shows nothing.
            if (response.hasError()) {
				Toast.makeText(context, response.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
		}
    }
}
