package com.telvozo.access.crypto;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 卡记录加密：卡类型、开门方式、卡号、起止时间组成一条卡记录，用 SDK 密钥做 AES 加密
 */
public class CardCipher {

  private static CardCipher instance = null;
  /* SDK 内置的卡记录密钥 */
  private static final byte[] CARD_KEY = "TelvozoCardKey16".getBytes();

  private CardCipher() {
  }

  public static CardCipher getInstance() {
    if (null == instance) {
      instance = new CardCipher();
    }
    return instance;
  }

  /**
   * 加密一条卡记录
   *
   * @param cardNo    卡号
   * @param startTime 生效时间
   * @param endTime   失效时间
   * @param openMode  开门方式（3：二维码）
   * @param cardType  卡类型
   * @return 加密后的卡记录
   */
  public byte[] encrypt(long cardNo, long startTime, long endTime, byte openMode, byte cardType)
      throws Exception {
    ByteBuffer record = ByteBuffer.allocate(26);
    record.put(cardType).put(openMode).putLong(cardNo).putLong(startTime).putLong(endTime);
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CARD_KEY, "AES"));
    return cipher.doFinal(record.array());
  }
}
