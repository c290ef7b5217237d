/*
 * Draws an 8x8 chess board with rank and file labels, player captions and square highlights, and
 * turns touches into piece selection, dragging and move requests. onSizeChanged sizes the squares
 * from the view's shorter side. onDraw then places the board and stores its edges in fields. rowAt
 * and columnAt map touch points back to squares using those stored edges, so touch mapping relies
 * on a draw after the last resize. The selected row and column are shared by drawing and touch
 * handling, and all game rules and piece state sit behind BoardCallbacks.
 */
package com.obvelio.chessmatesfree.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.board.PieceView;
import com.obvelio.chessmatesfree.util.AppUtil;

public class BoardView extends View {
    private static final String LOG_TAG = "ChessMates.GameBoard";

    private final Context context;
    private final BoardCallbacks callbacks;
    /**
     * Row and column of the selected square; -1 in either means no selection, which is what
     * hasSelection tests.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;
    private float playerTextSize;
    private float rankFileTextSize;
    /**
     * Square size and half-square insets in pixels, set only by onSizeChanged and 0 before the
     * first size change.
     */
    public float squareWidth;
    public float squareHeight;
    public float insetX;
    public float insetY;
    /**
     * Board edges in pixels, recomputed at the start of every onDraw and read by rowAt and
     * columnAt for touch mapping.
     */
    private float boardLeft;
    private float boardTop;
    private float boardRight;
    private float boardBottom;
    private Paint darkSquarePaint;
    private Paint lightSquarePaint;
    private Paint playerTextPaint;
    private Paint rankPaint;
    private Paint filePaint;
    private Paint checkPaint;
    private Paint selectedPaint;
    private Paint validMovePaint;
    private Paint previousMovePaint;
    /**
     * Affects only the rank and file labels; the row and column values passed to the callbacks are
     * the same either way.
     */
    private boolean flipped;
    private Drawable topBackground;
    private Drawable bottomBackground;
    /**
     * Radius 6 for every corner (x and y pairs for four corners), shared by the square shape and
     * the highlight shape.
     */
    private float[] cornerRadii = new float[]{ 6, 6, 6, 6, 6, 6, 6, 6 };
    private ShapeDrawable highlightShape;
    private ShapeDrawable squareShape;

    public BoardView(Context context, BoardCallbacks callbacks, boolean flipped) {
        super(context);
        this.context = context;
        this.callbacks = callbacks;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
        Resources res = context.getResources();
        topBackground = res.getDrawable(R.drawable.list_seperator_background);
        bottomBackground = res.getDrawable(R.drawable.list_seperator_background);
                
        this.flipped = flipped;
        
        initPaint();
    }
           
    @Override
    public void invalidate() {
    	super.invalidate();
    }

	private boolean hasSelection() {
		return selectedRow >= 0 && selectedColumn >= 0;
	}
	
	private void clearSelection() {
		selectedRow = -1;
		selectedColumn = -1;
	}

    /**
     * Initializes the Paint objects.
     */
    private void initPaint() {
        float density = this.getResources().getDisplayMetrics().density;
       
        playerTextSize = getResources().getDimensionPixelSize(R.dimen.chess_mates_game_player_text_size);
        rankFileTextSize = getResources().getDimensionPixelSize(R.dimen.chess_mates_game_rank_file_text_size);
                
        darkSquarePaint = new Paint();
        darkSquarePaint.setColor(getResources().getColor(R.color.darkSqr));
        // Vertical gradient over 60 units from the alternate dark colour to the dark colour; CLAMP
        // keeps the end colour beyond that range.
        darkSquarePaint.setShader(new LinearGradient(0, 0, 0, 60,
        		getResources().getColor(R.color.darkAltSqr),
        		getResources().getColor(R.color.darkSqr),
        		Shader.TileMode.CLAMP));
                
        lightSquarePaint = new Paint();
        lightSquarePaint.setColor(getResources().getColor(R.color.lightSqr));
        lightSquarePaint.setShader(new LinearGradient(0, 0, 0, 60,
        		getResources().getColor(R.color.lightSqr),
        		getResources().getColor(R.color.lightAltSqr),
        		Shader.TileMode.CLAMP));
        
        playerTextPaint = new Paint();
        playerTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        playerTextPaint.setTextSize(playerTextSize);
        playerTextPaint.setAntiAlias(true);
        playerTextPaint.setColor(getResources().getColor(R.color.black));
        
        rankPaint = new Paint();
        rankPaint.setColor(getResources().getColor(R.color.rankFont)); 
        rankPaint.setAntiAlias(true);
        rankPaint.setTypeface(Typeface.DEFAULT_BOLD);
        rankPaint.setTextSize(rankFileTextSize);
        
        filePaint = new Paint();
        filePaint.setColor(getResources().getColor(R.color.fileFont));
        filePaint.setAntiAlias(true);
        filePaint.setTypeface(Typeface.DEFAULT_BOLD);
        filePaint.setTextSize(rankFileTextSize);
        
        checkPaint = new Paint();
        checkPaint.setColor(getResources().getColor(R.color.check_background));
        
        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor(R.color.selected_piece_background));
        
