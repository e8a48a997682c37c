package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the course server (not reachable here): a small HTTP server on this machine that
 * answers requests for the course file's URL with a data file. It runs as the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort), so the app's URL stays as it is and reaches this machine.
 */
public final class CourseServer {

    private final HttpServer server;

    private CourseServer(final String url, final File data) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            URI asked = exchange.getRequestURI();
            String full = asked.getHost() != null ? asked.toString()
                    : "http://" + exchange.getRequestHeaders().getFirst("Host") + asked;
            byte[] body = full.equals(url) ? Files.readAllBytes(data.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    /** Serves the data file for the URL and points the JVM's HTTP proxy at this server. */
    public static CourseServer start(String url, File data) throws IOException {
        CourseServer courses = new CourseServer(url, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(courses.server.getAddress().getPort()));
        return courses;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
