// Stand-in for the licence-check library's callback interface (the library can't be had here).
// a: allowed; b: refused, with the server's response code; c: application error.
package com.a.a.a.a;

public interface d {
	void a(int reason);

	void b(int response);

	void c(int errorCode);
}
