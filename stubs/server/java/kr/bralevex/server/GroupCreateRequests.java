package kr.bralevex.server;

/**
 * Stand-in server, server.md section 4 (create a group, invite members).
 */
class GroupCreateRequests {
	static void register(StubServer s) {
	}
}
