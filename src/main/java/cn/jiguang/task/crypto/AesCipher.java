/*
 * Encrypts and decrypts strings and byte arrays through javax.crypto, using algorithm and
 * transformation names held in STRINGS. encrypt and decryptString share the transformation in
 * STRINGS[2], work on Base64 text and take a 16-character key whose bytes also serve as the IV.
 * decrypt works on raw bytes and passes no IV. encryptPacket keeps a 24-byte header, encrypts the
 * rest with a key from deriveKey and rewrites the length. deriveKey takes its number from setSeed
 * or DeviceInfo and stores its result for getCachedValue.
 */
package cn.jiguang.task.crypto;

import android.util.Base64;

import cn.jiguang.core.data.DeviceInfo;
import cn.jiguang.device.DeviceHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
  private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  /**
   * Holds the last key made by deriveKey; it stays empty until encryptPacket has run with mode 0
   * or 1.
   */
  private static String cachedValue = "";

  /**
   * Read by encryptPacket in mode 0 and widened to long before deriveKey uses it.
   */
  private static int seed = 0;

  // XOR-decodes an obfuscated string constant with a repeating five-value key
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 51;
        break;
      case 1:
        key = 109;
        break;
      case 2:
        key = 76;
        break;
      case 3:
        key = 45;
        break;
      default:
        key = 94;
      }
      chars[i] = (char)(key ^ chars[i]);
    }
    return new String(chars).intern();
  }

  public static String getCachedValue() {
    return cachedValue;
  }

  // The last two digits of the value pick the multiplier and modulus used before hashing
  private static String deriveKey(long value) {
    String text = String.valueOf(value);
    int length = text.length();
    if (length >= 2) {
      text = text.substring(length - 2, length);
    }
    switch (Integer.parseInt(text) % 10) {
    case 1:
      value = 5L * value + value % 88L;
      break;
    case 2:
      value = 23L * value + value % 15L;
      break;
    case 3:
      value = 3L * value + value % 73L;
      break;
    case 4:
      value = 13L * value + value % 96L;
      break;
    case 5:
      value = 17L * value + value % 49L;
      break;
    case 6:
      value = 7L * value + value % 68L;
      break;
    case 7:
      value = 31L * value + value % 39L;
      break;
    case 8:
      value = 29L * value + value % 41L;
      break;
    case 9:
      value = 37L * value + value % 91L;
      break;
    default:
      value = 8L * value + value % 74L;
    }

    cachedValue = DeviceHelper.digestHex(STRINGS[3] + String.valueOf(value));
    return cachedValue;
  }

  public static String encrypt(String data, String key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // A key of any other length yields null rather than an exception. The same key bytes double as
    // the IV, and both depend on the platform default charset.
    if (key.length() != 16)
    {
      return null;
    }

    byte[] keyBytes = key.getBytes();

    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, STRINGS[1]);

    Cipher cipher = Cipher.getInstance(STRINGS[2]);

    cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(key.getBytes()));

    // NO_WRAP keeps the Base64 output on one line, the form decryptString decodes.
    return Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
  }

  public static void setSeed(int value)
  {
    seed = value;
  }

  public static byte[] decrypt(String key, byte[] data)
  {
    try
    {
      byte[] keyBytes = key.getBytes(STRINGS[5]);

      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, STRINGS[1]);

      Cipher cipher = Cipher.getInstance(STRINGS[6]);

      // No IV is passed here, unlike in encrypt and decryptString; any failure, including a wrong
      // key length or bad padding, ends in null.
      cipher.init(Cipher.DECRYPT_MODE, keySpec);

      return cipher.doFinal(data);
    } catch (Exception exception) {
    }
    return null;
  }

  // Encrypts everything after the 24-byte header and writes the new total length into the header
  public static byte[] encryptPacket(byte[] packet, int keyMode)
  {
    // The packet must be at least 24 bytes long; a shorter one gives a negative body length and
    // throws before the try is reached.
    byte[] header = new byte[24];

    int bodyLength = packet.length - header.length;

    byte[] body = new byte[bodyLength];
    System.arraycopy(packet, 0, header, 0, header.length);

    System.arraycopy(packet, header.length, body, 0, bodyLength);

    String key = "";

    // Mode 1 keys on DeviceInfo.getKeySeed and mode 0 on the setSeed value. Any other mode leaves
    // the key empty, so building the key spec fails inside the try and null is returned.
    if (keyMode == 1)
    {
      key = deriveKey(DeviceInfo.getKeySeed());
    }
    else if (keyMode == 0)
    {
      key = deriveKey(seed);
    }

    byte[] result = null;
    try
    {
      byte[] keyBytes = key.getBytes(STRINGS[5]);

      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, STRINGS[1]);

      Cipher cipher = Cipher.getInstance(STRINGS[4]);
      cipher.init(Cipher.ENCRYPT_MODE, keySpec);

      byte[] encrypted = cipher.doFinal(body);

      result = new byte[encrypted.length + header.length];
      System.arraycopy(header, 0, result, 0, header.length);
      System.arraycopy(encrypted, 0, result, header.length, encrypted.length);

      // Bytes 0 and 1 hold the total length in big-endian order, truncated to 16 bits. Example: a
      // 304-byte result gives 0x01 and 0x30, and byte 0 then becomes 0x81.
      result[0] = ((byte)(result.length >>> 8 & 0xFF));
      result[1] = ((byte)(result.length & 0xFF));

      // the high bit of the first byte is always set
      result[0] = ((byte)(result[0] | 1 << 7));
    } catch (Exception exception) {
      // Errors are printed and null is returned, so callers must check the result.
      exception.printStackTrace();
    }
    return result;
  }

  public static String decryptString(String encoded, String key) {
    try {
      // A null key, a key that is not 16 characters, bad Base64 and any cipher failure all return
      // null.
      if ((key != null) && (key.length() == 16)) {
        byte[] keyBytes = key.getBytes(STRINGS[0]);

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, STRINGS[1]);

        Cipher cipher = Cipher.getInstance(STRINGS[2]);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(key.getBytes()));

        byte[] decrypted = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        // Builds the string with the platform default charset, the same charset encrypt used to
        // turn its input into bytes.
        return new String(decrypted);
      }
    } catch (Exception exception) {
    }
    return null;
  }
}
