/*
 * Stand-in for the card payment server, a billing service that is not rebuilt here. A small HTTP
 * server on 127.0.0.1: /submit takes a card and gives it a query id, /query answers for that id.
 * It answers unpaid (code 4, the failure the activity knows) unless a test's own call sets it paid.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CardPayServer {
    private final HttpServer server;
    /** The submitted cards' forms by query id. */
    private final Map<String, Map<String, String>> cards = new ConcurrentHashMap<>();
    private volatile boolean paid;

    /** Starts the server on the port; 0 takes a free one. */
    public CardPayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/submit", exchange -> {
            String queryId = String.valueOf(cards.size() + 1);
            cards.put(queryId, form(exchange));
            answer(exchange, "{\"code\":0,\"data\":{\"queryid\":\"" + queryId + "\"}}");
        });
        server.createContext("/query", exchange -> {
            boolean known = cards.containsKey(form(exchange).get("queryid"));
            answer(exchange, "{\"code\":" + (paid && known ? 0 : 4) + "}");
        });
        server.start();
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The submitted cards' forms by query id. */
    public Map<String, Map<String, String>> cards() {
        return cards;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
