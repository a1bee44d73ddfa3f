// Stand-in for the ad configuration server, which can't be had here. It answers
// GET /adscontroler.php?firebase=PACKAGE with the configuration kept for PACKAGE in a JSON file of the
// form {"PACKAGE": {"plaswitch": 0, ...}}, read anew on each request, and 404 for a package that the
// file has no configuration for. It listens on 127.0.0.1 only.
package adsconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigServer {

    /** Starts the server on port (0 picks a free one) with the configuration file config. */
    public static HttpServer start(int port, String config) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adscontroler.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String pkg = query != null && query.startsWith("firebase=") ? query.substring(9) : "";
            JSONObject answer;
            try {
                answer = new JSONObject(new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8)).optJSONObject(pkg);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Arguments: port and configuration file. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Ad configuration from " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
