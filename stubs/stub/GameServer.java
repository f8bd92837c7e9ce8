// Stand-in for the game server: HTTP on 127.0.0.1 answering GET /time (server time in ms) and GET /version (newest version code).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Started and stopped by the tests and the start command (GameStart).
 */
public class GameServer {
    private static HttpServer server;

    public static void start(int port, int versionCode) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/time", exchange -> answer(exchange, System.currentTimeMillis() + ""));
        server.createContext("/version", exchange -> answer(exchange, versionCode + ""));
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
