package com.brisarex.model;

/**
 * Base of the service responses: holds the error, null when there was none.
 */
public class Response
{
	private Error error;

	public Response(Error p_error)
	{
		this.error = p_error;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error p_error) {
		this.error = p_error;
	}
}
