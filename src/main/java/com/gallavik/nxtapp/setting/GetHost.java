package com.gallavik.nxtapp.setting;

/**
 * The content server's base address, "http://host[:port]" without a trailing "/".
 * Set by the system property nxt.host; the production address otherwise.
 */
public class GetHost {
	public static final String DEFAULT_HOST = "http://m2.portal.example";

	public static String getHost() {
		String host = System.getProperty("nxt.host", DEFAULT_HOST);
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}
}
