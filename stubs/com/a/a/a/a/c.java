// Stand-in for the licence-check library's checker and the licensing server behind it, which
// can't be had here. It always refuses: every check answers through the callback's b with 561,
// the unlicensed response. No key is read and nothing lets a check pass.
package com.a.a.a.a;

import android.content.Context;

public class c {
	private static final int NOT_LICENSED = 561;

	public c(Context context, k policy, String publicKey) {
	}

	/** Checks the licence: the stand-in server refuses every request. */
	public void a(d callback) {
		callback.b(NOT_LICENSED);
	}

	/** Releases the checker when the activity is destroyed; the stand-in holds nothing. */
	public void a() {
	}
}
