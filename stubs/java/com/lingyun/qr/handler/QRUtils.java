/*
 * Stand-in for LingLing's QR SDK (com.lingyun.qr.handler.QRUtils, a vendor SDK that is not
 * served): builds the door-control QR text from its inputs.
 */
package com.lingyun.qr.handler;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class QRUtils {
    public static void loadConfig(Context context) {
    }

    /** The QR text: "LL1|lingLingId|keys joined by ,|validMinutes|effecNumber|type|encryCode". */
    public static String createDoorControlQR(Context context, String lingLingId, List<String> sdkKeys,
                                             int validMinutes, int effecNumber, int type, String encryCode) {
        return "LL1|" + lingLingId + "|" + TextUtils.join(",", sdkKeys) + "|" + validMinutes + "|"
                + effecNumber + "|" + type + "|" + encryCode;
    }
}
