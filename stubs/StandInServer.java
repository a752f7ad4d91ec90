/*
 * Stand-in for the lookup hosts that the app calls (www.show-caller.com, www.callerlookup.example,
 * caller-api.example and redirector.whosthat.mobi), which can't be reached here. Run as its own
 * process with stubs/hosts mapping those names to this machine:
 *   java stubs/StandInServer.java <PKCS12 key store> <password> <directory file>
 * It listens on 127.0.0.1, port 80 for http and 443 for https, and answers from the directory file:
 *   GET  /search?phonenumber=+<cc><number>                 the caller-search page
 *   POST /caller/Api_searchnumber/searchnumber             the lookup API (CountryCode, Number, Bearer);
 *                                                          400 Bad Request when Number is empty
 *   POST /whosthat/batchsearch?e164=%2B<cc><number>        the batch search
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** A listed number: who knows it, then name, address and carrier. */
    static final Map<String, String[]> DIRECTORY = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[2]))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] f = line.split("\\|", -1);
                DIRECTORY.put(f[0], new String[]{f[1], f[2], f[3], f[4]});
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), args[1].toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", new Handler());
            server.start();
        }
        System.out.println("stand-in server ready");
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            // The one query parameter's digits: +<cc><number>
            String query = exchange.getRequestURI().getQuery();
            String number = digits(query == null ? "" : query.substring(query.indexOf('=') + 1));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = "application/json";
            String reply;
            if (path.equals("/search")) {
                type = "text/html";
                reply = page(number);
            } else if (path.equals("/caller/Api_searchnumber/searchnumber")) {
                reply = api(form(body));
            } else if (path.equals("/whosthat/batchsearch")) {
                reply = batch(number);
            } else {
                reply = null;
            }
            if (reply == null) {
                exchange.sendResponseHeaders(path.startsWith("/caller/") ? 400 : 404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        String page(String number) {
            String[] entry = DIRECTORY.get(number);
            if (entry == null || entry[0].equals("api")) {
                return "<html><body><span class=\"yz-msg clearfix\">No name associated with this number</span></body></html>";
            }
            return "<html><body><div class=\"left\"><img src=\"/photo/" + number + ".png\"></div>"
                    + "<span class=\"yz-msg clearfix\">" + entry[1] + "</span>"
                    + "<div class=\"valign ph-pr-address\">ADDRESS " + entry[2] + "</div>"
                    + "<div class=\"valign ph-pr-address\">TYPE Mobile</div>"
                    + (entry[3].isEmpty() ? "" : "<div class=\"valign ph-pr-address\">CARRIER " + entry[3] + "</div>")
                    + "</body></html>";
        }

        String api(Map<String, String> fields) {
            if (fields.getOrDefault("Bearer", "").isEmpty()) {
                return "{\"status_code\":0,\"msg\":\"Not authorised\"}";
            }
            String number = digits(fields.get("Number"));
            if (number.isEmpty()) {
                return null;
            }
            String[] entry = DIRECTORY.get(digits(fields.get("CountryCode")) + number);
            if (entry == null || entry[0].equals("page")) {
                return "{\"status_code\":0,\"msg\":\"No record found for this number\",\"info\":{}}";
            }
            return "{\"status_code\":1,\"msg\":\"Success\",\"info\":{\"name\":" + json(entry[1]) + ",\"address\":"
                    + json(entry[2]) + ",\"image\":\"\",\"carrier\":" + json(entry[3]) + "}}";
        }

        String batch(String number) {
            String[] entry = DIRECTORY.get(number);
            if (entry == null) {
                return "{\"data\":[]}";
            }
            return "{\"data\":[{\"title\":" + json(entry[1]) + ",\"e164\":\"+" + number + "\",\"carrier\":" + json(entry[3]) + "}]}";
        }
    }
}
