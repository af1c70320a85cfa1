/*
 * Stand-in for the TelvoZo door cloud (rd.iot.telvozo.com:8080), which commands doors: issues
 * and refreshes access tokens, registers an account's card (its number is the account id) for
 * structures of a neighbourhood, and answers with QR data, Bluetooth door entries, door lists and
 * remote opens computed from the request. Each structure "neigh-BB-UU" has one door: its lock is
 * named "TZ-" + structure with the structure's digits as device number; "-00-00" is the
 * community gate (小区大门), any other the unit door "BB栋UU单元门", and a unit's list also holds the
 * gate. A request with a token it did not issue gets HTTP 400 with code 1008. Paths are the cases
 * of answer().
 */
package com.ixvonex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class TelvoZoCloud {
    private static final Set<String> accessTokens = new HashSet<String>();
    private static final Set<String> refreshTokens = new HashSet<String>();
    /** "neigh_no/account_id" to the structures registered for that account. */
    private static final Map<String, Set<String>> registered = new HashMap<String, Set<String>>();
    private static int issued;

    private TelvoZoCloud() {
    }

    static void register(StandInServer server) {
        server.route("rd.iot.telvozo.com", "/rest/", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return answer(request);
            }
        });
    }

    private static synchronized StandInServer.Response answer(StandInServer.Request r) {
        if ("/rest/accesstoken/getAccessToken".equals(r.path)) {
            return accessToken(r);
        }
        if (!accessTokens.contains(r.param("access_token"))) {
            return new StandInServer.Response(400, "application/json", "{\"code\":\"1008\",\"message\":\"access_token invalid\"}");
        }
        switch (r.path) {
            case "/rest/api/third/qrcode/query":
                return qrcode(r);
            case "/rest/api/third/card/register":
                return register(r);
            case "/rest/api/third/bluetooth/query":
                return bluetooth(r);
            case "/rest/api/third/getDoorList":
                return doorList(r);
            case "/rest/api/third/opendoor":
                return openDoor(r);
            default:
                return null;
        }
    }

    /** grant_type client_credentials, or refresh_token with a refresh token this cloud issued. */
    private static StandInServer.Response accessToken(StandInServer.Request r) {
        JsonObject json = new JsonObject();
        boolean refresh = "refresh_token".equals(r.param("grant_type"));
        if (r.param("client_id") == null || r.param("userName") == null
                || (refresh ? !refreshTokens.remove(r.param("refresh_token")) : !"client_credentials".equals(r.param("grant_type")))) {
            json.addProperty("state", "fail");
            json.addProperty("message", "invalid grant");
            return StandInServer.Response.json(json.toString());
        }
        issued++;
        String token = "at-" + issued + "-" + Integer.toHexString(r.param("userName").hashCode());
        accessTokens.add(token);
        refreshTokens.add("rt-" + issued);
        json.addProperty("state", "success");
        json.addProperty("access_token", token);
        json.addProperty("refresh_token", "rt-" + issued);
        json.addProperty("sessionId", "s" + issued);
        json.addProperty("expires_in", 7200);
        return StandInServer.Response.json(json.toString());
    }

    /** gate_qrcode is "use_type@account_id@start@end", the times in seconds. */
    private static StandInServer.Response qrcode(StandInServer.Request r) {
        JsonObject json = new JsonObject();
        try {
            long start = Long.parseLong(r.param("start_time")) / 1000;
            long end = Long.parseLong(r.param("end_time")) / 1000;
            long account = Long.parseLong(r.param("account_id"));
            if (r.param("neigh_structure") == null || r.param("neigh_structure").isEmpty() || end <= start) {
                throw new IllegalArgumentException();
            }
            json.addProperty("state", "success");
            json.addProperty("code", 1);
            json.addProperty("gate_qrcode", Integer.parseInt(r.param("use_type")) + "@" + account + "@" + start + "@" + end);
        } catch (RuntimeException e) {
            json.addProperty("state", "fail");
            json.addProperty("code", 0);
        }
        return StandInServer.Response.json(json.toString());
    }

    /** cards_request: [{neigh_structure, account_id, use_type, qrcode, bluetooth}]; a neighbourhood number is digits. */
    private static StandInServer.Response register(StandInServer.Request r) {
        JsonObject json = new JsonObject();
        String neighNo = r.param("neigh_no");
        if (neighNo == null || !neighNo.matches("\\d+")) {
            json.addProperty("state", "fail");
            json.addProperty("code", 4004);
            return StandInServer.Response.json(json.toString());
        }
        JsonArray cards = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.param("cards_request")).getAsJsonArray()) {
            JsonObject request = e.getAsJsonObject();
            String structure = request.has("neigh_structure") && !request.get("neigh_structure").isJsonNull()
                    ? request.get("neigh_structure").getAsString() : "";
            JsonObject card = new JsonObject();
            card.add("account_id", request.get("account_id"));
            if (structure.startsWith(neighNo + "-") && request.get("account_id").getAsString().matches("\\d+")) {
                String key = neighNo + "/" + request.get("account_id").getAsString();
                if (!registered.containsKey(key)) {
                    registered.put(key, new HashSet<String>());
                }
                registered.get(key).add(structure);
                card.addProperty("result", 1);
                card.addProperty("card_no", request.get("account_id").getAsLong());
            } else {
                card.addProperty("result", 0);
            }
            cards.add(card);
        }
        json.addProperty("state", "success");
        json.addProperty("code", 1);
        json.add("cards_response", cards);
        return StandInServer.Response.json(json.toString());
    }

    /** door_entry for a registered account's structure: its card and the structure's lock. */
    private static StandInServer.Response bluetooth(StandInServer.Request r) {
        JsonObject json = new JsonObject();
        Set<String> structures = registered.get(r.param("neigh_no") + "/" + r.param("account_id"));
        if (structures == null || !structures.contains(r.param("neigh_structure"))) {
            json.addProperty("state", "fail");
            json.addProperty("code", 4010);
            return StandInServer.Response.json(json.toString());
        }
        if (r.param("use_type") == null || !r.param("use_type").matches("\\d{1,9}")) {
            json.addProperty("state", "fail");
            json.addProperty("code", 0);
            return StandInServer.Response.json(json.toString());
        }
        JsonObject lock = new JsonObject();
        lock.addProperty("deviceName", "TZ-" + r.param("neigh_structure"));
        lock.addProperty("deviceNo", r.param("neigh_structure").replace("-", ""));
        JsonArray deviceList = new JsonArray();
        deviceList.add(lock);
        JsonObject entry = new JsonObject();
        entry.addProperty("useType", Integer.parseInt(r.param("use_type")));
        entry.addProperty("cardNo", Long.parseLong(r.param("account_id")));
        entry.add("deviceList", deviceList);
        json.addProperty("state", "success");
        json.addProperty("code", 1);
        json.add("door_entry", entry);
        return StandInServer.Response.json(json.toString());
    }

    /** The doors a structure reaches remotely: a unit's door and the community gate. */
    private static StandInServer.Response doorList(StandInServer.Request r) {
        JsonObject json = new JsonObject();
        JsonArray doors = new JsonArray();
        for (String structure : reachable(r.param("neigh_no"), r.param("neigh_structure"))) {
            String[] parts = structure.split("-");
            JsonObject door = new JsonObject();
            door.addProperty("neigh_no", Long.parseLong(parts[0]));
            door.addProperty("neigh_structure", structure);
            door.addProperty("read_head_no", 1);
            door.addProperty("door_name", structure.endsWith("-00-00") ? "小区大门"
                    : Integer.parseInt(parts[1]) + "栋" + Integer.parseInt(parts[2]) + "单元门");
            door.addProperty("device_no", structure.replace("-", ""));
            doors.add(door);
        }
        json.addProperty("state", doors.size() == 0 ? "fail" : "success");
        json.addProperty("code", doors.size() == 0 ? 4004 : 1);
        json.addProperty("message", doors.size() == 0 ? "小区不存在" : "成功");
        json.add("door_list", doors);
        return StandInServer.Response.json(json.toString());
    }

    /** Opens a door the structure reaches, by its device number and read head 1. */
    private static StandInServer.Response openDoor(StandInServer.Request r) {
        boolean open = false;
        for (String structure : reachable(r.param("neigh_no"), r.param("neigh_structure"))) {
            open |= structure.replace("-", "").equals(r.param("device_no")) && "1".equals(r.param("read_head_no"));
        }
        JsonObject json = new JsonObject();
        json.addProperty("state", open ? "success" : "fail");
        json.addProperty("code", open ? 1 : 0);
        return StandInServer.Response.json(json.toString());
    }

    private static Set<String> reachable(String neighNo, String structure) {
        Set<String> doors = new LinkedHashSet<String>();
        if (neighNo != null && neighNo.matches("\\d+") && structure != null && structure.matches(neighNo + "-\\d\\d-\\d\\d")) {
            doors.add(neighNo + "-00-00");
            doors.add(structure);
        }
        return doors;
    }
}
