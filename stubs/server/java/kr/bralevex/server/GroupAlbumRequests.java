package kr.bralevex.server;

/**
 * Stand-in server, server.md section 9 (group albums).
 */
class GroupAlbumRequests {
	static void register(StubServer s) {
	}
}
