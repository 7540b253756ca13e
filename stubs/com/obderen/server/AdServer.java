// Stand-in for the in-house ad server (the app wall, v2/getAds.jsp and v2/installAd.jsp), which can't be had: a small
// HTTP server on loopback, inside the JVM of the tests and the start example, at the address the SDK's own setting
// (/com/obderen/config/ObderenConfig.properties, appwall.url) points the SDK at.
package com.obderen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Answers each request from the request itself: v2/installAd.jsp with an empty 200, v2/getAds.jsp with a JavaScript
 * snippet naming the site and ad type, any other path with an app-wall page naming the site. It keeps the requests
 * it got, as "path?query", for the tests. Robolectric loads a copy of this class into each of its sandboxes; they
 * share the one server of the JVM and its list of requests, kept in the system properties.
 */
public class AdServer {

    private static List<String> requests;

    /** Starts the server unless it runs already, and forgets the requests seen so far. */
    @SuppressWarnings("unchecked")
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            requests = (List<String>) System.getProperties().get(AdServer.class.getName());
            if (requests == null) {
                requests = new ArrayList<String>();
                Properties config = new Properties();
                InputStream in = AdServer.class.getResourceAsStream("/com/obderen/config/ObderenConfig.properties");
                config.load(in);
                in.close();
                URI uri = URI.create(config.getProperty("appwall.url"));
                HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
                server.createContext("/", AdServer::answer);
                server.start();
                System.getProperties().put(AdServer.class.getName(), requests);
            }
        }
        synchronized (requests) {
            requests.clear();
        }
    }

    /**
     * Takes the oldest request seen that starts with prefix, waiting up to ten seconds for one; null if none came.
     */
    public static String take(String prefix) throws InterruptedException {
        synchronized (requests) {
            for (int wait = 0; wait < 100; wait++) {
                for (String request : requests) {
                    if (request.startsWith(prefix)) {
                        requests.remove(request);
                        return request;
                    }
                }
                requests.wait(100);
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        synchronized (requests) {
            requests.add(uri.toString());
            requests.notifyAll();
        }
        String site = param(uri, "siteId");
        byte[] body;
        if (uri.getPath().endsWith("/v2/installAd.jsp")) {
            body = new byte[0];
        } else if (uri.getPath().endsWith("/v2/getAds.jsp")) {
            exchange.getResponseHeaders().set("Content-Type", "application/javascript");
            body = ("document.write('Ad for site " + site + ", ad type " + param(uri, "adTypeId") + "');")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            body = ("<html><head><title>App wall</title></head><body><h1>Apps for site " + site + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The value of the query parameter name, letters and digits only; empty if absent. */
    private static String param(URI uri, String name) {
        String query = uri.getQuery() == null ? "" : uri.getQuery();
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1).replaceAll("[^A-Za-z0-9]", "");
            }
        }
        return "";
    }
}
