package stub.server;

final class OrderApi {
    private OrderApi() {}

    static void register(StubServer s) {
        // orders
    }
}
