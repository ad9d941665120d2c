// Stand-in for the recognition backend (api.example): a local HTTP and HTTPS server answering from what it is sent.
package com.baidu.qingpai.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the recognition backend (api.example) that cannot be had: a local HTTP server that
 * answers the identify requests from what they carry. The app's URLs keep their host names; the
 * JVM's http.proxyHost / http.proxyPort settings point them at this server (see README). HTTPS
 * requests reach the same answers: https.proxyHost / https.proxyPort name a tunnel here that leads
 * to an HTTPS server with a certificate for api.example, made by keytool at the first start, which
 * the JVM's HTTPS connections are set to trust.
 * <ul>
 * <li>POST /qingpaiapi/1/native and /cover, body "...&amp;image=" + URL-encoded Base64 JPEG: the
 * keyword is the image's most frequent colour and its size, the url a search for it; an empty, undecodable or
 * blank (one-colour) image gets an answer without url (from /cover, an empty answer).</li>
 * <li>POST /qingpaiapi/1/barcode, body "...&amp;bid=" + code: a product code with a valid EAN/UPC
 * check digit is looked up by its number; an in-store number (EAN-13 with prefix 2) or any other
 * code gets an answer without url.</li>
 * <li>GET /portrait/&lt;account&gt;: a PNG portrait in a colour made from the account name.</li>
 * </ul>
 * Each request is kept in {@link #lastRequest}, {@link #lastCookie} and {@link #lastSecure} (it came
 * over HTTPS) for tests to look at.
 */
public final class RecognitionServer implements HttpHandler {
    public static final String SEARCH_URL = "http://search-api.example/api/proxy/search?word=%s&pn=1";
    private static final String[] COLOUR_NAMES = { "black", "red", "green", "yellow", "blue", "magenta", "cyan", "white" };

    private static SSLContext tls;
    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    public volatile String lastRequest;
    public volatile String lastCookie;
    public volatile boolean lastSecure;

    private RecognitionServer(int port, int tunnelPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secureServer.createContext("/", this);
        secureServer.start();
        tunnel = new ServerSocket();
        tunnel.setReuseAddress(true);
        tunnel.bind(new InetSocketAddress("127.0.0.1", tunnelPort));
        Thread accepting = new Thread(this::acceptTunnels, "standin-tunnel");
        accepting.setDaemon(true);
        accepting.start();
    }

    /**
     * Starts the server on the port that the JVM's http.proxyPort names, and its HTTPS tunnel on
     * the port that https.proxyPort names.
     */
    public static RecognitionServer start() throws IOException {
        return new RecognitionServer(Integer.parseInt(System.getProperty("http.proxyPort", "18080")),
                Integer.parseInt(System.getProperty("https.proxyPort", "18443")));
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A key and certificate for api.example, made once by the JDK's keytool; the JVM's HTTPS
     * connections trust it from then on.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            char[] password = "standin".toCharArray();
            File store = File.createTempFile("standin", ".p12");
            store.delete();
            store.deleteOnExit();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "api.example", "-keyalg", "RSA", "-dname", "CN=api.example", "-ext", "san=dns:api.example",
                        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin")
                        .inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, password);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /**
     * Each CONNECT to api.example is answered as a proxy does and then joined to the HTTPS server.
     */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line.
                for (int state = 0; state < 4;) {
                    int c = in.read();
                    if (c < 0) {
                        throw new IOException("tunnel request cut short");
                    }
                    state = c == (state % 2 == 0 ? '\r' : '\n') ? state + 1 : (c == '\r' ? 1 : 0);
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                Socket secure = new Socket("127.0.0.1", secureServer.getAddress().getPort());
                pipe(in, secure.getOutputStream(), secure);
                pipe(secure.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                if (!tunnel.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket toSocket) {
        Thread copying = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException e) {
                // The other side closed.
            } finally {
                try {
                    toSocket.close();
                } catch (IOException e) {
                    // Already closed.
                }
            }
        }, "standin-pipe");
        copying.setDaemon(true);
        copying.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        lastRequest = new String(body, "UTF-8");
        lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
        lastSecure = exchange instanceof HttpsExchange;
        byte[] answer;
        String type = "application/json";
        if (path.startsWith("/portrait/")) {
            answer = portrait(path.substring("/portrait/".length()));
            type = "image/png";
        } else if (path.equals("/qingpaiapi/1/barcode")) {
            answer = lookUpCode(form(lastRequest).get("bid")).getBytes("UTF-8");
        } else if (path.equals("/qingpaiapi/1/native") || path.equals("/qingpaiapi/1/cover")) {
            String found = lookUpImage(form(lastRequest).get("image"));
            // A cover the lookup does not know gets an empty answer: the scan then takes the next frame.
            answer = (path.endsWith("/cover") && !found.contains("\"url\"") ? "" : found).getBytes("UTF-8");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * Names the main colour of the image and its size.
     */
    static String lookUpImage(String base64) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64 == null ? "" : base64)));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            return answer(null);
        }
        // Each pixel counts for the nearest of eight colours; the most frequent one names the image.
        int[] counts = new int[COLOUR_NAMES.length];
        int lowest = 255;
        int highest = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                int luma = (r * 299 + g * 587 + b * 114) / 1000;
                lowest = Math.min(lowest, luma);
                highest = Math.max(highest, luma);
                counts[(r >= 128 ? 1 : 0) | (g >= 128 ? 2 : 0) | (b >= 128 ? 4 : 0)]++;
            }
        }
        // A picture of one flat colour (a lens cap, a blank wall) shows nothing to recognise.
        if (highest - lowest < 16) {
            return answer(null);
        }
        int colour = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[colour]) {
                colour = i;
            }
        }
        return answer(COLOUR_NAMES[colour] + " " + image.getWidth() + "x" + image.getHeight());
    }

    /**
     * A product code (EAN-13, EAN-8, UPC-A) with a valid check digit is looked up by its number.
     * Prefix 2 marks restricted circulation (a shop's own numbers), which names no product.
     */
    static String lookUpCode(String code) {
        if (code == null || !code.matches("\\d{8}|\\d{12,13}") || code.matches("2\\d{12}")) {
            return answer(null);
        }
        int sum = 0;
        for (int i = code.length() - 2, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (code.charAt(i) - '0') * weight;
        }
        return (10 - sum % 10) % 10 == code.charAt(code.length() - 1) - '0' ? answer(code) : answer(null);
    }

    private static String answer(String keyword) {
        if (keyword == null) {
            return "{\"response_params\":{\"data_detail\":{}}}";
        }
        try {
            String url = String.format(SEARCH_URL, URLEncoder.encode(keyword, "UTF-8"));
            return "{\"response_params\":{\"url\":\"" + url + "\",\"data_detail\":{\"keyword\":\"" + keyword + "\"}}}";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] portrait(String account) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = account.hashCode() & 0xffffff;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
