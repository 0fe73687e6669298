package kr.bralevex.server;

/**
 * Stand-in server, server.md section 7 (group notices).
 */
class NoticeRequests {
	static void register(StubServer s) {
	}
}
