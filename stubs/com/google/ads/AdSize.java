// Stand-in for the old ads SDK, which no registry serves: a banner's height in dp.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	/**
	 * This size is fixed at 90 dp, unlike the real smart banner, whose height follows the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(90);

	final int heightDip;

	private AdSize(int heightDip) {
		this.heightDip = heightDip;
	}
}
