package stub.server;

/** Answers one request to a routed path. */
public interface Handler {
    Reply handle(Request r) throws Exception;
}
