package stub.server;

final class ThroughCarApi {
    private ThroughCarApi() {}

    static void register(StubServer s) {
        // direct-car orders
    }
}
