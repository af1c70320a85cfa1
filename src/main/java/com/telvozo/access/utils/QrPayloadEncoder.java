/*
 * Frames data as one head byte, one length byte, the data, and a final check byte.
 */
package com.telvozo.access.utils;

/**
 * 二维码载荷编码：帧头、长度、加密卡记录、异或校验
 */
public class QrPayloadEncoder {

  /* 帧头 */
  private static final byte HEAD = (byte) 0xA5;

  public static byte[] encode(byte[] data) {
    byte[] frame = new byte[data.length + 3];
    frame[0] = HEAD;
    frame[1] = (byte) data.length;
    System.arraycopy(data, 0, frame, 2, data.length);
    byte check = 0;
    // The check byte is the XOR of every byte before it. For data 0x01 0x02 it is
    // 0xA5^0x02^0x01^0x02 = 0xA4.
    for (int i = 0; i < frame.length - 1; i++) {
      check ^= frame[i];
    }
    frame[frame.length - 1] = check;
    return frame;
  }
}
