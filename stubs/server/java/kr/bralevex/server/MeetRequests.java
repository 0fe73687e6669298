package kr.bralevex.server;

/**
 * Stand-in server, server.md section 8 (group meets).
 */
class MeetRequests {
	static void register(StubServer s) {
	}
}
