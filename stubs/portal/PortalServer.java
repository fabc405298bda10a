/*
 * Stand-in for the web portal (url_home) on this machine: its sign-in page and its sign-in token
 * check. Tokens are AES-256/CBC/PKCS5 over Base64, with the key the portal shares with the app
 * (AES256Chiper) and its first 16 bytes as IV.
 * Start it alone with: mvn -q compile && java -cp target/classes portal.PortalServer
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PortalServer {
    private static final String secretKey = "momscafe-portal-shared-key-0001!";
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static HttpServer server = null;

    public static void main(String[] args) throws IOException {
        start(8080);
        System.out.println("portal stand-in on http://localhost:8080");
    }

    /** Starts the portal once per process; later calls keep the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/signin", exchange -> {
            String deviceToken = form(exchange).get("device_token");
            answer(exchange, deviceToken == null ? "" : signin(deviceToken));
        });
        server.createContext("/signin/token_valid_check", exchange -> {
            boolean known = form(exchange).values().stream().anyMatch(tokens::contains);
            answer(exchange, known ? "{\"result\":\"success\",\"authtime\":\"" + System.currentTimeMillis() / 1000 + "\"}"
                    : "{\"result\":\"failure\"}");
        });
        server.start();
    }

    /** Signs a device in: makes a token for its device_token and remembers it. */
    public static String signin(String deviceToken) {
        String json = "{\"device_token\":\"" + deviceToken.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"signin_id\":\"user" + (tokens.size() + 1) + "\"}";
        try {
            byte[] keyData = secretKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyData, "AES"), new IvParameterSpec(keyData, 0, 16));
            String token = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
            tokens.add(token);
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a POSTed form. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
