/*
 * Serializable response body that reports failure only by holding an ObveLioError.
 */
package com.ep.common.rest;

import com.ep.common.rest.error.ObveLioError;
import com.ep.common.rest.error.ObveLioErrorEnum;

import java.io.Serializable;

public class ObveLioResponse implements Serializable {
	
	private ObveLioError error;

	public ObveLioResponse() {
	}
	
	public ObveLioResponse(ObveLioError error) {
		this.error = error;
	}
	
	/**
	 * Copies the constant's code and message into a new ObveLioError.
	 */
	public ObveLioResponse(ObveLioErrorEnum epnee) {
		this.error = new ObveLioError(epnee);
	}	
	
	public ObveLioError getError() {
		return error;
	}
	
	/**
	 * A response built with the no-arg constructor, or given a null error, reports no error.
	 */
	public boolean hasError() {
		return error != null;
	}

	public void setError(ObveLioError error) {
		this.error = error;
	}

}
