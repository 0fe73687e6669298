package kr.bralevex.server;

/**
 * Stand-in server, server.md section 6 (group settings and management).
 */
class GroupManageRequests {
	static void register(StubServer s) {
	}
}
