/*
 * Stand-in for the app backend's "My" paths (h5.portal.example and its sibling hosts, one
 * backend): avatar upload and the stored pictures, the district's hotlines, the app version,
 * feedback, and the pages the My tab opens. It works on app-data.json (hotlines, version,
 * enrolments, collections, pages, feedback beside the lead's users, districts and messages) and
 * what it was sent: an uploaded picture is kept and served under the path it answers, feedback is
 * stored in the data's "feedback" list, the pages are built from the user's data.
 */
package com.ixvonex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MyBackend {
    /** Pictures uploaded through upImageandroid.do, by the path the upload answered. */
    public static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<String, byte[]>();

    private static final AtomicInteger UPLOADS = new AtomicInteger();
    private static final JsonObject DATA = AppBackend.DATA;

    private MyBackend() {
    }

    static void register(StandInServer server) {
        server.route("*", "/webuser/upImageandroid.do", request -> {
            byte[] picture = request.files.get("upImage");
            if (picture == null || picture.length == 0) {
                return AppBackend.code("error");
            }
            String path = "upload/photo/up" + UPLOADS.incrementAndGet() + ".png";
            PHOTOS.put(path, picture);
            return StandInServer.Response.json("{\"code\":\"success\",\"path\":\"" + path + "\"}");
        });
        server.route("*", "/upload/photo/", request -> {
            if (request.path.contains("..")) {
                return null;
            }
            byte[] picture = PHOTOS.get(request.path.substring(1));
            File file = new File(System.getProperty("standin.dir", "stubs/server") + request.path);
            try {
                if (picture == null && file.isFile()) {
                    picture = Files.readAllBytes(file.toPath());
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return picture == null ? null : new StandInServer.Response(200, "image/png", picture);
        });
        server.route("*", "/webusermine/phone.do", request -> {
            JsonObject answer = new JsonObject();
            for (JsonElement each : DATA.getAsJsonArray("hotlines")) {
                JsonObject line = each.getAsJsonObject();
                int district = line.get("DISTRICT_ID").getAsInt();
                if (district == 0 && line.get("CITY_ID").getAsInt() == request.intParam("CITY_ID", -1)) {
                    answer.addProperty("CPHONE", line.get("PHONE").getAsString());
                } else if (district != 0 && district == request.intParam("DISTRICT_ID", -1)) {
                    answer.addProperty("DPHONE", line.get("PHONE").getAsString());
                }
            }
            return AppBackend.success(answer);
        });
        server.route("*", "/webappversion/getappversion.do", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("CODE", DATA.getAsJsonObject("version").get("CODE").getAsString());
            return AppBackend.success(answer);
        });
        server.route("*", "/webfeedback/save.do", request -> {
            String content = request.param("CONTENT");
            if (content == null || content.trim().isEmpty()) {
                return AppBackend.code("error");
            }
            JsonObject feedback = new JsonObject();
            for (String field : new String[]{"USER_ID", "USERNAME", "WAY", "CONTENT", "TYPE"}) {
                feedback.addProperty(field, request.param(field));
            }
            synchronized (DATA) {
                DATA.getAsJsonArray("feedback").add(feedback);
            }
            return AppBackend.code("success");
        });
        server.route("*", "/webusermine/active.do", request -> StandInServer.Response.html(
                mine(request.intParam("USER_ID", -1), "我的活动", "enrolments", "ACTIVITY_ID", "activities", "暂无活动")));
        server.route("*", "/webusermine/collection.do", request -> StandInServer.Response.html(
                mine(request.intParam("USER_ID", -1), "我的收藏", "collections", "NEWS_ID", "news", "暂无收藏")));
        server.route("*", "/webusermine/help.do", request -> StandInServer.Response.html(
                "<title>帮助中心</title>" + DATA.getAsJsonObject("pages").get("help").getAsString()));
        server.route("*", "/webusermine/aboutus.do", request -> StandInServer.Response.html(
                "<title>关于我们</title>" + DATA.getAsJsonObject("pages").get("aboutus").getAsString()));
        server.route("*", "/webauth/authen.do", request -> {
            JsonObject user = AppBackend.user(request.param("USER_NAME"));
            JsonObject city = AppBackend.find("cities", "CITYID", request.intParam("CITY_ID", -1));
            JsonObject district = AppBackend.find("districts", "DISTRICTID", request.intParam("DISTRICT_ID", -1));
            if (user == null || city == null || district == null
                    || user.get("USER_ID").getAsInt() != request.intParam("USER_ID", -1)) {
                return StandInServer.Response.html("<title>一笔一家人</title><p>请先登录</p>");
            }
            return StandInServer.Response.html("<title>一笔一家人</title><h3>一笔一家人</h3><p>住户："
                    + user.get("USERNAME").getAsString() + " " + user.get("NAME").getAsString() + "</p><p>小区："
                    + city.get("CITYNAME").getAsString() + " " + district.get("DISTRICTNAME").getAsString() + "</p>");
        });
        server.route("*", "/webuser/goregist.do", request -> {
            StringBuilder page = new StringBuilder("<title>邀请好友</title><h3>1家生活，N多慧享</h3><p>已开通的小区：</p><ul>");
            for (JsonElement each : DATA.getAsJsonArray("districts")) {
                JsonObject district = each.getAsJsonObject();
                page.append("<li>").append(AppBackend.find("cities", "CITYID", district.get("CITYID").getAsInt())
                        .get("CITYNAME").getAsString()).append(" ").append(district.get("DISTRICTNAME").getAsString()).append("</li>");
            }
            return StandInServer.Response.html(page.append("</ul>").toString());
        });
    }

    /** The page listing the user's entries of DATA[list] (by the id field) found in DATA[items]. */
    private static String mine(int userId, String title, String list, String idField, String items, String none) {
        StringBuilder page = new StringBuilder("<title>" + title + "</title>");
        for (JsonElement each : AppBackend.where(list, "USER_ID", userId)) {
            JsonObject item = AppBackend.find(items, "ID", each.getAsJsonObject().get(idField).getAsInt());
            if (item != null) {
                page.append("<h4>").append(item.get("NAME").getAsString()).append("</h4><p>")
                        .append(item.get("CONTENT").getAsString()).append("</p>");
            }
        }
        return orNone(page, none);
    }

    private static String orNone(StringBuilder page, String none) {
        return page.indexOf("<h4>") < 0 ? page.append("<p>").append(none).append("</p>").toString() : page.toString();
    }
}
