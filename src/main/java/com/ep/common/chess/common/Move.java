/*
 * Holds one board square as a zero-based row and column and converts it to and from text. The
 * String constructor parses the "row,col" form that toString writes, so the two round-trip.
 * getFileAndRank gives algebraic names in which row 0 is rank 8; for example, row 6, col 4 gives
 * "e2".
 */
package com.ep.common.chess.common;

public class Move {

	int row = -1;
	int col = -1;
	
	public Move(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	/**
	 * "1,2" gives row 1, col 2. Input without a comma throws ArrayIndexOutOfBoundsException, and
	 * non-numeric parts throw NumberFormatException.
	 */
	public Move(String coordinates) {
		String [] parts = coordinates.split(",");
		this.row = Integer.parseInt(parts[0]);
		this.col = Integer.parseInt(parts[1]);
	}

	public boolean equals(int row, int col) {
		
		if (this.row == row && this.col == col) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Move other = (Move) obj;
		if (col != other.col)
			return false;
		if (row != other.row)
			return false;
		return true;
	}

	public int getCol() {
		return col;
	}
	
	public String getFile() {
		
		String file = "";
		
		// Columns 0 to 7 map to a to h; any other column yields an empty file.
		switch (col) {
		case 0:
			file = "a";
			break;
		case 1:
			file = "b";
			break;
		case 2:
			file = "c";
			break;
		case 3:
			file = "d";
			break;
		case 4:
			file = "e";
			break;
		case 5:
			file = "f";
			break;
		case 6:
			file = "g";
			break;
		case 7:
			file = "h";
			break;
		default:
			file = "";
			break;
		}
		
		return file;
	}

	public String getFileAndRank() {
		return getFile() + getRank();
	}

	public String getRank() {		
		return String.valueOf(8 - row);
	}

	public int getRow() {
		return row;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + col;
		result = prime * result + row;
		return result;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public void setRow(int row) {
		this.row = row;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(row).append(",").append(col);
		return builder.toString();
	}
}
