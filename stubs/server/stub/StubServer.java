package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the files of stubs/data over HTTPS on 127.0.0.1 in place of the app's server. A path
 * holding "/share_it_series/" names the file after it; any other path names the file itself.
 * "{{url}}" in a file becomes this server's own address.
 */
public class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Path DATA = Paths.get("stubs", "data");
    private static final Map<String, String> overrides = Collections.synchronizedMap(new HashMap<>());
    private static StubServer instance;

    private final int port;

    private StubServer(int port) {
        this.port = port;
    }

    /**
     * Starts the server once per JVM (once per Robolectric sandbox, whose class loader has its own
     * copy) and points codec.StringDecoder at it.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream("stubs/stub.p12")) {
                    keyStore.load(in, PASSWORD);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                instance = new StubServer(server.getAddress().getPort());
                server.createContext("/", instance::handle);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty("share_it.host", "127.0.0.1:" + instance.port + "/stub");
        return instance;
    }

    public String url() {
        return "https://127.0.0.1:" + port + "/";
    }

    /** Answers path (relative to the data folder) with body instead of its file; null gives 404. */
    public static void override(String path, String body) {
        overrides.put(path, body);
    }

    public static void clearOverrides() {
        overrides.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/share_it_series/");
        String name = at >= 0 ? path.substring(at + "/share_it_series/".length()) : path.substring(1);
        String body = overrides.containsKey(name) ? overrides.get(name) : read(name);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.replace("{{url}}", url()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String name) throws IOException {
        Path file = DATA.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(DATA) || !Files.isRegularFile(file)) {
            return null;
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
