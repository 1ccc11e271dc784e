/*
 * Wraps an IabResult whose text becomes the exception message; the second constructor builds that
 * result from a response code and a message.
 */
package com.telbenor.dev1.Utility;

/**
 * A billing operation that failed, with its result.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;

	private final IabResult result;

	public IabException(IabResult result) {
		super(result.toString());
		this.result = result;
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabResult getResult() {
		return result;
	}
}
