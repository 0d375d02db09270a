package stub.server;

final class WalletApi {
    private WalletApi() {}

    static void register(StubServer s) {
        // wallet, coupons
    }
}
