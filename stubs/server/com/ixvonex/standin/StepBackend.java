/*
 * Stand-in for the app backend's step counter paths (webstepcounter/*, on any of its hosts): the
 * upload interval comes from app-data.json ("stepInterval", seconds), uploaded steps are kept in
 * STEPS for the user that sent them, and the 积善之家 page shows the user's stored total, or with a
 * DISTRICT_ID and no user (the My tab's page) the totals of that district's users.
 */
package com.ixvonex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StepBackend {
    /** Every upload saveSteps.do accepted: USER_ID, DISTANCE, STEPNUMBER, TYPE, START_TIME, END_TIME. */
    public static final List<Map<String, String>> STEPS = new CopyOnWriteArrayList<Map<String, String>>();

    private static final String[] FIELDS = {"USER_ID", "DISTANCE", "STEPNUMBER", "TYPE", "START_TIME", "END_TIME"};

    private StepBackend() {
    }

    static void register(StandInServer server) {
        server.route("*", "/webstepcounter/getStepTime.do", request -> {
            JsonObject user = AppBackend.userById(request.intParam("USER_ID", -1));
            if (user == null) {
                return AppBackend.code("usernull");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("USER_NAME", user.get("USERNAME").getAsString());
            answer.addProperty("TYPE", AppBackend.DATA.get("stepInterval").getAsString());
            return AppBackend.success(answer);
        });
        server.route("*", "/webstepcounter/saveSteps.do", request -> {
            int userId = request.intParam("USER_ID", -1);
            if (AppBackend.userById(userId) == null) {
                return AppBackend.code("usernull");
            }
            if (request.intParam("STEPNUMBER", 0) <= 0 || !String.valueOf(request.param("START_TIME")).matches("\\d{14}")
                    || !String.valueOf(request.param("END_TIME")).matches("\\d{14}")) {
                return AppBackend.code("error");
            }
            Map<String, String> record = new LinkedHashMap<String, String>();
            for (String field : FIELDS) {
                record.put(field, request.param(field));
            }
            STEPS.add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("STEPNUMBER", String.valueOf(total(userId)));
            return AppBackend.success(answer);
        });
        server.route("*", "/webstepcounter/index.do", request -> {
            JsonObject user = AppBackend.user(request.param("USERNAME"));
            JsonObject district = AppBackend.find("districts", "DISTRICTID", request.intParam("DISTRICT_ID", -1));
            if (user == null && district != null) {
                StringBuilder page = new StringBuilder("<title>积善之家</title><h3>" + district.get("DISTRICTNAME").getAsString()
                        + " 积善之家</h3><ul>");
                for (JsonElement each : AppBackend.where("users", "DISTRICT_ID", district.get("DISTRICTID").getAsInt())) {
                    JsonObject neighbour = each.getAsJsonObject();
                    page.append("<li>").append(neighbour.get("NAME").getAsString()).append("累计步数：")
                            .append(total(neighbour.get("USER_ID").getAsInt())).append("</li>");
                }
                return StandInServer.Response.html(page.append("</ul>").toString());
            }
            if (user == null) {
                return StandInServer.Response.html("<title>积善之家</title><p>请先登录</p>");
            }
            return StandInServer.Response.html("<title>积善之家</title><h3>积善之家</h3><p>"
                    + user.get("NAME").getAsString() + "累计步数：<span id=\"steps\">"
                    + total(user.get("USER_ID").getAsInt()) + "</span></p>");
        });
    }

    /** The user's stored steps, all uploads summed. */
    private static int total(int userId) {
        int sum = 0;
        for (Map<String, String> record : STEPS) {
            if (Integer.parseInt(record.get("USER_ID")) == userId) {
                sum += Integer.parseInt(record.get("STEPNUMBER"));
            }
        }
        return sum;
    }
}
