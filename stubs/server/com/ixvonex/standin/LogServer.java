/*
 * Stand-in for the LingLing door SDK's log server (time.example:8889): the system-time path that
 * com.talvelio.api's LogUploader posts its run logs to as a MESSAGE form field (URL-safe Base64 of
 * the log's JSON). It keeps each log it was sent, decoded, and answers with its time.
 */
package com.ixvonex.standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogServer {
    private static final List<String> logs = new CopyOnWriteArrayList<String>();

    private LogServer() {
    }

    /** The logs received so far, as the JSON the SDK encoded. */
    public static List<String> logs() {
        return logs;
    }

    static void register(StandInServer server) {
        server.route("time.example", "/cgi-bin/public/getSystemTime", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                String message = request.param("MESSAGE");
                if (message != null) {
                    logs.add(new String(Base64.getUrlDecoder().decode(message), StandardCharsets.UTF_8));
                }
                return StandInServer.Response.json("{\"time\":" + System.currentTimeMillis() + "}");
            }
        });
    }
}
