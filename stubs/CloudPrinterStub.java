// Stand-in for the cloud receipt-printer Open API, which commands real printers and can't be reached here.
// Run: java stubs/CloudPrinterStub.java <port> <user> <ukey>
// POST /Api/Open/ with the print form: when its checks hold, the receipt goes to standard output.

import com.sun.net.httpserver.HttpServer;

import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves POST /Api/Open/ on localhost, checks apiname, user, the SHA-1 sig, sn and content in that
 * order, prints the receipt with its markup tags stripped, and answers HTTP 200 in every case,
 * with ret 0 and a numbered order id, or ret 1001 and the first failed check.
 */
public class CloudPrinterStub {

    public static void main(String[] args) throws Exception {
        String user = args[1];
        String ukey = args[2];
        PrintStream out = new PrintStream(System.out, true, UTF_8);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        AtomicInteger orders = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/Api/Open/", exchange -> {
            long start = System.currentTimeMillis();
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
            String sig = HexFormat.of().formatHex(sha1.digest((user + ukey + form.get("stime")).getBytes(UTF_8)));
            String failed = !"Open_printMsg".equals(form.get("apiname")) ? "apiname is not Open_printMsg"
                    : !user.equals(form.get("user")) ? "unknown user"
                    : !sig.equals(form.get("sig")) ? "sig is not the SHA-1 of user + ukey + stime"
                    : form.getOrDefault("sn", "").isEmpty() ? "sn is missing"
                    : form.getOrDefault("content", "").isEmpty() ? "content is missing" : null;
            String answer;
            if (failed == null) {
                out.println("==== printer " + form.get("sn") + " at " + LocalDateTime.now() + " ====");
                out.println(form.get("content").replace("<BR>", "\n").replaceAll("</?(CB|C|B|BOLD|QR)>", ""));
                answer = "{\"msg\":\"ok\",\"ret\":0,\"data\":\"" + form.get("sn") + "_" + orders.incrementAndGet()
                        + "\",\"serverExecutedTime\":" + (System.currentTimeMillis() - start) + "}";
            } else {
                answer = "{\"msg\":\"" + failed + "\",\"ret\":1001,\"data\":null,\"serverExecutedTime\":0}";
            }
            byte[] body = answer.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        out.println("Cloud printer stand-in on http://localhost:" + args[0] + "/Api/Open/");
    }
}
