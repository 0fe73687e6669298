package kr.bralevex.server;

/**
 * Stand-in server, server.md section 1: member home, profile photos, followers, ranking, other members.
 */
class ProfileRequests {
	static void register(StubServer s) {
	}
}
