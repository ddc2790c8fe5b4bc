package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the download hosts: an HTTP server on 127.0.0.1 that serves the files of one
 * folder. A GET of any URL gets the file at the URL's path under the folder (404 when there is
 * none), from an offset when it asks for a Range "bytes=N-". The code reaches it as its HTTP
 * proxy: http.proxyHost=127.0.0.1 and http.proxyPort=getPort(), so the code's URLs stay as they
 * are.
 */
public class FileServer {

    private final HttpServer server;
    private final File root;
    /** How long a response waits before each 8 KB it sends; 0 sends at once. */
    private volatile long chunkDelay;

    private FileServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts serving the files of root on a free port. */
    public static FileServer start(File root) throws IOException {
        FileServer fileServer = new FileServer(root);
        fileServer.server.start();
        return fileServer;
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /**
     * Makes the responses wait this long before each 8 KB they send (a slow network), from the
     * next 8 KB on; 0 sends at full speed again.
     */
    public void setChunkDelay(long millis) {
        this.chunkDelay = millis;
    }

    private void pause() throws IOException {
        if (this.chunkDelay > 0) {
            try {
                Thread.sleep(this.chunkDelay);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            File file = new File(this.root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                    || !file.getPath().startsWith(this.root.getPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                from = Long.parseLong(range.substring(6, range.length() - 1));
            }
            if (from > length) {
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (length - 1) + "/" + length);
                exchange.sendResponseHeaders(206, length - from);
            } else {
                exchange.sendResponseHeaders(200, length);
            }
            InputStream in = new FileInputStream(file);
            OutputStream out = exchange.getResponseBody();
            try {
                in.skip(from);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    pause();
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            exchange.close();
        }
    }
}
