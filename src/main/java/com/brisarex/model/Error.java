/*
 * Wraps one ErrorType given at construction; there is no setter, but same-package code can assign
 * the field.
 */
package com.brisarex.model;

public class Error 
{
    public enum ErrorType
	{
		NETWORK_FAIL, SERVER_FAIL, PARSING_FAIL, INFO_NOT_RECEIVED, DUPLICATE_TWEET, CONTENT_NOT_FOUND, LOGIN
	};
	
	ErrorType errorType;
	
	public Error(ErrorType p_errorType)
	{
		this.errorType = p_errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
