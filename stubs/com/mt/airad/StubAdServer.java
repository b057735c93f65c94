/*
 * Stand-in for the airAD ad server, for the example and the tests; it is not the real server.
 * It listens on 127.0.0.1 at a free port and answers the six form fields of the SDK's protocol
 * from the ad inventory that its caller gives, with bodies sealed by the SDK's own CryptoUtil,
 * and keeps every request it received, decoded.
 */
package com.mt.airad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubAdServer {

    private final HttpServer server;
    // ad id -> {banner URL, ad page URL}
    private final Map<String, String[]> ads = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();

    public StubAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void addAd(String id, String bannerUrl, String adUrl) {
        ads.put(id, new String[] {bannerUrl, adUrl});
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The decoded JSON of each request received with this form field, in order. */
    public synchronized List<String> received(String field) {
        List<String> list = new ArrayList<>();
        for (String line : received) {
            if (line.startsWith(field + " ")) {
                list.add(line.substring(field.length() + 1));
            }
        }
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int eq = body.indexOf('=');
        String field = URLDecoder.decode(body.substring(0, eq), StandardCharsets.UTF_8);
        String json = CryptoUtil.decryptString(URLDecoder.decode(body.substring(eq + 1), StandardCharsets.UTF_8));
        received.add(field + " " + json);

        int status = 200;
        String answer = null;
        try {
            JSONObject request = new JSONObject(json);
            String[] ad = ads.get(request.optString("ID"));
            switch (field) {
                case "location":
                    answer = new JSONObject().put("IDL", new JSONArray(ads.keySet())).toString();
                    break;
                case "online":
                    answer = new JSONObject().put("FV", request.getString("SV"))
                            .put("CF", request.getString("SW") + "x" + request.getString("SH")).toString();
                    break;
                case "adBanner":
                case "adView":
                    if (ad == null) {
                        status = 404;
                    } else {
                        answer = new JSONObject().put(field.equals("adBanner") ? "BU" : "AU",
                                field.equals("adBanner") ? ad[0] : ad[1]).toString();
                    }
                    break;
                case "adViewLeave":
                case "leave":
                    break;
                default:
                    status = 404;
            }
        } catch (JSONException | NullPointerException e) {
            status = 400;
        }
        byte[] out = answer == null ? new byte[0] : CryptoUtil.encryptString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
