package com.norlemex.net.twitter;

/**
 * A page of the sign-in dialog that could not be loaded.
 */
public class DialogError extends Throwable {

	private final int errorCode;
	private final String failingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	@Override
	public String toString() {
		return super.toString() + " (" + errorCode + ", " + failingUrl + ")";
	}
}
