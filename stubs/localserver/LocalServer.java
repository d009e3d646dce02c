/*
 * Stands in for the app's REST server and for the Qiniu storage the app uploads its PDFs to; neither
 * can be had here. One process on 127.0.0.1 serves both: the REST API from an in-memory Store, Qiniu's
 * upload protocol from Storage, and the images whose URLs the Store hands out (/images/WxH/name.png).
 * A small HTTP/1.1 socket server: no Android classes, so it runs on a plain JVM; the JDK's HttpServer
 * is not used because it rewrites response header names and Qiniu's SDK needs "X-Reqid" as written.
 *
 * Start:  see README (java -cp target/classes:<gson jar> localserver.LocalServer 8080); -Dsamui.server=<its url>
 *         points the app at it (rest.ServerSetting).
 * Tests:  new LocalServer(0) starts it in-process on a free port; url() tells where.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class LocalServer implements Closeable {
    public final Store store;
    private final ServerSocket mSocket;
    private final AtomicLong mRequestIds = new AtomicLong();
    private final Set<Socket> mConnections = ConcurrentHashMap.newKeySet();

    public LocalServer(int port) throws IOException {
        mSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        store = new Store(url());
        daemon(this::acceptAll);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on " + server.url() + " (point the app at it with -Dsamui.server=" + server.url() + ")");
        Thread.currentThread().join(); // serve until the process is stopped
    }

    public String url() {
        return "http://127.0.0.1:" + mSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
        for (Socket connection : mConnections) connection.close();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "local-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptAll() {
        while (!mSocket.isClosed()) {
            try {
                Socket socket = mSocket.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the requests of one connection in turn (HTTP/1.1 keep-alive) until it closes. */
    private void serve(Socket socket) {
        mConnections.add(socket);
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                String[] start = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                new DataInputStream(in).readFully(body);
                Response response;
                try {
                    response = handle(new Request(start[0], start[1], headers, body));
                } catch (RuntimeException e) {
                    response = Response.error(500, String.valueOf(e));
                }
                String head = "HTTP/1.1 " + response.status + " " + (response.status < 300 ? "OK" : "Error") + "\r\n"
                        + "Content-Type: " + response.type + "\r\nContent-Length: " + response.body.length + "\r\n"
                        + "X-Reqid: " + Long.toHexString(System.nanoTime()) + "-" + mRequestIds.incrementAndGet() + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(response.body);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) break;
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            mConnections.remove(socket);
        }
    }

    private Response handle(Request request) {
        if (request.method.equals("GET") && request.path.startsWith("/images/")) {
            // /images/WxH/name.png: a plain PNG of that size in a colour taken from the name.
            String[] parts = request.path.split("/");
            String[] size = parts[2].split("x");
            return new Response(200, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), parts[3].hashCode()));
        }
        Response upload = store.storage.handle(request);
        return upload != null ? upload : store.handle(request);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** One HTTP request: method, path without the query, query and headers (names in lower case), body. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> query, headers;
        public final byte[] body;

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7)); // as a proxy
            int q = target.indexOf('?');
            this.method = method;
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = decode(q < 0 ? "" : target.substring(q + 1));
            this.headers = headers;
            this.body = body;
        }

        /** The fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            return decode(new String(body, StandardCharsets.UTF_8));
        }

        public JsonObject json() {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> fields = new HashMap<>();
            try {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return fields;
        }
    }

    public static class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, JsonElement json) {
            return new Response(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Response error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("error", message);
            return json(status, error);
        }
    }
}
