package com.brirator.data;

public final class R$string {
	/**
	 * Constants looks this string up by the name url_datareport, not by this id.
	 */
	public static final int url_datareport = 2131558606;
	private R$string() {
	}
}
