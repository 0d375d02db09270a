package stub.server;

final class DriverApi {
    private DriverApi() {}

    static void register(StubServer s) {
        // drivers
    }
}
