/*
 * Stand-in for the app backend's Home tab paths (h5.portal.example, api.sample-host.example, one
 * backend): the home data of a district (webhome/data.do), the pictures the data names, the
 * property-butler sign-in of a module (webtoken/gosignWY.do) and its page, the use counter
 * (webcounterlog/save.do), the carousel, notice and message pages and the community services page
 * (webrelevant/list.do). It answers from the carousels, notices, activities, news, users, messages
 * and services of app-data.json and what it was sent.
 */
package com.ixvonex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class HomeBackend {
    /** The form of every webcounterlog/save.do request, in order. */
    public static final List<Map<String, String>> COUNTERS = new CopyOnWriteArrayList<Map<String, String>>();
    /** Property-butler sign-in tokens issued by gosignWY.do, and the user id each belongs to. */
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<String, Integer>();

    private HomeBackend() {
    }

    static void register(StandInServer server) {
        server.route("*", "/webhome/data.do", request -> {
            int district = request.intParam("DISTRICT_ID", -1);
            JsonObject answer = new JsonObject();
            answer.add("carousellist", AppBackend.where("carousels", "DISTRICT_ID", district));
            answer.add("gglist", AppBackend.where("notices", "DISTRICT_ID", district));
            answer.add("activitylist", AppBackend.where("activities", "DISTRICT_ID", district));
            answer.add("newslist", AppBackend.where("news", "DISTRICT_ID", district));
            return AppBackend.success(answer);
        });
        server.route("*", "/upload/", request -> named(request.path.substring(1)) ? png(request.path) : null);
        server.route("*", "/webtoken/gosignWY.do", request -> {
            JsonObject user = AppBackend.user(request.param("USERNAME"));
            if (user == null) {
                return StandInServer.Response.json("{\"code\":\"1\",\"error\":\"用户不存在\"}");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, user.get("USER_ID").getAsInt());
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0");
            answer.addProperty("data", "http://h5.portal.example/webwuye/index.do?TOKEN=" + token);
            return StandInServer.Response.json(answer.toString());
        });
        server.route("*", "/webwuye/index.do", request -> {
            Integer userId = TOKENS.get(String.valueOf(request.param("TOKEN")));
            if (userId == null) {
                return StandInServer.Response.html("<h3>登录已失效</h3>");
            }
            JsonObject user = AppBackend.userById(userId);
            JsonObject district = AppBackend.find("districts", "DISTRICTID", user.get("DISTRICT_ID").getAsInt());
            return StandInServer.Response.html("<title>物业管家</title><h3>" + district.get("DISTRICTNAME").getAsString()
                    + " 物业管家</h3><p>业主：" + user.get("USERNAME").getAsString() + "</p>");
        });
        server.route("*", "/webcounterlog/save.do", request -> {
            COUNTERS.add(new LinkedHashMap<String, String>(request.params));
            return AppBackend.code("success");
        });
        server.route("*", "/webhome/carouselby.do", request -> {
            JsonObject carousel = AppBackend.find("carousels", "ID", request.intParam("ID", -1));
            if (carousel == null) {
                return null;
            }
            return StandInServer.Response.html("<title>" + text(carousel, "NAME") + "</title><h3>" + text(carousel, "NAME")
                    + "</h3><img src=\"http://h5.portal.example/" + text(carousel, "IMAGE_URL") + "\"><p>"
                    + text(carousel, "CONTENT") + "</p>");
        });
        server.route("*", "/webhome/notice.do", request -> {
            StringBuilder page = new StringBuilder("<title>公告列表</title><ul>");
            for (JsonElement notice : AppBackend.where("notices", "DISTRICT_ID", request.intParam("DISTRICT_ID", -1))) {
                page.append("<li><b>").append(text(notice.getAsJsonObject(), "NAME")).append("</b> ")
                        .append(text(notice.getAsJsonObject(), "REMARK")).append("</li>");
            }
            return StandInServer.Response.html(page.append("</ul>").toString());
        });
        server.route("*", "/webrelevant/list.do", request -> {
            JsonObject user = AppBackend.user(request.param("USERNAME"));
            int districtId = user != null ? user.get("DISTRICT_ID").getAsInt() : request.intParam("DISTRICT_ID", -1);
            JsonObject district = AppBackend.find("districts", "DISTRICTID", districtId);
            if (district == null) {
                return StandInServer.Response.html("<title>社区服务</title><p>请先登录</p>");
            }
            StringBuilder page = new StringBuilder("<title>社区服务</title><h3>" + text(district, "DISTRICTNAME") + " 社区服务</h3><ul>");
            for (JsonElement each : AppBackend.where("services", "DISTRICT_ID", districtId)) {
                JsonObject service = each.getAsJsonObject();
                page.append("<li><b>").append(text(service, "NAME")).append("</b> ").append(text(service, "REMARK"))
                        .append(" <a href=\"tel:").append(text(service, "PHONE")).append("\">").append(text(service, "PHONE"))
                        .append("</a></li>");
            }
            return StandInServer.Response.html(page.append("</ul>").toString());
        });
        server.route("*", "/webusermine/message.do", request -> {
            StringBuilder page = new StringBuilder("<title>我的消息</title><ul>");
            for (JsonElement message : AppBackend.where("messages", "USER_ID", request.intParam("USER_ID", -1))) {
                page.append("<li><b>").append(text(message.getAsJsonObject(), "TITLE")).append("</b> ")
                        .append(text(message.getAsJsonObject(), "CONTENT")).append("</li>");
            }
            return StandInServer.Response.html(page.append("</ul>").toString());
        });
    }

    private static String text(JsonObject item, String field) {
        return item.get(field).getAsString().replace("&", "&amp;").replace("<", "&lt;");
    }

    /** Whether some entry of the data file names that picture. */
    private static boolean named(String path) {
        for (Map.Entry<String, JsonElement> list : AppBackend.DATA.entrySet()) {
            if (!list.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement item : list.getValue().getAsJsonArray()) {
                for (String field : new String[]{"IMAGE_URL", "MY_IMAGE_URL", "PHOTO_URL"}) {
                    if (item.isJsonObject() && item.getAsJsonObject().has(field)
                            && path.equals(item.getAsJsonObject().get(field).getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A small picture in a colour of its own for each path. */
    private static StandInServer.Response png(String path) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StandInServer.Response(200, "image/png", bytes.toByteArray());
    }
}
