// Stand-in for the app's backend (https://app.example/wap.php) used by tests and manual runs; it is not the real service.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private StubServer() {
        AccountApi.register(this);
        AreaApi.register(this);
        MessageApi.register(this);
        HomeApi.register(this);
        OrderApi.register(this);
        AddressApi.register(this);
        ProfileApi.register(this);
        DriverApi.register(this);
        WalletApi.register(this);
        FeedbackApi.register(this);
        ThroughCarApi.register(this);
    }

    /**
     * Starts the server once per JVM (later calls return the running instance): HTTPS on 127.0.0.1:443 for
     * app.example, with the key the build writes to target/stub-tls.p12, and plain HTTP on port 80 for the map hosts.
     */
    public static synchronized StubServer start() {
        if (running != null) return running;
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(address(), 80), 0);
            s.https = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newFixedThreadPool(4);
        for (HttpServer server : new HttpServer[]{s.http, s.https}) {
            server.setExecutor(s.pool);
            server.createContext("/", s::serve);
            server.start();
        }
        running = s;
        return s;
    }

    /** The address the hosts setting gives app.example (tests), else 127.0.0.1. */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("app.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private static SSLContext tls() throws IOException {
        char[] password = "stubtls".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on https://127.0.0.1:443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** Maps a full path such as "/wap.php/Public/loginAction" to a handler. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Handler h = routes.get(ex.getRequestURI().getPath());
            // app.example answers over HTTPS alone; plain HTTP serves the map hosts
            boolean plainApp = !(ex instanceof HttpsExchange) && String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("app.example");
            if (h == null || plainApp) {
                ex.getRequestBody().readAllBytes();
                reply = Reply.plain("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)).withStatus(404);
            } else {
                Request r = Request.parse(ex, store);
                // Handlers run one at a time, so features may use the store without further locking.
                synchronized (store) {
                    reply = h.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.plain("text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8)).withStatus(500);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }
}
