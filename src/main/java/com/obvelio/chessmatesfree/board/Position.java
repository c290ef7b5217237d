/*
 * Holds a board coordinate pair that is compared by value, so it can be found in lists and used as
 * a map key. Its text form is "x,y", which the String constructor parses back.
 */
package com.obvelio.chessmatesfree.board;

public class Position {

	int x = -1, y = -1;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * "3,4" gives x=3 and y=4. Text without a comma throws ArrayIndexOutOfBoundsException, and a
	 * non-integer throws NumberFormatException.
	 */
	public Position(String formatted) {
		String[] split = formatted.split(",");
		this.x = Integer.parseInt(split[0]);
		this.y = Integer.parseInt(split[1]);
	}

	public int getX() {
		return x;
	}

	public boolean isAt(int x, int y) {
		return this.x == x && this.y == y;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Position other = (Position) obj;
		if (y != other.y)
			return false;
		if (x != other.x)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + y;
		result = prime * result + x;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(x).append(",").append(y);
		return sb.toString();
	}
}
