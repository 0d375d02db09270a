package stub.server;

final class AddressApi {
    private AddressApi() {}

    static void register(StubServer s) {
        // addresses, cities, fees, POI
    }
}
