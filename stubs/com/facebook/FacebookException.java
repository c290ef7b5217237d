// Stand-in for com.facebook.FacebookException (Facebook Android SDK 4.x): the error type of FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
}
