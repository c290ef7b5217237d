package com.obvelio.chessmatesfree.exception;

/**
 * Checked application exception, with or without a message.
 */
public class ChessMatesException extends Exception{

	public ChessMatesException() {
    }

    public ChessMatesException(String message) {
        super(message);
    }
}
