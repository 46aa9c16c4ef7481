// Stand-in for the maker's promotion server: serves the feed files and icons it is given over HTTP on 127.0.0.1.
package promostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers GET /path with the bytes put under that path, 404 otherwise. Port 0 takes a free port.
 * Run: java -cp target/classes promostub.PromoFeedServer PORT DIR (serves the files under DIR).
 */
public class PromoFeedServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public PromoFeedServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public PromoFeedServer put(String path, byte[] body) {
        files.put(path.startsWith("/") ? path.substring(1) : path, body);
        return this;
    }

    /** Puts every file under dir, named by its path relative to dir. */
    public PromoFeedServer putDir(File dir) throws IOException {
        putDir(dir, "");
        return this;
    }

    private void putDir(File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("not a directory: " + dir);
        }
        for (File child : children) {
            if (child.isDirectory()) {
                putDir(child, prefix + child.getName() + "/");
            } else {
                put(prefix + child.getName(), Files.readAllBytes(child.toPath()));
            }
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
        if (body == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        PromoFeedServer server = new PromoFeedServer(Integer.parseInt(args[0])).putDir(new File(args[1]));
        System.out.println("promo feeds on " + server.url(""));
    }
}
