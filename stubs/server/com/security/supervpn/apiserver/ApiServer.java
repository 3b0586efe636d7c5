// Stand-in for the app's API server (a server that can't be had here), for the start command and
// the tests: JVM only, on 127.0.0.1. It speaks the app's protocol (encrypted "data" params, JSON
// answers) and keeps its data in memory, seeded from api-data.json beside it. It verifies no store
// purchase, as it holds no store key, so purchases grant nothing.
package com.security.supervpn.apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    public static class User {
        public String scode;
        public String sreferer;
        public long totalUse;
        public int vipType;
        public long vipExpire;
        public String email;
        public String device;
        transient final List<JsonObject> invited = new ArrayList<>();
    }

    private final byte[] key;
    private final JsonObject data;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> userOfDevice = new HashMap<>();
    /** Requests as they came in, decrypted: each one's path and params. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public int minVersion;
    public int latestVersion;

    /** Seeds the data from api-data.json; the key is the app's shared API key. */
    public ApiServer(String sharedKey) throws Exception {
        key = MessageDigest.getInstance("SHA-256").digest(sharedKey.getBytes(StandardCharsets.UTF_8));
        data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/com/security/supervpn/apiserver/api-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        minVersion = data.get("minVersion").getAsInt();
        latestVersion = data.get("latestVersion").getAsInt();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving; returns the base address the app is to be pointed at. */
    public String start() {
        server.start();
        return address();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String answer;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            params = readParams(query == null || query.isEmpty() ? body : query, true);
            if (params.containsKey("data")) {
                params = readParams(decrypt(params.get("data")), false);
            }
            params.put("path", path);
            requests.add(params);
            answer = answer(path, params).toString();
        } catch (Exception e) {
            answer = error(1, "The request can't be read").toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/shadowsock/api/listServer":
                JsonArray locations = new JsonArray();
                for (JsonElement location : data.getAsJsonArray("locations")) {
                    JsonObject item = new JsonObject();
                    item.add("countryShort", location.getAsJsonObject().get("countryShort"));
                    item.add("countryLong", location.getAsJsonObject().get("countryLong"));
                    locations.add(item);
                }
                return ok(group(locations));
            case "/shadowsock/api/getProfile":
                for (JsonElement element : data.getAsJsonArray("locations")) {
                    JsonObject location = element.getAsJsonObject();
                    if (location.get("countryShort").getAsString().equals(params.get("country"))) {
                        String link = location.get("method").getAsString() + ":" + location.get("password").getAsString()
                                + "@" + location.get("host").getAsString() + ":" + location.get("port").getAsInt();
                        JsonObject profile = new JsonObject();
                        profile.add("countryShort", location.get("countryShort"));
                        profile.add("countryLong", location.get("countryLong"));
                        profile.addProperty("openVpnConfigDataBase64",
                                encrypt(Base64.getEncoder().encodeToString(link.getBytes(StandardCharsets.UTF_8))));
                        return ok(group(one(profile)));
                    }
                }
                return error(1, "Unknown location");
            case "/shadowsock/api/ping":
                return ok(new JsonArray());
            case "/shadowsock/api/putUser":
                return putUser(params);
            case "/vpn/api/v1/notify":
                return ok(data.getAsJsonArray("notifications"));
            case "/vpn/api/v1/promotion":
                return promotion(params);
            case "/vpn/api/v1/feedback":
                return ok(new JsonArray());
            case "/vpn/api/v1/referer":
                User user = userOfDevice.get(params.get("uuid"));
                JsonArray invited = new JsonArray();
                if (user != null) user.invited.forEach(invited::add);
                return ok(group(invited));
            default:
                return error(1, "Unknown request");
        }
    }

    private JsonObject putUser(Map<String, String> params) {
        int version = Integer.parseInt(params.get("appversion"));
        if (version < minVersion) {
            return offerUpdate(new JsonObject(), 3);
        }
        String account = null;
        String email = null;
        String loginKeys = params.get("loginkeys");
        if (loginKeys != null && !loginKeys.isEmpty()) {
            JsonObject token = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(loginKeys), StandardCharsets.UTF_8)).getAsJsonObject();
            account = "account:" + token.get("sub").getAsString();
            email = token.has("email") ? token.get("email").getAsString() : null;
        }
        String uuid = params.get("uuid");
        String userKey = account != null ? account : "device:" + uuid;
        User user = users.get(userKey);
        if (user == null) {
            user = new User();
            user.scode = newInviteCode();
            users.put(userKey, user);
        }
        user.email = email;
        user.device = params.get("devicedetail");
        userOfDevice.put(uuid, user);
        JsonObject detail = new Gson().toJsonTree(user).getAsJsonObject();
        detail.remove("email");
        detail.remove("device");
        JsonObject answer = ok(group(one(detail)));
        return version < latestVersion ? offerUpdate(answer, 2) : answer;
    }

    /** The answer under the given error code, with the update's message and address. */
    private JsonObject offerUpdate(JsonObject answer, int code) {
        answer.addProperty("error", code);
        answer.addProperty("message", data.get("updateMessage").getAsString());
        answer.addProperty("urlUpdate", data.get("urlUpdate").getAsString());
        return answer;
    }

    private JsonObject promotion(Map<String, String> params) {
        String code = params.get("promocode");
        JsonObject sales = data.getAsJsonObject("saleCodes");
        if (code != null && sales.has(code)) {
            JsonObject answer = ok(new JsonArray());
            answer.addProperty("percent", sales.get(code).getAsInt());
            answer.addProperty("message", sales.get(code).getAsInt() + "% off VIP");
            return answer;
        }
        User sender = userOfDevice.get(params.get("uuid"));
        User owner = null;
        for (User user : users.values()) {
            if (user.scode.equals(code)) owner = user;
        }
        if (owner == null) return error(1, "This code is not valid");
        if (sender == null || sender == owner) return error(1, "You can't use your own code");
        if (sender.sreferer != null) return error(1, "You have entered a friend's code already");
        sender.sreferer = code;
        JsonObject friend = new JsonObject();
        friend.addProperty("devicename", sender.device);
        friend.addProperty("email", sender.email);
        friend.addProperty("inviteTime", System.currentTimeMillis());
        owner.invited.add(friend);
        JsonObject answer = ok(new JsonArray());
        answer.addProperty("message", "Your friend's code is saved");
        return answer;
    }

    private String newInviteCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) code.append(letters.charAt(random.nextInt(letters.length())));
        return code.toString();
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** The app's answers wrap each list in a group: data: [{data: [...]}]. */
    private static JsonArray group(JsonArray items) {
        JsonObject group = new JsonObject();
        group.add("data", items);
        return one(group);
    }

    private static JsonObject ok(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        answer.add("data", items);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** Params as "k=v&k=v"; the outer form or query is URL-encoded, the encrypted inner one is not. */
    private static Map<String, String> readParams(String text, boolean urlEncoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals <= 0) continue;
            String value = pair.substring(equals + 1);
            params.put(pair.substring(0, equals), urlEncoded ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return params;
    }

    String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
    }

    String decrypt(String encrypted) throws Exception {
        byte[] in = Base64.getUrlDecoder().decode(encrypted);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(in, 16)));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
