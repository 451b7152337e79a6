// Stand-in for the SDK server, which can't be had here: answers ServerState's routes on 127.0.0.1 from a JSON file of games.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    private final JSONObject mGames;
    private final HttpServer mServer;
    private final List<String> mReports = new ArrayList<>();

    public SdkServer(String gamesPath) throws Exception {
        mGames = new JSONObject(new String(Files.readAllBytes(Paths.get(gamesPath)), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/user", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/user";
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(mReports);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring("/user".length());
        String query = exchange.getRequestURI().getRawQuery();
        JSONObject answer = new JSONObject();
        try {
            if (route.equals("/adstat") || route.equals("/adres")) {
                String report = route + "?" + query;
                synchronized (this) {
                    mReports.add(report);
                }
                System.out.println("SdkServer report: " + report);
                answer.put("errCode", 0);
            } else if (route.equals("/enter") || route.equals("/login")) {
                answer = enter(params(query));
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject enter(Map<String, String> params) throws Exception {
        JSONObject game = mGames.optJSONObject(String.valueOf(params.get("game_id")));
        if (game == null) {
            return new JSONObject().put("errCode", 1);
        }
        int status = 0;
        JSONArray black = game.getJSONArray("black");
        for (int i = 0; i < black.length(); ++i) {
            if (black.getString(i).equals(params.get("device_id"))) status = 2;
        }
        if (status == 0 && Integer.parseInt(params.get("game_ver")) >= game.getInt("audit_ver")) status = 1;
        JSONObject data = new JSONObject().put("status", status).put("ad_info", game.getJSONObject("ad_info"));
        return new JSONObject().put("errCode", 0).put("data", data);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
