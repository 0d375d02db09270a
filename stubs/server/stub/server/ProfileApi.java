package stub.server;

final class ProfileApi {
    private ProfileApi() {}

    static void register(StubServer s) {
        // profile, invite, web pages
    }
}
