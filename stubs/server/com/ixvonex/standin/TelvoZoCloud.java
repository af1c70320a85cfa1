/*
 * Stand-in for the TelvoZo door cloud (rd.iot.telvozo.com:8080), which commands doors: issues
 * access tokens and answers with QR data computed from the request. A request with a token it did
 * not issue gets HTTP 400 with code 1008. Paths are the cases of answer().
 */
package com.ixvonex.standin;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class TelvoZoCloud {
    private static final Set<String> accessTokens = new HashSet<String>();
    private static final Set<String> refreshTokens = new HashSet<String>();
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
}
