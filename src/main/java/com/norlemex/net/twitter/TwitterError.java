package com.norlemex.net.twitter;

/**
 * A request that Twitter refused or that did not reach it.
 */
public class TwitterError extends Throwable {

	public TwitterError(String message) {
		super(message);
	}
}
