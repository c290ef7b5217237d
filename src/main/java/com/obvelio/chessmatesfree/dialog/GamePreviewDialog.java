/*
 * Shows a read-only preview of a chess set on a fixed board. onResume reads the set id from the
 * intent and posts setupBoard to the board layout, so sizes are read after layout. setupBoard
 * builds a ClientGame with a hard-coded board string and the chosen set, adds a BoardView, parses
 * the string into an 8x8 PieceView grid and places each drawable piece by the layout's size. As
 * BoardCallbacks it answers getSquare from that grid; every move and selection callback is empty
 * or returns false.
 */
package com.obvelio.chessmatesfree.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ep.common.game.util.ChessSetEnum;
import com.ep.common.game.v1.ClientGame;
import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.AnalyticsActivity;
import com.obvelio.chessmatesfree.activity.BoardCallbacks;
import com.obvelio.chessmatesfree.activity.BoardView;
import com.obvelio.chessmatesfree.board.PieceType;
import com.obvelio.chessmatesfree.board.PieceView;
import com.obvelio.chessmatesfree.board.Team;
import com.obvelio.chessmatesfree.skin.ChessSkin;

public class GamePreviewDialog extends AnalyticsActivity implements BoardCallbacks {

	private Button closeButton;
	private TextView statusText;
	private RelativeLayout boardLayout;

	private BoardView boardView;

	private ClientGame game;
	private ChessSkin marketSkin;
	private ChessSetEnum chessSet;
	private Team playerColor;
	/**
	 * Filled by parseBoard and read by getSquare and placePieces; row index is the first
	 * dimension.
	 */
	private PieceView[][] squares;
	/**
	 * Set equal to pieceWidth, so each square is a square.
	 */
	private int pieceSize;
	private int pieceWidth;

	public GamePreviewDialog() {
		super("/GamePreview");
	}

	/**
	 * The string holds rows split by "|", cells by "," and code and value by ":". The grid is
	 * fixed at 8x8, so more than eight rows or columns throw, and placePieces reads all 64 cells.
	 * A cell without ":" gets the value "0".
	 */
	private PieceView[][] parseBoard(String boardString) {

		PieceView[][] squareArr = new PieceView[8][8];

		String[] rows = boardString.split("\\|");

		for (int i = 0; i < rows.length; i++) {
			String[] cols = rows[i].split(",");

			for (int j = 0; j < cols.length; j++) {
				String[] squareData = cols[j].split(":");

				squareArr[i][j] = new PieceView(this,
						PieceType.fromCode(squareData[0]), this.chessSet,
						squareData.length == 2 ? squareData[1] : "0");
			}
		}
		return squareArr;
	}

