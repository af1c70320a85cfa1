/*
 * Stand-in for the app backend (h5.portal.example, api.sample-host.example and their sibling
 * hosts, which are one backend): the account paths. It does the real work on the cities,
 * districts and users of app-data.json and what it was sent: logins are checked against the
 * stored users, registrations and password resets need the SMS code it sent to that phone;
 * editset.do updates the user; config.do and ismessage.do answer from the district's modules and
 * the user's messages.
 */
package com.ixvonex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppBackend {
    /** The data file: cities, districts, users and whatever other backends keep beside them. */
    public static final JsonObject DATA = StandInServer.data("app-data.json");
    /** Last SMS code sent to each phone, so a test or a user can read it. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();
    /** Device ids posted to webdevice/save.do, and logins recorded by weblogincount/save.do. */
    public static final List<String> DEVICES = new CopyOnWriteArrayList<String>();
    public static final List<String> LOGIN_RECORDS = new CopyOnWriteArrayList<String>();
    /** Requests that reached wx.html. */
    public static final List<String> WX_HITS = new CopyOnWriteArrayList<String>();

    private static final Random RANDOM = new Random();

    private AppBackend() {
    }

    static void register(StandInServer server) {
        server.route("*", "/webdevice/save.do", request -> {
            DEVICES.add(request.param("DEVICE_ID"));
            return code("success");
        });
        server.route("*", "/webuser/login.do", request -> {
            JsonObject user = user(request.param("USERNAME"));
            if (user == null) {
                return code("usernull");
            }
            if (!user.get("PASSWORD").getAsString().equals(request.param("PASSWORD"))) {
                return code("usererror");
            }
            return withUser("success", user);
        });
        server.route("*", "/weblogincount/save.do", request -> {
            LOGIN_RECORDS.add(request.param("USER_ID"));
            return StandInServer.Response.json("{\"isSuccess\":true,\"message\":\"ok\"}");
        });
        server.route("*", "/websms/", request -> {
            String phone = request.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StandInServer.Response.json("{\"errcode\":1,\"errmsg\":\"手机号格式不对\"}");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS_CODES.put(phone, code);
            JsonObject answer = new JsonObject();
            answer.addProperty("errcode", 0);
            answer.addProperty("errmsg", "ok");
            answer.addProperty("securityCode", Integer.toHexString(code.hashCode() ^ phone.hashCode()));
            answer.addProperty("senddate", System.currentTimeMillis());
            return StandInServer.Response.json(answer.toString());
        });
        server.route("*", "/webuser/regist.do", request -> {
            String phone = request.param("USERNAME");
            if (user(phone) != null) {
                return code("usererror");
            }
            if (!checkSms(phone, request.param("SMS"))) {
                return code("smserror");
            }
            JsonObject city = find("cities", "CITYID", request.intParam("CITY_ID", 0));
            JsonObject district = find("districts", "DISTRICTID", request.intParam("DISTRICT_ID", 0));
            if (city == null || district == null) {
                return code("error");
            }
            JsonObject user = new JsonObject();
            synchronized (DATA) {
                user.addProperty("USER_ID", users().size() + 1);
                user.addProperty("USERNAME", phone);
                user.addProperty("PASSWORD", request.param("PASSWORD"));
                user.addProperty("NAME", "");
                user.addProperty("SEX", 2);
                user.addProperty("BIRTHDAY", "");
                user.addProperty("CITY_ID", city.get("CITYID").getAsInt());
                user.addProperty("DISTRICT_ID", district.get("DISTRICTID").getAsInt());
                user.addProperty("PHOTO_URL", "upload/photo/default.png");
                users().add(user);
            }
            return withUser("success", user);
        });
        server.route("*", "/webuser/forgetpass.do", request -> {
            String phone = request.param("USERNAME");
            String password = request.param("PASSWORD");
            if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
                return code("error");
            }
            if (!checkSms(phone, request.param("SMS"))) {
                return code("smserror");
            }
            synchronized (DATA) {
                JsonObject user = user(phone);
                if (user == null) {
                    return code("usernull");
                }
                user.addProperty("PASSWORD", password);
            }
            return code("success");
        });
        server.route("*", "/webuser/getCity.do", request -> {
            JsonObject answer = new JsonObject();
            answer.add("data", DATA.getAsJsonArray("cities"));
            return success(answer);
        });
        server.route("*", "/webuser/getDistrictByCity.do", request -> {
            JsonObject answer = new JsonObject();
            answer.add("data", where("districts", "CITYID", request.intParam("CITYID", -1)));
            return success(answer);
        });
        server.route("*", "/webuser/registcondition.do", request -> StandInServer.Response.html(
                "<title>用户注册协议</title><h3>用户注册协议</h3><p>注册即表示同意遵守社区服务的各项规定。</p>"
                        + "<p><a id=\"tel\" href=\"tel:4000000000\">客服电话</a></p>"
                        + "<p><a id=\"back\" href=\"http://h5.app-host.example/webuser/IOSOrAndroidToBackPage\">返回</a></p>"));
        server.route("*", "/webusermine/config.do", request -> {
            JsonObject answer = new JsonObject();
            answer.add("configlist", where("modules", "DISTRICT_ID", request.intParam("DISTRICT_ID", -1)));
            return success(answer);
        });
        server.route("*", "/webusermine/ismessage.do", request -> {
            boolean any = where("messages", "USER_ID", request.intParam("USER_ID", -1)).size() > 0;
            return StandInServer.Response.json("{\"code\":\"success\",\"message\":\"" + (any ? "YES" : "NO") + "\"}");
        });
        server.route("*", "/webuser/editset.do", request -> {
            JsonObject user;
            synchronized (DATA) {
                user = userById(request.intParam("USER_ID", -1));
                if (user == null) {
                    return code("usernull");
                }
                if (request.param("PASSWORD") != null) {
                    if (!user.get("PASSWORD").getAsString().equals(request.param("OLD_PASSWORD"))) {
                        return code("old_error");
                    }
                    user.addProperty("PASSWORD", request.param("PASSWORD"));
                }
                if (request.param("CITY_ID") != null && request.param("DISTRICT_ID") != null) {
                    JsonObject district = find("districts", "DISTRICTID", request.intParam("DISTRICT_ID", 0));
                    if (district == null || district.get("CITYID").getAsInt() != request.intParam("CITY_ID", 0)) {
                        return code("error");
                    }
                    user.addProperty("CITY_ID", request.intParam("CITY_ID", 0));
                    user.addProperty("DISTRICT_ID", request.intParam("DISTRICT_ID", 0));
                }
                for (String field : new String[]{"NAME", "PHOTO_URL"}) {
                    if (request.param(field) != null) {
                        user.addProperty(field, request.param(field));
                    }
                }
                if (request.param("SEX") != null) {
                    user.addProperty("SEX", request.intParam("SEX", 2));
                }
            }
            return withUser("success", user);
        });
        server.route("*", "/wx.html", request -> {
            WX_HITS.add(request.host + " " + request.param("id"));
            return StandInServer.Response.html("ok");
        });
    }

    public static JsonArray users() {
        return DATA.getAsJsonArray("users");
    }

    /** The stored user with that phone number, or null. */
    public static JsonObject user(String phone) {
        synchronized (DATA) {
            for (JsonElement user : users()) {
                if (user.getAsJsonObject().get("USERNAME").getAsString().equals(phone)) {
                    return user.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The stored user with that USER_ID, or null. */
    public static JsonObject userById(int userId) {
        synchronized (DATA) {
            for (JsonElement user : users()) {
                if (user.getAsJsonObject().get("USER_ID").getAsInt() == userId) {
                    return user.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The entries of DATA[list] whose field has that value, in the order of the data file. */
    public static JsonArray where(String list, String field, int value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : DATA.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(field).getAsInt() == value) {
                found.add(item);
            }
        }
        return found;
    }

    /** The entry of DATA[list] whose key field has that id, or null. */
    public static JsonObject find(String list, String key, int id) {
        for (JsonElement item : DATA.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean checkSms(String phone, String sms) {
        return phone != null && sms != null && sms.equals(SMS_CODES.get(phone));
    }

    static StandInServer.Response code(String code) {
        return StandInServer.Response.json("{\"code\":\"" + code + "\"}");
    }

    /** The answer {"code":"success"} followed by these fields. */
    static StandInServer.Response success(JsonObject fields) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "success");
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            answer.add(field.getKey(), field.getValue());
        }
        return StandInServer.Response.json(answer.toString());
    }

    /** The answer with the user's fields and the names of the user's city and district. */
    private static StandInServer.Response withUser(String code, JsonObject user) {
        JsonObject data = user.deepCopy();
        data.addProperty("CITYNAME", find("cities", "CITYID", user.get("CITY_ID").getAsInt()).get("CITYNAME").getAsString());
        data.addProperty("DISTRICTNAME", find("districts", "DISTRICTID", user.get("DISTRICT_ID").getAsInt())
                .get("DISTRICTNAME").getAsString());
        data.addProperty("PHONE", user.get("USERNAME").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("data", data);
        return StandInServer.Response.json(new Gson().toJson(answer));
    }
}
