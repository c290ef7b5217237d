/*
 * Serializable error carrying a code and a message, built from an ObveLioErrorEnum constant, from
 * an explicit pair, or from a bare message.
 */
package com.ep.common.rest.error;

import java.io.Serializable;

public class ObveLioError implements Serializable {
	
	/**
	 * Code for errors built from a bare message. It lies outside the 100 to 126 range used by
	 * ObveLioErrorEnum.
	 */
	private static final int UNEXPECTED_ERROR = 5417;
	private Integer code;
	private String message;

	public ObveLioError() {
	}
	
	public ObveLioError(ObveLioErrorEnum epnee) {
		this.code = epnee.getCode();
		this.message = epnee.getMessage();
	}
	
	/**
	 * Keeps the constant's code but replaces its message, so a client reading the code still sees
	 * the standard condition while the text can carry detail.
	 */
	public ObveLioError(ObveLioErrorEnum epnee, String msg) {
		this.code = epnee.getCode();
		this.message = msg;
	}
	
	public ObveLioError(Integer code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public ObveLioError(String message) {
		this.code = UNEXPECTED_ERROR;
		this.message = message;
	}
	
	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
