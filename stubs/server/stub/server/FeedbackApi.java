package stub.server;

final class FeedbackApi {
    private FeedbackApi() {}

    static void register(StubServer s) {
        // feedback, FAQ
    }
}