	private void bindViews() {

		statusText = (TextView) findViewById(R.id.previewStatusTxt);
		statusText.setText(R.string.preview_txt);
		boardLayout = (RelativeLayout) findViewById(R.id.gamePreview);

		closeButton = (Button) findViewById(R.id.previewCloseBtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}

	private void closeDialog() {
		finish();
	}

	private void setupBoard() {
		this.game = createGame();
		this.chessSet = this.game.getPlayerSkin();
		this.playerColor = Team.WHITE;

		this.boardView = new BoardView(this, this, this.playerColor
				.equals(Team.BLACK));
		// setupBoard runs on every resume; clearing first stops pieces and board views from
		// stacking up.
		this.boardLayout.removeAllViews();
		this.boardLayout.addView(this.boardView);

		this.boardView.requestFocus();

		loadBoard();
	}

	private ClientGame createGame() {
		ClientGame gm = new ClientGame();
		// Eight "|" rows of eight "code:value" cells in the format parseBoard reads; the first two
		// and last two rows hold pieces and the middle four are all EM.
		gm.setGameBoard("BR:0,BN:0,BB:0,BQ:0,BK:0,BB:0,BN:0,BR:0|BP:0,BP:0,BP:0,BP:0,BP:0,BP:0,BP:0,BP:0|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0|EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0,EM:0|WP:0,WP:0,WP:0,WP:0,WP:0,WP:0,WP:0,WP:0|WR:0,WN:0,WB:0,WQ:0,WK:0,WB:0,WN:0,WR:0");
		// marketSkin must be set before this call, which onResume does before posting setupBoard.
		gm.setPlayerSkin(ChessSetEnum.getChessSetById(marketSkin.getId()));
		return gm;
	}

	private void loadBoard() {
		this.squares = parseBoard(game.getGameBoard());

		placePieces();

	}

	private void placePieces() {
		this.pieceWidth = computePieceWidth();
		this.pieceSize = pieceWidth;

		Log.d("GAME_PREVIEW", "Piece Width: " + pieceWidth);
		// Offsets use pieceWidth and pieceSize, so they must be computed after those fields are
		// set just above.
		int x_offset = computeOffsetX();
		int y_offset = computeOffsetY();

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				PieceView p = getSquare(i, j);

				// Column j gives x and row i gives y; e.g. with 90px pieces and a y offset of 140,
				// row 1 column 2 sits at (180, 230).
				p.setInitPos(j * this.pieceWidth + x_offset, i * this.pieceSize + y_offset);
				p.setImgSize(this.pieceWidth, this.pieceSize);
				// Only drawable pieces become views; they are added after the BoardView and so sit
				// on top of it.
				if (p.isDrawable()) {
					this.boardLayout.addView(p);
				}
			}
		}
	}

	/**
	 * One eighth of the shorter side, so the board fits both ways: a 720x1000 layout gives 720 / 8
	 * = 90.
	 */
	private int computePieceWidth() {
		return getBoardWidth() < getBoardHeight() ? (getBoardWidth() / 8)
				: (getBoardHeight() / 8);
	}

	private int computeOffsetX() {
		// In landscape the board is centred horizontally: width 1280 with 87px pieces gives 640 -
		// 348 = 292.
		return isPortrait() ? 0 : ((getBoardWidth() / 2) - (4 * this.pieceWidth));
	}

	private int computeOffsetY() {
		// In portrait the board is centred vertically: height 1000 with 90px pieces gives 500 -
		// 360 = 140.
		return isPortrait() ? ((getBoardHeight() / 2) - (4 * this.pieceSize)) : 0;
	}

	private boolean isPortrait() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private int getBoardWidth() {
		return this.boardLayout.getWidth();
	}

	private int getBoardHeight() {
		return this.boardLayout.getHeight();
	}

	/**
	 * 
	 * 
	 * 
	 * BoardCallback interface methods
	 */

	@Override
	public PieceView getSquare(int row, int col) {
		// BoardView reads pieces through this; it works only after loadBoard has filled squares.
		return this.squares[row][col];
	}

	@Override
	public void movePiece(int startRow, int startColumn, int endRow, int endColumn, boolean promotePawn) {

	}

	@Override
	public void movePieceWithFlags(int startRow, int startColumn, int endRow, int endColumn, boolean promotePawn,
			boolean playerMove) {

	}

	@Override
	public boolean isLegalMove(int startRow, int startColumn, int endRow, int endColumn) {
		return false;
	}

	@Override
	public boolean isInCheck(PieceView pieceView) {
		return false;
	}

	@Override
	public void selectSquare(int row, int column) {

	}

	@Override
	public boolean isPseudoLegalMove(int startRow, int startColumn, int endRow, int endColumn) {
		return false;
	}

	@Override
	public boolean canSelect(int row, int column) {
		return false;
	}

	@Override
	public boolean isLastMove(int row, int column) {
		return false;
	}

	@Override
	public String getPlayerName() {
		// The preview always shows this fixed name.
		return "Opponent";
	}

	/**
	 * 
	 * 
	 * 
	 * Default overridden methods
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("ChessMates.GamePreview", "onCreate");

		// Load View
		setContentView(R.layout.game_preview);
		// The dialog window wraps its content, which leaves the weighted board no height. Filled
		// before the first layout, the board has its size by the time setupBoard runs.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Bind Views
		bindViews();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without the extra, set id 1 is used.
		this.marketSkin = ChessSkin.fromId(getIntent().getIntExtra("MARKET_SKIN_ID", 1));

		// Posting to boardLayout defers setupBoard until after that view's pending layout pass, so
		// getWidth and getHeight give real sizes rather than 0.
		boardLayout.post(new Runnable() {
			@Override
			public void run() {
				setupBoard();
			}
		});

	}

}
