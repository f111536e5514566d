package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for the remote parameter server: serves a JSON file at the URL's path on 127.0.0.1. */
public class ParamServer {

    /** Serves the file, read anew for each request, at the port and path of the given URL. */
    public static HttpServer start(String url, final Path file) throws IOException {
        URL u = new URL(url);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", u.getPort()), 0);
        server.createContext(u.getPath(), exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
