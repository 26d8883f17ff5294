// Stand-in for the school's web service, which can't be had here: it answers
// GET .../Service4k.asmx/GET_SPLASH?sop=... with the school and branches that
// stubs/schools.tsv holds for that SOP. Run: java stubs/SplashService.java PORT
// (PORT 0 takes a free one); it prints the port, then each request it gets.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class SplashService {
    static final String[] BRANCH = {"TB_BRANCHID", "TB_BRANCH_NAME", "TB_SOP", "TB_ADDRESS", "TB_PHONE1", "TB_PHONE2"};

    public static void main(String[] args) throws Exception {
        Path data = Path.of("stubs", "schools.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/Service4k.asmx/GET_SPLASH", exchange -> {
            System.out.println("GET " + exchange.getRequestURI());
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
        System.out.println(server.getAddress().getPort());
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
