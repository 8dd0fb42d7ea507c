package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the bus company's web app server (config update, live feed, PDFs), which cannot be
 * had here: serves the files of stubs/server/www on 127.0.0.1, at the port of the system property
 * moncabus.server. A path may be given another body for a while with serve(); answer 404 to drop
 * a file.
 */
public final class WebAppServer {

    private static final Path ROOT = Paths.get(System.getProperty("stub.www", "stubs/server/www"));
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static HttpServer server;

    private WebAppServer() {
    }

    /**
     * Starts the server once for the whole JVM; later calls only forget what serve() set
     */
    public static synchronized void start() throws IOException {
        served.clear();
        if (server != null) {
            return;
        }
        int port = URI.create(System.getProperty("moncabus.server", "http://127.0.0.1:18080")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WebAppServer::handle);
        server.start();
    }

    /**
     * Answers the path with this body instead of its file; a null body answers 404
     */
    public static void serve(String path, byte[] body) {
        served.put(path, body == null ? new byte[0] : body);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = served.get(path);
        if (body == null) {
            Path file = ROOT.resolve(path.substring(1)).normalize();
            body = file.startsWith(ROOT) && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        }
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the server on its own until the process is stopped
     */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("web app stand-in on " + System.getProperty("moncabus.server", "http://127.0.0.1:18080"));
    }
}
