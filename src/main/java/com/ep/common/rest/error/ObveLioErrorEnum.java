/*
 * Lists the API error conditions, each pairing a numeric code with a message. ObveLioError copies
 * both out of a constant, and ObveLioResponse wraps that error, so a caller tests hasError and
 * then reads the code and message.
 */
package com.ep.common.rest.error;

/**
 * Codes run 100 to 126 in declaration order. ObveLioError carries only the code and message, not the
 * constant, so keep codes unique and don't renumber existing ones.
 */
public enum ObveLioErrorEnum {
	
	USERNAME_EMPTY              (100, "Username is empty."),
	USERNAME_INVALID_CHAR       (101, "Username has invalid characters. No special characters allowed."),
	/**
	 * The message states the 20-character limit, but nothing in this enum enforces it; keep the
	 * text in step with whatever check uses it.
	 */
	USERNAME_INVALID_LENGTH     (102, "Username cannot be longer than 20 characters."),
	PASSWORD_EMPTY              (103, "Password is empty."),
	RETYPE_PASSWORD_EMPTY       (104, "Retype Password is empty."),
	EMAIL_EMPTY                 (105, "Email is empty."),
	PASSWORD_RETYPE_MISMATCH    (106, "Password and Retype Password does not match."),
	USERNAME_EXISTS             (107, "Username already exists."),
	EMAIL_EXISTS                (108, "Email address already exists."),
	EMAIL_HAS_SPACE             (109, "Email address has a space."),
	USERNAME_HAS_SPACE          (110, "Username has a space."),
	EMAIL_INVALID               (111, "Email address is not of valid format, please check for accuracy."),
	/**
	 * The minimum of 6 appears only in this text; a change to the real check must be mirrored
	 * here.
	 */
	PASSWORD_LENGTH             (112, "Password length must be at least 6 characters long."),
	LOGIN_INVALID               (113, "Your Username or Password is incorrect."),
	/**
	 * This message and INVALID_MOVE's embed a support contact, so changing that contact means
	 * editing both strings.
	 */
	ACCOUNT_NOT_ACTIVE          (114, "Account not activated. If you are having trouble activating please contact support@mailhost.example"),
	INVALID_INFORMATION         (115, "Invalid information, please try again."),
	EMAIL_DOES_NOT_EXIST        (116, "Email address does not exist."),
	SESSION_EXPIRED             (117, "Your session id has expired, please re-login."),
	FRIEND_NOT_FOUND            (118, "Your friend could not be found."),
	FACEBOOK_ALREADY_LINKED     (119, "The supplied facebook account is already linked to another player."),
	USERNAME_DOES_NOT_EXIST     (120, "Username does not exist."),
	PLAYER_DOES_NOT_EXIST       (121, "Player does not exist."),
	INVALID_FRIEND_EMAIL_ADDRESS(122, "Your friends email address is invalid."),
	AMAZON_CHESS_SET_PURCHASE_ALREADY_EXISTS(123, "This chess set has already been purchased by this amazon user."),
	INVALID_MOVE                (124, "The move submitted is invalid. Your game may be out of sync, try reloading the game. If problem persists contact support support@mailhost.example"),
	GCM_DEVICE_REGISTRATION_FAILURE(125, "There was an error registering for push notifications."),
        GCM_DEVICE_UNREGISTRATION_FAILURE(126, "There was an error unregistering for push notifications.");
		
	/**
	 * getCode returns a boxed Integer; compare codes with equals, since == on boxed values holds
	 * only inside Integer's cached range of -128 to 127, which excludes ObveLioError's 5417.
	 */
	private Integer code;
	private String message;
	
	private ObveLioErrorEnum(Integer code, String message) {
		this.code = code;
		this.message = message;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
	
}
