package kr.bralevex.server;

/**
 * Stand-in server, server.md section 1: settings, password, SNS links, logout, withdrawal, profile, interests.
 */
class AccountRequests {
	static void register(StubServer s) {
	}
}
