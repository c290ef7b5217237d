/*
 * Shows one piece as an image on a board laid out in a RelativeLayout. Each view holds its piece
 * type, a moved flag, its start and current pixel positions, its size, and lists of target squares
 * for moves and captures. Every position or size change rebuilds the layout params, so the view
 * must sit in a RelativeLayout. Ids come from a counter shared by all instances.
 */
package com.obvelio.chessmatesfree.board;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ep.common.game.util.ChessSetEnum;

import java.util.ArrayList;
import java.util.List;

public class PieceView extends ImageView implements Cloneable {

	/**
	 * Each constructor takes the current value as the new id and then increments it, so ids start
	 * at 1.
	 */
	private static int instanceCount = 1;

	private PieceType chessPieceType;
	private int id; // unique id

	private int initX = 0, initY = 0;
	private int xPos = 0, yPos = 0;
	private int imgWidth = 0, imgHeight = 0;
	private List<Position> moves;
	private List<Position> captures;

	private boolean moved = false;
	private boolean drawable = true;
	private boolean scaled = false;

	public PieceView(Context context, PieceType pieceType, ChessSetEnum chessSet) {
		super(context);
		this.chessPieceType = pieceType;
		// EMPTY squares are marked not drawable but still get the empty-piece background.
		if (chessPieceType.equals(PieceType.EMPTY))
			this.drawable = false;
		this.setBackgroundResource(chessPieceType.getImageResource(chessSet));

		// No measure pass has run yet, so both sizes are 0 here until setImgSize supplies real
		// ones.
		this.imgWidth = getMeasuredWidth();
		this.imgHeight = getMeasuredHeight();

		this.id = instanceCount++;

		this.moves = new ArrayList<Position>();
		this.captures = new ArrayList<Position>();
	}

	public PieceView(Context context, PieceType pieceType, ChessSetEnum chessSet, String moved) {
		super(context);
		this.chessPieceType = pieceType;
		if (chessPieceType.equals(PieceType.EMPTY))
			this.drawable = false;
		// Only the exact string "1" counts as moved, which matches what getMoved writes.
		this.moved = (moved.equals("1"));
		this.setBackgroundResource(pieceType.getImageResource(chessSet));

		this.imgWidth = getMeasuredWidth();
		this.imgHeight = getMeasuredHeight();

		this.id = instanceCount++;

		this.moves = new ArrayList<Position>();
		this.captures = new ArrayList<Position>();
	}

	/**
	 * Replaces the layout params with new ones carrying the current size, and places the view at
	 * xPos, yPos as left and top margins.
	 */
	private void updateLayout() {
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(this.imgWidth, this.imgHeight);
		mLayoutParams.leftMargin = this.xPos;
		mLayoutParams.topMargin = this.yPos;
		this.setLayoutParams(mLayoutParams);
	}

	public static int getCount() {
		return instanceCount;
	}


	public void addMove(int x, int y) {
		this.moves.add(new Position(x, y));
	}

	public boolean hasMoves() {
		return this.moves.size() > 0;
	}

	/**
	 * Matches with Position.equals, so only x and y are compared.
	 */
	public boolean hasMove(Position pos) {
		for (Position position : this.moves) {
			if (position.equals(pos)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasCaptures() {
		return this.captures.size() > 0;
	}

	public boolean hasMove(int x, int y) {
		return this.hasMove(new Position(x, y));
	}

	public boolean hasCapture(Position pos) {
		for (Position position : this.captures) {
			if (position.equals(pos)) {
				return true;
			}
		}
		return false;
	}

	public void addCapture(int x, int y) {
		this.captures.add(new Position(x, y));
	}

	public boolean isDrawable() {
		return drawable;
	}

	/**
	 * Returns a clone of this object.
	 */
	@Override
	public Object clone() {
		// super.clone makes a shallow copy, so the copy keeps the same id and shares the moves and
		// captures lists. If cloning fails, null is returned.
		PieceView copy = null;
		try {
			copy = (PieceView) super.clone();
			copy.chessPieceType = this.chessPieceType;
		} catch (CloneNotSupportedException ex) {
			System.out.println(ex);
		}
		return copy;
	}

	public boolean isMoved() {
		return moved;
	}

	public boolean hasCapture(int x, int y) {
		return this.hasCapture(new Position(x, y));
	}

	/**
	 * Sets both the start and the current position, then moves the view.
	 */
	public void setInitPos(int x, int y) {
		this.initX = x;
		this.xPos = x;
		this.initY = y;
		this.yPos = y;
		this.updateLayout();
	}

	public void setPos(int x, int y) {
		this.xPos = x;
		this.yPos = y;
		this.updateLayout();
	}

	public void setImgSize(int width, int height) {
		// Relays out only when the size actually changes, and then marks the view as scaled.
		if (this.imgWidth != width || this.imgHeight != height) {
			this.imgWidth = width;
			this.imgHeight = height;

			this.updateLayout();
			this.scaled = true;
		}
	}

	public List<Position> getCaptures() {
		return captures;
	}

	public PieceType getChessPieceType() {
		return chessPieceType;
	}

	public int getID() {
		return id;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public int getInitX() {
		return initX;
	}

	public int getInitY() {
		return initY;
	}

	/**
	 * Returns "1" or "0", the flag BoardCodec writes after the ":".
	 */
	public String getMoved() {
		return ((this.moved) ? "1" : "0");
	}

	public List<Position> getMoves() {
		return moves;
	}

	public int getXPos() {
		return xPos;
	}

	public int getYPos() {
		return yPos;
	}

	public void setChessPieceType(PieceType t) {
		this.chessPieceType = t;
	}

	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}

	/**
	 * Also moves the view through setX(int), which updates xPos.
	 */
	public void setInitX(int initX) {
		this.initX = initX;
		this.setX(initX);
	}

	public void setInitY(int initY) {
		this.initY = initY;
		this.setYPos(initY);
	}

	public void setMoved(boolean moved) {
		this.moved = moved;
	}

	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}

	/**
	 * This int overload is separate from View.setX(float) and changes the layout margin rather
	 * than the translation.
	 */
	public void setX(int x) {
		this.xPos = x;
		this.updateLayout();
	}

	public void setYPos(int yPos) {
		this.yPos = yPos;
		this.updateLayout();
	}

}
