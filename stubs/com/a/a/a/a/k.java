// Stand-in for the licence-check library's caching policy (the library can't be had here). The
// stand-in checker never allows, so there is nothing to cache.
package com.a.a.a.a;

import android.content.Context;

public class k {
	public k(Context context, a_2 obfuscator) {
	}
}
