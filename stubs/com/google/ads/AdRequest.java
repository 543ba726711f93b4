// Stand-in for the old ads SDK, which no registry serves: a request for an ad, with no options.
package com.google.ads;

public class AdRequest {

	/** Why an ad was not received; the stand-in never fails, so it names none. */
	public enum ErrorCode {
	}
}