        validMovePaint = new Paint();
        validMovePaint.setColor(getResources().getColor(R.color.valid_move_background));
        
        // Two shapes are kept because squares set a shader on their paint; a shared shape would
        // carry that shader into highlights, which set only a colour.
        highlightShape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        squareShape = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        
        previousMovePaint = new Paint();
        previousMovePaint.setColor(getResources().getColor(R.color.previous_move_background));
        
    }

        
    @Override
    protected void onDraw(Canvas canvas) {
    	    	
    	// Edges are recomputed on every draw, so a change of orientation or size is picked up
    	// without waiting for another callback.
    	boardLeft = getBoardLeft();
    	boardTop = getBoardTop();
        boardRight = getBoardRight();
        boardBottom = getBoardBottom();
    	
        // In landscape boardTop is 0 and boardBottom is the view height, so both strips have zero
        // height.
        topBackground.setBounds(0, 0, (int) boardRight, (int) boardTop);
        topBackground.draw(canvas);
        bottomBackground.setBounds((int) boardLeft, (int) boardBottom, (int) boardRight, getHeight()); 
        bottomBackground.draw(canvas);

        Paint activeSquare = lightSquarePaint;

        // Baselines: the opponent caption sits one text size below the top, the own caption one
        // text size below the board's bottom edge.
        canvas.drawText(callbacks.getPlayerName() + ": ", 20, playerTextSize, playerTextPaint);
        canvas.drawText("You: ", 20, playerTextSize + boardBottom, playerTextPaint);
        
        
        //draw the light and dark squares and the coordinates
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                int xPos = Float.valueOf(boardLeft + (column * squareWidth)).intValue();
                int yPos = Float.valueOf(boardTop + (row * squareHeight)).intValue();
                
                // Each square is inset 2 pixels on every side, leaving a 4 pixel gap between
                // neighbouring squares.
                squareShape.setBounds(xPos + 2, yPos + 2, (int) squareWidth + xPos - 2, (int) squareHeight + yPos - 2);
                squareShape.getPaint().setColor(activeSquare.getColor());
                squareShape.getPaint().setShader(activeSquare.getShader());
                squareShape.draw(canvas);
                
                if (column == 0) {
                	canvas.drawText(rankLabel(row), xPos + 5, yPos + squareHeight - 5, rankPaint);
                }

                if (row == 0) {
                	canvas.drawText(fileLabel(column), xPos + 5, yPos + rankFileTextSize, filePaint);
                }

                // Colour alternates per column; eight toggles bring the row back to its starting
                // colour, so the extra toggle after the row makes the next row start with the
                // other one. Example: (0,0) light, (0,1) dark, (1,0) dark.
                activeSquare = activeSquare == darkSquarePaint ? lightSquarePaint : darkSquarePaint;
            }
            activeSquare = activeSquare == darkSquarePaint ? lightSquarePaint : darkSquarePaint;

        }
        
        PieceView square;
        //Now draw the square highlights.
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                int xPos = Float.valueOf(boardLeft + (column * squareWidth)).intValue();
                int yPos = Float.valueOf(boardTop + (row * squareHeight)).intValue();
                
                // The selected square is skipped here and drawn after the loop so no other
                // highlight covers it.
                if (row == selectedRow && column == selectedColumn) {
                	continue;
                }
                
                square = callbacks.getSquare(row, column);
                // A check highlight takes precedence over the last-move highlight; a valid-move
                // highlight below is painted over either.
                if (callbacks.isInCheck(square)) {
                	drawSquare(canvas, checkPaint, square);
                } else if (callbacks.isLastMove(row, column)) {
                	drawSquare(canvas, previousMovePaint, square);
                }
                //highlight the valid moves of the selected piece when that option is enabled
                if (AppUtil.isShowAvailableMovesEnabled(context) && hasSelection() 
                		&& (callbacks.isPseudoLegalMove(selectedRow, selectedColumn, row, column) 
                		|| callbacks.isLegalMove(selectedRow, selectedColumn, row, column))) {
                	drawSquare(canvas, validMovePaint, square);
                }
            }
        }
               
        if (hasSelection()) {
        	square = callbacks.getSquare(selectedRow, selectedColumn);
        	if (square.isDrawable()) {
        		drawSquare(canvas, selectedPaint, square);
        	}
        }
    }
        
	/**
	 * Positions the highlight from the piece view's initial coordinates, not from a row and
	 * column, with the same 2 pixel inset as the squares.
	 */
	private void drawSquare(Canvas canvas, Paint paint, PieceView square) {
		highlightShape.setBounds(square.getInitX() + 2, square.getInitY() + 2,
				square.getInitX() + (int) squareWidth - 2,
				square.getInitY() + (int) squareHeight - 2);
		highlightShape.getPaint().setColor(paint.getColor());
		highlightShape.draw(canvas);
	}
       


	private boolean isPortrait() {
        return (this.getResources().getConfiguration().orientation 
                == Configuration.ORIENTATION_PORTRAIT);
    }
        
        
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Both dimensions come from the shorter side so squares stay square. Example: a 480 by 800
        // view gives 60 pixel squares and 30 pixel insets.
        int minDimension = width < height ? width : height;
        
        float flminDimension = new Float(minDimension).floatValue();
        
        squareWidth = flminDimension / 8.0f;
        squareHeight = flminDimension / 8.0f;
        insetX = flminDimension / 16.0f;
        insetY = flminDimension / 16.0f;
        
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        
        invalidate();
        
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true and ends in a redraw, so the view keeps receiving the whole
		// gesture.
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		int newRow, newColumn;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d(LOG_TAG, "Touch Event: DOWN");
			// With nothing selected a tap selects only if canSelect allows it; a tap off the board
			// passes -1 coordinates to canSelect.
			if (!hasSelection()) {
				int row = rowAt(y);
				int column = columnAt(x);
				if (callbacks.canSelect(row, column)) {
					selectedRow = row;
					selectedColumn = column;
				}
			} else {
				newRow = rowAt(y);
				newColumn = columnAt(x);

				// Tapping the selected square again keeps the selection; break still falls through
				// to the redraw after the switch.
				if (newRow == selectedRow && newColumn == selectedColumn) {
					break;
				}

				// Legal is tested before pseudo-legal, so a move passing both goes through
				// movePieceWithFlags with both flags false; a tap on any other square drops the
				// selection.
				if (callbacks.isLegalMove(selectedRow, selectedColumn, newRow, newColumn)) {
					callbacks.movePieceWithFlags(selectedRow, selectedColumn, newRow, newColumn, false, false);
					clearSelection();
				} else if (callbacks.isPseudoLegalMove(selectedRow, selectedColumn, newRow, newColumn)) {
					callbacks.movePiece(selectedRow, selectedColumn, newRow, newColumn, false);
					clearSelection();
				} else {
					clearSelection();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d(LOG_TAG, "Touch Event: UP");
			// On release the move is tried at the release square; if neither test passes the
			// selection is kept and handed to selectSquare.
			if (hasSelection()) {
				newRow = rowAt(y);
				newColumn = columnAt(x);
				if (callbacks.isLegalMove(selectedRow, selectedColumn, newRow, newColumn)) {
					callbacks.movePieceWithFlags(selectedRow, selectedColumn, newRow, newColumn, false, false);
					clearSelection();
				} else if (callbacks.isPseudoLegalMove(selectedRow, selectedColumn, newRow, newColumn)) {
					callbacks.movePiece(selectedRow, selectedColumn, newRow, newColumn, false);
					clearSelection();
				} else {
					callbacks.selectSquare(selectedRow, selectedColumn);
				}
			}
            break;
		case MotionEvent.ACTION_MOVE:
			Log.d(LOG_TAG, "Touch Event: MOVE");
			if (hasSelection()) {
				PieceView piece = callbacks.getSquare(selectedRow, selectedColumn);
				
				// keep the dragged piece centred under the touch point
				int currentXPos = piece.getXPos();
				int currentYPos = piece.getYPos();
				currentXPos +=  (int) squareWidth;
				currentYPos +=  (int) squareHeight;
				
				// currentXPos ends as xPos plus half a square, so the new x is the touch x minus
				// half a square. Example: 60 pixel squares and a touch at x 200 put the piece at x
				// 170.
				currentXPos -= (int) squareWidth / 2;
				currentYPos -= (int) squareHeight / 2;
				
				piece.setPos(x - currentXPos + piece.getXPos(), y - currentYPos + piece.getYPos());
			}
		}
		invalidate();
		return true;
	}

	
	/**
	 * Scans eight horizontal bands from boardTop as set by the last draw; -1 above or below the
	 * board. Example: boardTop 160 and 60 pixel squares map y 230 to row 1.
	 */
	private int rowAt(final int y) {
		for (int row = 0; row < 8; row++) {
			int fromYPos = (int) (boardTop + (row * squareHeight));
			int toYPos = (int) (boardTop + (row * squareHeight) + squareHeight);
			if (y >= fromYPos && y < toYPos) {
				return row;
			}
		}
		return -1;
	}
        
	/**
	 * Same scan across columns from boardLeft; -1 left or right of the board.
	 */
	private int columnAt(final int x) {
		for (int column = 0; column < 8; column++) {
			int fromXPos = (int) (boardLeft + (column * squareWidth));
			int toXPos = (int) (boardLeft + (column * squareWidth) + squareWidth);

			if (x >= fromXPos && x < toXPos) {
				return column;
			}
		}
		return -1;
	}

    
    /**
     * Portrait pins the board to the left edge and centres it vertically; any other orientation
     * centres it horizontally from the top. Example: a 480 by 800 portrait view gives a top of 400
     * - 240 = 160.
     */
    private float getBoardLeft() {
    	return isPortrait() ? 0 : ((getWidth() / 2.0f) - (4 * squareWidth));
    }
    
    private float getBoardTop() {
    	return isPortrait() ? (getHeight() / 2.0f) - (4 * squareHeight) : 0;
    }
    
    private float getBoardRight() {
    	// In portrait the right edge is the full view width rather than left plus eight squares.
    	return isPortrait() ? getWidth() : ((getWidth() / 2.0f) + (4 * squareWidth));
    }
    
    private float getBoardBottom() {
    	return isPortrait() ? (getHeight() / 2.0f) + (4 * squareHeight) : getHeight();
    }
	
	/**
	 * Flipped reverses the letters so column 0 reads h; a column outside 0 to 7 gets no letter.
	 */
	private String fileLabel(int column) {
		String label = "";
		
		if (flipped) {
			switch (column) {
			case 0:
				label = "h";
				break;
			case 1:
				label = "g";
				break;
			case 2:
				label = "f";
				break;
			case 3:
				label = "e";
				break;
			case 4:
				label = "d";
				break;
			case 5:
				label = "c";
				break;
			case 6:
				label = "b";
				break;
			case 7:
				label = "a";
				break;
			}

		} else {
			switch (column) {
			case 0:
				label = "a";
				break;
			case 1:
				label = "b";
				break;
			case 2:
				label = "c";
				break;
			case 3:
				label = "d";
				break;
			case 4:
				label = "e";
				break;
			case 5:
				label = "f";
				break;
			case 6:
				label = "g";
				break;
			case 7:
				label = "h";
				break;
			}
		}
		return label;
	}
	
	private String rankLabel(int row) {
		// Unflipped, row 0 is rank 8; flipped, row 0 is rank 1.
		return flipped ? String.valueOf(row + 1) : String.valueOf(8 - row);
	}

}
