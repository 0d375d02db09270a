package stub.server;

final class MessageApi {
    private MessageApi() {}

    static void register(StubServer s) {
        // system messages
    }
}
