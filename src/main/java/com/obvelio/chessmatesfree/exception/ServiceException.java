package com.obvelio.chessmatesfree.exception;

/**
 * Checked exception that carries no message of its own.
 */
public class ServiceException extends Exception {
}
