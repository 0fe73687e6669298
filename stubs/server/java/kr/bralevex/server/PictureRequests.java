package kr.bralevex.server;

/**
 * Stand-in server, server.md section 2 (a member's picture album).
 */
class PictureRequests {
	static void register(StubServer s) {
	}
}
