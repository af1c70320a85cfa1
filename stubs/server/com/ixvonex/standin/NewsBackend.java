/*
 * Stand-in for the app backend's news and activity pages (any host name of the app backend):
 * the lists the Activity and News tabs load, the item pages they open and the shared page, as
 * plain HTML built from the "news" and "activities" of app-data.json and the query sent.
 */
package com.ixvonex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class NewsBackend {
    private NewsBackend() {
    }

    static void register(StandInServer server) {
        server.route("*", "/webnews/list.do", request -> list(request, "news", "资讯",
                "http://" + request.host + "/webnews/yulan.do?ID="));
        server.route("*", "/webactivity/list.do", request -> list(request, "activities", "活动",
                "http://" + request.host + "/webactivity/webfindbyid.do?USER_ID=" + request.intParam("USER_ID", 0)
                        + "&MODEL=ANDROID&ID="));
        server.route("*", "/webhome/yulan.do", request -> page("news", request.intParam("ID", -1)));
        server.route("*", "/webnews/yulan.do", request -> page("news", request.intParam("ID", -1)));
        server.route("*", "/webactivity/webfindbyid.do", request -> page("activities", request.intParam("ID", -1)));
        server.route("*", "/webshare/sharecontent.do", request ->
                page("1".equals(request.param("TYPE")) ? "activities" : "news", request.intParam("ID", -1)));
    }

    /** The items of the city and district asked for, each linking to linkPrefix + its ID. */
    private static StandInServer.Response list(StandInServer.Request request, String kind, String title, String linkPrefix) {
        StringBuilder html = new StringBuilder("<title>" + title + "</title><ul>");
        for (JsonElement element : AppBackend.where(kind, "DISTRICT_ID", request.intParam("DISTRICT_ID", -1))) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("CITY_ID").getAsInt() == request.intParam("CITY_ID", -1)) {
                html.append("<li><a href=\"").append(linkPrefix).append(item.get("ID").getAsInt()).append("\">")
                        .append(item.get("NAME").getAsString()).append("</a></li>");
            }
        }
        return StandInServer.Response.html(html.append("</ul>").toString());
    }

    /** The page of the item with that ID, or 404. */
    private static StandInServer.Response page(String kind, int id) {
        JsonObject item = AppBackend.find(kind, "ID", id);
        if (item == null) {
            return new StandInServer.Response(404, "text/html; charset=UTF-8", "<html><body>未找到此内容</body></html>");
        }
        String name = item.get("NAME").getAsString();
        return StandInServer.Response.html("<title>" + name + "</title><h3>" + name + "</h3><p>"
                + item.get("CONTENT").getAsString() + "</p>");
    }
}
