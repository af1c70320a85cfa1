/*
 * Stand-in for the community door backend (wisdom.example): owners' door rights, visitor
 * authorizations and their visits, the user's villages, the village's doors, saved LingLing ids and
 * open logs, from wisdom-data.json and what the app sends. The user is the one whose PHONE the app
 * sends. Success is code "10000". Paths are the cases of answer().
 */
package com.ixvonex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class WisdomBackend {
    private static final int PAGE = 10;
    private static JsonObject data;

    private WisdomBackend() {
    }

    static void register(StandInServer server) {
        data = StandInServer.data("wisdom-data.json");
        server.route("wisdom.example", "/", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return answer(request);
            }
        });
    }

    private static synchronized StandInServer.Response answer(StandInServer.Request r) {
        switch (r.path) {
            case "/web/owner/authPre":
                return villages(r);
            case "/web/owner/authN":
                return authN(r);
            case "/web/door/list":
                return doors(r);
            case "/web/applyLLing/save":
                return saveLingLingId(r);
            case "/api/app/openlog":
                return openLog(r);
            case "/web/visitor/grantvistor":
                return grant(r);
            case "/web/visitor/list":
                return visitorList(r);
            case "/web/visitor/info":
                return visitorInfo(r);
            case "/web/visitor/revokevistor":
                return revoke(r);
            case "/web/visitor/visitloglist":
                return visitLogs(r);
            default:
                return null;
        }
    }

    /** The visitor authorizations stored for the owner with this phone, oldest first. */
    public static synchronized List<JsonObject> visitorsOf(String phone) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("visitors")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                list.add(e.getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    /** The open logs stored so far, oldest first. */
    public static synchronized List<JsonObject> openLogs() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("openLogs")) {
            list.add(e.getAsJsonObject().deepCopy());
        }
        return list;
    }

    /** The villages where the user is an owner, in the order of the data file. */
    private static StandInServer.Response villages(StandInServer.Request r) {
        JsonArray deptList = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("villages")) {
            JsonObject village = e.getAsJsonObject();
            if (owner(r.param("PHONE"), village.get("deptId").getAsInt(), null) != null) {
                JsonObject dept = new JsonObject();
                dept.addProperty("deptId", village.get("deptId").getAsString());
                dept.add("deptName", village.get("deptName"));
                deptList.add(dept);
            }
        }
        if (deptList.size() == 0) {
            return reply("10002", "尚未获取门禁权限", null);
        }
        JsonObject body = new JsonObject();
        body.add("deptList", deptList);
        return reply("10000", "成功", body);
    }

    /** Every door of the village (of all its owners, once each), for an owner of it; typeId on each device. */
    private static StandInServer.Response doors(StandInServer.Request r) {
        int deptId = r.intParam("deptId", -1);
        if (owner(r.param("PHONE"), deptId, r.intParam("ownId", -1)) == null) {
            return reply("10002", "无该小区权限", null);
        }
        JsonObject byType = new JsonObject();
        List<Integer> seen = new ArrayList<Integer>();
        for (JsonElement e : data.getAsJsonArray("owners")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("deptId").getAsInt() != deptId) {
                continue;
            }
            for (JsonElement d : o.getAsJsonArray("doorList")) {
                String typeId = d.getAsJsonObject().get("typeId").getAsString();
                if (!byType.has(typeId)) {
                    byType.add(typeId, new JsonArray());
                }
                for (JsonElement dev : d.getAsJsonObject().getAsJsonArray("deviceList")) {
                    JsonObject device = dev.getAsJsonObject();
                    if (!seen.contains(device.get("id").getAsInt())) {
                        seen.add(device.get("id").getAsInt());
                        JsonObject copy = new JsonObject();
                        copy.add("id", device.get("id"));
                        copy.add("deviceId", device.get("deviceId"));
                        copy.add("deviceName", device.get("deviceName"));
                        copy.addProperty("typeId", typeId);
                        byType.getAsJsonArray(typeId).add(copy);
                    }
                }
            }
        }
        JsonArray doorList = new JsonArray();
        for (String typeId : byType.keySet()) {
            JsonObject door = new JsonObject();
            door.addProperty("typeId", typeId);
            door.add("deviceList", byType.get(typeId));
            doorList.add(door);
        }
        JsonObject body = new JsonObject();
        body.add("doorList", doorList);
        return reply("10000", "成功", body);
    }

    /** Keeps the LingLing id on the owner entry of this phone and household. */
    private static StandInServer.Response saveLingLingId(StandInServer.Request r) {
        for (JsonElement e : data.getAsJsonArray("owners")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(r.param("PHONE")) && o.get("ownId").getAsInt() == r.intParam("ownId", -1)
                    && !isEmpty(r.param("lingLingId"))) {
                o.addProperty("lingLingId", r.param("lingLingId"));
                return reply("10000", "成功", null);
            }
        }
        return reply("10002", "无该小区权限", null);
    }

    /** Stores the open log (logMsg: logName and msg) with the time it arrived. */
    private static StandInServer.Response openLog(StandInServer.Request r) {
        JsonObject log;
        try {
            log = JsonParser.parseString(r.param("logMsg")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("10001", "日志格式错误", null);
        }
        if (!log.has("logName") || log.get("logName").isJsonNull() || !log.has("msg") || !log.get("msg").isJsonObject()) {
            return reply("10001", "日志格式错误", null);
        }
        log.addProperty("time", time(System.currentTimeMillis()));
        data.getAsJsonArray("openLogs").add(log);
        return reply("10000", "成功", null);
    }

    private static StandInServer.Response authN(StandInServer.Request r) {
        JsonObject owner = owner(r.param("PHONE"), r.intParam("deptId", -1), null);
        if (owner == null) {
            return reply("10002", "尚未获取门禁权限", null);
        }
        JsonObject rights = owner.deepCopy();
        rights.remove("phone");
        rights.remove("name");
        return reply("10000", "成功", rights);
    }

    private static StandInServer.Response grant(StandInServer.Request r) {
        JsonObject owner = owner(r.param("PHONE"), r.intParam("deptId", -1), r.intParam("ownId", -1));
        if (owner == null) {
            return reply("10002", "无该小区权限", null);
        }
        if (isEmpty(r.param("NAME")) || isEmpty(r.param("KEYQRCODE"))) {
            return reply("10001", "访客姓名和二维码不能为空", null);
        }
        long start;
        long end;
        try {
            start = Long.parseLong(r.param("STARTDATE"));
            end = Long.parseLong(r.param("ENDDATE"));
        } catch (NumberFormatException e) {
            return reply("10001", "授权时间不正确", null);
        }
        JsonArray visitors = data.getAsJsonArray("visitors");
        int id = 0;
        for (JsonElement e : visitors) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", id + 1);
        v.addProperty("phone", r.param("PHONE"));
        v.addProperty("deptId", owner.get("deptId").getAsInt());
        v.addProperty("ownId", owner.get("ownId").getAsInt());
        v.addProperty("name", r.param("NAME"));
        v.addProperty("card", r.param("CARD"));
        v.addProperty("typeId", r.intParam("TYPEID", 6));
        v.addProperty("startDate", time(start));
        v.addProperty("endDate", time(end));
        v.addProperty("isValid", 0);
        v.addProperty("keyQrcode", r.param("KEYQRCODE"));
        v.addProperty("objId1", r.param("OBJID1"));
        v.addProperty("objId2", r.intParam("OBJID2", 0));
        v.addProperty("deviceId", r.param("deviceId"));
        v.addProperty("dId", r.param("dId"));
        visitors.add(v);
        return reply("10000", "授权成功", null);
    }

    private static StandInServer.Response visitorList(StandInServer.Request r) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject v : visitorsOf(r.param("PHONE"))) {
            if (v.get("deptId").getAsInt() == r.intParam("deptId", -1) && v.get("ownId").getAsInt() == r.intParam("ownId", -1)) {
                mine.add(v);
            }
        }
        Collections.reverse(mine);
        return reply("10000", "成功", page(mine, r.intParam("offset", 0)));
    }

    private static StandInServer.Response visitorInfo(StandInServer.Request r) {
        JsonObject v = visitor(r.param("PHONE"), r.intParam("id", -1));
        return v == null ? reply("10003", "授权不存在", null) : reply("10000", "成功", v);
    }

    private static StandInServer.Response revoke(StandInServer.Request r) {
        JsonObject v = visitor(r.param("PHONE"), r.intParam("id", -1));
        if (v == null) {
            return reply("10003", "授权不存在", null);
        }
        v.addProperty("isValid", 1);
        return reply("10000", "已取消授权", null);
    }

    /** The visits of the owner's visitors in this village, latest first. */
    private static StandInServer.Response visitLogs(StandInServer.Request r) {
        List<JsonObject> logs = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("visits")) {
            JsonObject visit = e.getAsJsonObject();
            JsonObject v = visitor(r.param("PHONE"), visit.get("visitorId").getAsInt());
            if (v != null && v.get("deptId").getAsInt() == r.intParam("deptId", -1)
                    && v.get("ownId").getAsInt() == r.intParam("ownId", -1)) {
                JsonObject log = new JsonObject();
                log.add("name", v.get("name"));
                log.add("startDate", v.get("startDate"));
                log.add("endDate", v.get("endDate"));
                log.add("openTime", visit.get("openTime"));
                logs.add(log);
            }
        }
        Collections.sort(logs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("openTime").getAsString().compareTo(a.get("openTime").getAsString());
            }
        });
        return reply("10000", "成功", page(logs, r.intParam("offset", 0)));
    }

    /** The owner entry for this phone and village (and household when ownId is given). */
    static JsonObject owner(String phone, int deptId, Integer ownId) {
        for (JsonElement e : data.getAsJsonArray("owners")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(phone) && o.get("deptId").getAsInt() == deptId
                    && (ownId == null || o.get("ownId").getAsInt() == ownId)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject visitor(String phone, int id) {
        for (JsonElement e : data.getAsJsonArray("visitors")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("id").getAsInt() == id && v.get("phone").getAsString().equals(phone)) {
                return v;
            }
        }
        return null;
    }

    private static JsonArray page(List<JsonObject> all, int offset) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && i < offset + PAGE; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static StandInServer.Response reply(String code, String msg, JsonElement body) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (body != null) {
            json.add("data", body);
        }
        return StandInServer.Response.json(new Gson().toJson(json));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
