/*
 * Stand-in for the place-id (Where-On-Earth ID) service that Utility.getWOEID asks; the real one
 * can't be had here. GET <path>?q=<place text> answers a plain-text id: each new place text gets
 * a new id, the same text the same id again, and an empty text gets 400. main starts it on the
 * port of the woeid_url setting in src/main/res/values/strings.xml.
 */
package placeid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceIdServer implements HttpHandler {
    private final Map<String, Integer> ids = new HashMap<String, Integer>();

    public static HttpServer start(URL serviceUrl) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", serviceUrl.getPort()), 0);
        server.createContext(serviceUrl.getPath(), new PlaceIdServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String place = query == null || !query.startsWith("q=") ? "" : URLDecoder.decode(query.substring(2), "UTF-8").trim();
        byte[] body;
        if (place.isEmpty()) {
            body = "no place text".getBytes("UTF-8");
            exchange.sendResponseHeaders(400, body.length);
        } else {
            synchronized (ids) {
                if (!ids.containsKey(place))
                    ids.put(place, ids.size() + 1);
                body = String.valueOf(ids.get(place)).getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), "UTF-8");
        Matcher setting = Pattern.compile("name=\"woeid_url\"[^>]*>([^<]+)<").matcher(strings);
        if (!setting.find())
            throw new IllegalStateException("no woeid_url in strings.xml");
        URL serviceUrl = new URL(setting.group(1));
        start(serviceUrl);
        System.out.println("place-id stand-in at " + serviceUrl);
    }
}
