/*
 * Stand-in for the LingLing door cloud (port 8889, path /cgi-bin/, reached through the
 * huayuan.lingling.host setting), which commands doors: SDK keys (a door's key is the one its Wi-Fi
 * door stand-in takes, WifiDoor.sdkKey), LingLing ids, owner and visitor QR keys, and remote opens
 * of a door whose SDK key is sent, computed from the MESSAGE JSON the app sends. Success is
 * statusCode "1". Paths are the cases of answer(), without the trailing open token.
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
        if (r.path.lastIndexOf('/') < "/cgi-bin/".length()) {
            return result(null);
        }
        String path = r.path.substring("/cgi-bin/".length(), r.path.lastIndexOf('/'));
        String token;
        JsonObject param;
        try {
            JsonObject message = JsonParser.parseString(r.param("MESSAGE")).getAsJsonObject();
            token = message.getAsJsonObject("header").get("token").getAsString();
            param = message.getAsJsonObject("requestParam");
        } catch (RuntimeException e) {
            return result(null);
        }
        if (param == null) {
            return result(null);
        }
        switch (path) {
            case "key/makeSdkKey":
                return sdkKeys(param);
            case "qrcode/getLingLingId":
                JsonObject id = new JsonObject();
                id.addProperty("lingLingId", "LL" + hash(token).substring(0, 10));
                return result(id);
            case "qrcode/addVisitorQrCode":
                return visitorQrCode(param, "LLV");
            case "qrcode/addOwnerQrCode":
                return visitorQrCode(param, "LLO");
            case "key/remoteOpenDoor":
                return remoteOpen(param);
            default:
                return null;
        }
    }

    /** One key per device id: {"5011":"..."}. */
    private static StandInServer.Response sdkKeys(JsonObject param) {
        if (!param.has("deviceIds") || !param.get("deviceIds").isJsonArray() || param.getAsJsonArray("deviceIds").size() == 0) {
            return result(null);
        }
        JsonObject keys = new JsonObject();
        for (JsonElement id : param.getAsJsonArray("deviceIds")) {
            keys.addProperty(id.getAsString(), WifiDoor.sdkKey(id.getAsInt()));
        }
        return result(keys);
    }

    /** A QR key ("LLV" visitor, "LLO" owner) for a LingLing id and its doors' SDK keys. */
    private static StandInServer.Response visitorQrCode(JsonObject param, String prefix) {
        if (!param.has("lingLingId") || param.get("lingLingId").isJsonNull() || !param.has("sdkKeys")
                || !param.get("sdkKeys").isJsonArray() || param.getAsJsonArray("sdkKeys").size() == 0
                || !param.has("endTime") || param.get("endTime").getAsInt() <= 0) {
            return result(null);
        }
        JsonObject qr = new JsonObject();
        qr.addProperty("qrcodeKey", prefix + hash(param.toString()).substring(0, 30).toUpperCase());
        qr.addProperty("codeId", ++codeIds);
        return result(qr);
    }

    /** Opens the door whose SDK key ("deviceId,...") is sent; any other key is refused. */
    private static StandInServer.Response remoteOpen(JsonObject param) {
        String key = param.has("sdkKey") && !param.get("sdkKey").isJsonNull() ? param.get("sdkKey").getAsString() : "";
        try {
            int deviceId = Integer.parseInt(key.substring(0, key.indexOf(',')));
            if (WifiDoor.sdkKey(deviceId).equals(key)) {
                JsonObject opened = new JsonObject();
                opened.addProperty("deviceId", deviceId);
                return result(opened);
            }
        } catch (RuntimeException e) {
            // not a door key
        }
        return result(null);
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
