/*
 * Shows a game's moves as PGN text and lets the user save it to external storage or email it as an
 * attachment. onCreate reads GAME_ID, then requestGameInfo sends the stored session and player ids
 * and the last locally stored move id to GET_GAME_INFO on a background task. On success the
 * returned game is kept and buildPgn combines it with the moves stored for that game and the saved
 * username, shows the text and enables both buttons. Saving and emailing both write the file
 * through savePgnFile, which returns its path or null on failure.
 */
package com.obvelio.chessmatesfree.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ep.common.chessmates.v2.request.GetGameInfoRequest;
import com.ep.common.chessmates.v2.response.GetGameInfoResponse;
import com.ep.common.game.v1.PreviousMove;
import com.ep.common.game.v2.ClientGame;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.AnalyticsActivity;
import com.obvelio.chessmatesfree.db.PreviousMoveStore;
import com.obvelio.chessmatesfree.pgn.PgnBuilder;
import com.obvelio.chessmatesfree.ws.client.ChessMatesWebServiceClient;
import com.obvelio.chessmatesfree.ws.client.method.ChessMatesWebServiceMethodEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PGNViewer extends AnalyticsActivity {

	/**
	 * Read from the GAME_ID extra; 0 when the extra is absent.
	 */
	private Integer gameId;
	private TextView pgnView;
	private Button savePgnButton;
	private Button emailPgnButton;

	/**
	 * Set only by handleInfoResponse; buildPgn, buildFileName and buildEmailSubject all read it.
	 */
	private ClientGame game;
	/**
	 * Stays null until buildPgn runs, which is why the save and email buttons start disabled.
	 */
	private String pgnText;

	public PGNViewer() {
		super("/PGNViewer");
	}

	private List<PreviousMove> loadMoves(Integer gameId) {
		PreviousMoveStore pmStore = new PreviousMoveStore(this);
		// The store is closed in finally, so it is released even if the query throws.
		pmStore.openForRead();
		try {
			return pmStore.getMovesForGameAsc(gameId);
		} finally {
			pmStore.close();
		}
	}

	private Integer loadStoredId(Integer gameId) {
		PreviousMoveStore pmStore = new PreviousMoveStore(this);
		pmStore.openForRead();
		try {
			return pmStore.getLastMoveId(gameId);
		} finally {
			pmStore.close();
		}
	}

	private void bindViews() {
		this.gameId = getIntent().getIntExtra("GAME_ID", 0);

		pgnView = (TextView) findViewById(R.id.pgnTxt);
		// When GAME_ID is absent the loading text is not shown, but the info request is still
		// sent.
		if (this.gameId != null && this.gameId != 0) {
			pgnView.setText("Loading . . .");
		}

		savePgnButton = (Button) findViewById(R.id.savePgnBtn);
		savePgnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveResult();
			}
		});
		// Save and email wait for the PGN, which buildPgn makes once the game info has arrived.
		savePgnButton.setEnabled(false);

		emailPgnButton = (Button) findViewById(R.id.emailPgnBtn);
		emailPgnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailPgn();
			}
		});
		emailPgnButton.setEnabled(false);
	}

	private void emailPgn() {
		// save file
		String pgnFile = savePgnFile();

		// build intent
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, buildEmailSubject());
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Attached is the PGN file.");

		File file = pgnFile != null ? new File(pgnFile) : null;
		// If the file is missing or unreadable the user sees a toast and the whole activity
		// closes.
		if (file == null || !file.exists() || !file.canRead()) {
			Toast.makeText(this, "Attachment Error", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		Uri uri = Uri.fromFile(file);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(emailIntent, "Send PGN email..."));

	}

	private void showSaveResult() {
		String path = savePgnFile();
		if (path == null) {
			showError("The PGN file could not be written.");
			return;
		}

		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setCancelable(true);
		d.setTitle("PGN Export Finished.");
		d.setMessage("Your PGN file has been created on your SDCard at the following location.\n"
				+ path);
		d.create().show();
	}

	private void buildPgn() {
		// Without a game nothing is built and both buttons stay disabled.
		if (game != null) {
			SharedPreferences prefs = getSharedPreferences(
					"ChessFriendsFreePreferences", MODE_PRIVATE);
			// Falls back to an empty username when none is stored.
			String savedUser = prefs.getString("username", "");

			PgnBuilder pgnBuilder = new PgnBuilder(loadMoves(gameId), game,
					savedUser);
			pgnText = pgnBuilder.toPgn();
			pgnView.setText(pgnText);
			savePgnButton.setEnabled(true);
			emailPgnButton.setEnabled(true);
		}
	}

	private String savePgnFile() {
		File dirFile = new File(Environment.getExternalStorageDirectory(),
				"ChessMates");

		if (!dirFile.exists()) {
			// The result of mkdirs is not checked; if the folder can't be made, the write below
			// fails and null is returned.
			dirFile.mkdirs();
		}

		// E.g. game 42 saves as "game_42_<yyyyMMdd>.pgn"; a second save the same day opens the
		// same name, and FileOutputStream without append replaces its contents.
		File pgnFile = new File(dirFile, buildFileName());
		FileOutputStream fos = null;
		String path = null;

		try {
			fos = new FileOutputStream(pgnFile);
			fos.write(pgnText.getBytes("UTF-8"));
			// path is set only after the write succeeds, so it stays null on any failure and the
			// method returns null.
			path = pgnFile.getCanonicalPath();
		} catch (Exception e) {
			Log.e("PGNViewer", "Error writing pgn file.", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					Log.e("PGNViewer", "Error closing pgn file.", ioe);
				}
			}
		}
		if (path == null) {
			return null;
		}

		// Tell sd to index it.
		MediaScannerConnection.scanFile(this, new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});

		return path;
	}

	private void requestGameInfo() {
		String sessionId = getSessionId();
		Integer playerId = getPlayerId();
		// The id of the last move stored locally for this game goes into the request with the
		// session and player ids.
		Integer lastId = loadStoredId(gameId);

		GetGameInfoRequest infoRequest = new GetGameInfoRequest(sessionId,
				gameId, playerId, lastId);
		GameInfoTask infoTask = new GameInfoTask();
		infoTask.execute(infoRequest);
	}

	private String getSessionId() {
		SharedPreferences settings = getSharedPreferences(
				"ChessFriendsFreePreferences", MODE_PRIVATE);
		return settings.getString("sessionId", null);
	}
	private Integer getPlayerId() {
		SharedPreferences settings = getSharedPreferences(
				"ChessFriendsFreePreferences", MODE_PRIVATE);
		return settings.getInt("playerId", 0);
	}

	/**
	 * The date is formatted in the device's default locale and time zone.
	 */
	private String buildFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return "game_" + this.game.getGameId() + "_"
				+ sdf.format(new Date()) + ".pgn";
	}

	private String buildEmailSubject() {
		return "PGN Export Game#" + this.game.getGameId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pgn_viewer);

		bindViews();

		requestGameInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class GameInfoTask extends
			AsyncTask<GetGameInfoRequest, Void, GetGameInfoResponse> {

		@Override
		protected GetGameInfoResponse doInBackground(
				GetGameInfoRequest... params) {
			return callInfoService(params);
		}

		@Override
		protected void onPostExecute(GetGameInfoResponse response) {
			// onPostExecute runs on the main thread, so handleInfoResponse may update views.
			handleInfoResponse(response);
		}

		protected GetGameInfoResponse callInfoService(
				GetGameInfoRequest... params) {
			// Only the first request is used; requestGameInfo passes exactly one.
			GetGameInfoRequest req = params[0];
			ChessMatesWebServiceClient client = ChessMatesWebServiceClient
					.getInstance();
			return client
					.call(ChessMatesWebServiceMethodEnum.GET_GAME_INFO, req,
							GetGameInfoResponse.class);
		}

		protected void handleInfoResponse(GetGameInfoResponse response) {
			// On error the text keeps its "Loading" message and both buttons stay disabled.
			if (response.hasError()) {
				PGNViewer.this.showError(response.getError().getMessage());
			} else {
				PGNViewer.this.game = response.getGame();
				buildPgn();
			}
		}
	}

}
