/*
 * Stand-in for the LingLing door cloud (port 8889, path /cgi-bin/, reached through the
 * huayuan.lingling.host setting), which commands doors: SDK keys, LingLing ids and visitor QR keys
 * computed from the MESSAGE JSON the app sends. Success is statusCode "1". Paths are the cases of
 * answer(), without the trailing open token.
 */
package com.ixvonex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class LingLingCloud {
    private static int codeIds;

    private LingLingCloud() {
    }

    static void register(StandInServer server) {
        server.route("127.0.0.1", "/cgi-bin/", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return answer(request);
            }
        });
    }

    private static synchronized StandInServer.Response answer(StandInServer.Request r) {
        String path = r.path.substring("/cgi-bin/".length(), r.path.lastIndexOf('/'));
        JsonObject message;
        try {
            message = JsonParser.parseString(r.param("MESSAGE")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(null);
        }
        String token = message.getAsJsonObject("header").get("token").getAsString();
        JsonObject param = message.getAsJsonObject("requestParam");
        switch (path) {
            case "key/makeSdkKey":
                return sdkKeys(token, param);
            case "qrcode/getLingLingId":
                JsonObject id = new JsonObject();
                id.addProperty("lingLingId", "LL" + hash(token).substring(0, 10));
                return result(id);
            case "qrcode/addVisitorQrCode":
                return visitorQrCode(param);
            default:
                return null;
        }
    }

    /** One key per device id: {"5011":"..."}. */
    private static StandInServer.Response sdkKeys(String token, JsonObject param) {
        if (!param.has("deviceIds") || !param.get("deviceIds").isJsonArray() || param.getAsJsonArray("deviceIds").size() == 0) {
            return result(null);
        }
        JsonObject keys = new JsonObject();
        for (JsonElement id : param.getAsJsonArray("deviceIds")) {
            keys.addProperty(id.getAsString(), sdkKey(token, id.getAsInt()));
        }
        return result(keys);
    }

    private static StandInServer.Response visitorQrCode(JsonObject param) {
        if (!param.has("lingLingId") || param.get("lingLingId").isJsonNull() || !param.get("sdkKeys").isJsonArray()
                || param.getAsJsonArray("sdkKeys").size() == 0 || param.get("endTime").getAsInt() <= 0) {
            return result(null);
        }
        JsonObject qr = new JsonObject();
        qr.addProperty("qrcodeKey", "LLV" + hash(param.toString()).substring(0, 30).toUpperCase());
        qr.addProperty("codeId", ++codeIds);
        return result(qr);
    }

    static String sdkKey(String token, int deviceId) {
        return hash("sdk:" + token + ":" + deviceId).substring(0, 32);
    }

    private static StandInServer.Response result(JsonObject responseResult) {
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", responseResult == null ? "0" : "1");
        if (responseResult != null) {
            json.add("responseResult", responseResult);
        }
        return StandInServer.Response.json(json.toString());
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
