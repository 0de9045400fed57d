/*
 * Stand-in for the museum's route server: serves the files in stubs/routes over HTTP on this
 * machine, to GET and POST alike. In the XML files "@BASE@" becomes this server's address, so the
 * route, image and audio addresses in the data point back at it. Images and audio go out as
 * application/octet-stream, which the JVM's URLConnection hands on as a stream.
 */
package routeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class RouteServer {

    private static final Path ROOT = Paths.get("stubs", "routes");
    private static String base;

    /**
     * Starts the server once for this JVM on a free loopback port, points the app's routes.url
     * setting at its routes list, and returns its address.
     */
    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            server.createContext("/", RouteServer::serve);
            server.setExecutor(null);
            server.start();
            System.setProperty("routes.url", base + "routes.xml");
        }
        return base;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] body;
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            body = Files.readAllBytes(file);
            if (file.toString().endsWith(".xml")) {
                body = new String(body, StandardCharsets.UTF_8).replace("@BASE@", base).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            }
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
