/*
 * Stand-in server (not part of the app): serves HTTPS on 127.0.0.1:443 for the two hosts the app
 * calls, admin.chatapp.example (the Ngobrol API, NgobrolApi) and the shop host BuildConfig.DOMAIN_CMS
 * (ShopServer). The JVM setting jdk.net.hosts.file points both names here; the certificate is the
 * keystore that the build generates (stub.keystore / stub.storepass). Tests and the start example
 * run it inside their own JVM.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String NGOBROL_HOST = "admin.chatapp.example";
    public static final String SHOP_HOST = "admin.cms-host.example";

    private static HttpsServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] pass = System.getProperty("stub.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newFixedThreadPool(4));
        s.createContext("/", StubServer::dispatch);
        s.start();
        server = s;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            if (NGOBROL_HOST.equals(host)) {
                NgobrolApi.handle(ex);
            } else if (SHOP_HOST.equals(host)) {
                ShopServer.handle(ex);
            } else {
                send(ex, 404, "{\"message\":\"unknown host " + host + "\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a JSON answer. */
    public static void send(HttpExchange ex, int status, String body) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendBytes(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A data file under stubs/data. */
    public static Path data(String relativePath) {
        return Paths.get(System.getProperty("stub.data"), relativePath);
    }
}
