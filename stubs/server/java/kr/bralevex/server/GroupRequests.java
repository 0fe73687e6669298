package kr.bralevex.server;

/**
 * Stand-in server, server.md section 5 (group home and membership).
 */
class GroupRequests {
	static void register(StubServer s) {
	}
}
