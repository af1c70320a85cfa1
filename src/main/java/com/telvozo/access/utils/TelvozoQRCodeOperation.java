/*
 * Builds an encrypted QR-code payload string from an '@'-separated parameter string, using a
 * lazily created singleton whose constructor ignores the activity.
 */
package com.telvozo.access.utils;

import android.app.Activity;
import android.util.Log;

import com.telvozo.access.crypto.CardCipher;

public class TelvozoQRCodeOperation {

  private static TelvozoQRCodeOperation instance = null;
  /* 日志标签 */
  private final String logTag = TelvozoQRCodeOperation.class.getSimpleName();

  /**
   * 构造函数
   *
   * @param activity
   */
  private TelvozoQRCodeOperation(Activity activity) {

  }

  public static TelvozoQRCodeOperation getInstance(Activity activity) {
    if (null == instance) {
      instance = new TelvozoQRCodeOperation(activity);
    }
    return instance;
  }

  /**
   * 生成二维码
   *
   * @param param 二维码参数：以“@”作为分隔符拼接的参数
   * @return 加密后的字符串
   */
  public String generateQRCode(String param) {

    // The fields are, in order, card type, card number, start time and end time. A string with
    // fewer than four fields throws ArrayIndexOutOfBoundsException, which the generic catch turns
    // into a null result.
    String[] inputinfo = param.split("@");
    try {
      // Byte.valueOf accepts only -128 to 127; anything else throws NumberFormatException and
      // returns null.
      byte cardtype = Byte.valueOf(inputinfo[0]);
      long cardNo = Long.parseLong(inputinfo[1]);
      long starTime = Long.parseLong(inputinfo[2]);
      long endTime = Long.parseLong(inputinfo[3]);
      byte[] rawdata = CardCipher.getInstance().encrypt(cardNo, starTime, endTime,
          (byte) 3, cardtype);
      rawdata = QrPayloadEncoder.encode(rawdata);
      // ISO-8859-1 maps every byte to exactly one char, so the encoded bytes survive the
      // conversion unchanged.
      return new String(rawdata, "ISO-8859-1");
    } catch (NumberFormatException e) {
      Log.e(logTag, "qrcode parse error!");
      e.printStackTrace();
    } catch (Exception e) {
      Log.e(logTag, "qrcode encrypt error!");
      e.printStackTrace();
    }
    return null;
  }
}
