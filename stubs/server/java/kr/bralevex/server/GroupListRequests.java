package kr.bralevex.server;

/**
 * Stand-in server, server.md section 3 (group discovery, my groups, invitations) and the meets of all groups.
 */
class GroupListRequests {
	static void register(StubServer s) {
	}
}
