/*
 * Stand-in for the remote audio and reciter-icon hosts named in the reader lists (audio.example,
 * ...), which are not reachable here. A tiny HTTP file server on the JDK's com.sun.net.httpserver:
 * GET http://<host>/<path> answers the file <root>/<host>/<path>. The app reaches it as its HTTP
 * proxy (http.proxyHost / http.proxyPort, which HttpURLConnection honours), so the urls in the
 * data stay as they are. Runs on the JVM (tests, the Robolectric start), not on a device.
 */
package com.belsavik.library.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LocalFileServer implements HttpHandler {
    private final File root;
    private final HttpServer server;

    private LocalFileServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * Serves root on a free port (port 0) or the given one, and makes it the JVM's HTTP proxy.
     */
    public static LocalFileServer start(File root, int port) throws IOException {
        LocalFileServer s = new LocalFileServer(root, port);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // A proxied request names the full url; a direct one only the path (host from the header).
        String host = exchange.getRequestURI().getHost();
        if (host == null)
            host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        File file = new File(new File(root, host), exchange.getRequestURI().getPath());
        boolean found = file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
