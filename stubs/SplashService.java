// Stand-in for the school's web service, which can't be had here: it answers
// GET .../Service4k.asmx/GET_SPLASH?sop=... with the school and branches that
// stubs/schools.tsv holds for that SOP, over HTTPS behind a proxy's CONNECT, with
// a certificate for cp.edu-portal.example that it makes in target/splash-service.p12.
// Run: java stubs/SplashService.java PORT (PORT 0 takes a free one), then use it as
// the HTTPS proxy; it prints the port, then each request it gets.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SplashService {
    static final String[] BRANCH = {"TB_BRANCHID", "TB_BRANCH_NAME", "TB_SOP", "TB_ADDRESS", "TB_PHONE1", "TB_PHONE2"};

    public static void main(String[] args) throws Exception {
        Path data = Path.of("stubs", "schools.tsv");
        File keys = new File("target", "splash-service.p12");
        if (!keys.exists()) {
            keys.getParentFile().mkdirs();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
                    "-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=cp.edu-portal.example",
                    "-ext", "san=dns:cp.edu-portal.example", "-validity", "3650").start().waitFor();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(KeyStore.getInstance(keys, "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/Service4k.asmx/GET_SPLASH", exchange -> {
            System.out.println("GET https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
            String sop = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("sop=")) sop = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(data)) {
                String[] row = line.split("\t");
                if (row[0].equals(sop)) rows.add(row);
            }
            if (rows.isEmpty()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            StringBuilder json = new StringBuilder("{\"result\":{\"data\":[{\"TB_SCHOOLID\":" + quote(rows.get(0)[1])
                    + ",\"TB_SCHOOL_NAME\":" + quote(rows.get(0)[2]) + "}],\"branches\":[");
            for (String[] row : rows) {
                json.append(row == rows.get(0) ? "{" : ",{");
                for (int i = 0; i < BRANCH.length; i++) {
                    json.append(i == 0 ? "" : ",").append(quote(BRANCH[i])).append(':').append(quote(row[3 + i]));
                }
                json.append('}');
            }
            byte[] body = json.append("]}}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println(proxy.getLocalPort());
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    /** Answers a CONNECT with 200, then carries the TLS bytes between the client and the HTTPS server. */
    static void tunnel(Socket client, int port) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream in = client.getInputStream();
            // Reads and drops the CONNECT request up to its blank line (CR LF CR LF, with end
            // counting the bytes matched so far) without ever looking at the host it names. Every
            // tunnel therefore leads to this local HTTPS server, unlike a real proxy, which
            // connects to the host the request asks for.
            for (int end = 0, c; end < 4 && (c = in.read()) >= 0; end = c == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : 0) {
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException e) {
                }
            });
            up.start();
            target.getInputStream().transferTo(client.getOutputStream());
            up.join();
        } catch (Exception e) {
        }
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
