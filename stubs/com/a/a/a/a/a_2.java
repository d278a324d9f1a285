// Stand-in for the licence-check library's cache obfuscator (the library can't be had here). The
// stand-in policy caches nothing, so there is nothing to obfuscate.
package com.a.a.a.a;

public class a_2 {
	public a_2(byte[] salt, String applicationId, String deviceId) {
	}
}
