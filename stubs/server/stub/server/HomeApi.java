package stub.server;

final class HomeApi {
    private HomeApi() {}

    static void register(StubServer s) {
        // home: carousel, geocoder, city tree
    }
}
