/*
 * Supplies the common log tag for the SDK logger by overriding getCommonTag from BaseLogger.
 */
package cn.jiguang.log;

import cn.jiguang.api.BaseLogger;

public final class SdkLogger extends BaseLogger
{
  /**
   * Decoded once when the class initialises, so every getCommonTag call returns the same interned
   * string.
   */
  private static final String STRINGS = decode("");

  // XOR-decodes an obfuscated string constant with a repeating five-value key
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 97;
        break;
      case 1:
        key = 45;
        break;
      case 2:
        key = 19;
        break;
      case 3:
        key = 104;
        break;
      default:
        key = 127;
      }
      chars[i] = (char)(key ^ chars[i]);
    }
    return new String(chars).intern();
  }

  @Override
  public final String getCommonTag()
  {
    return STRINGS;
  }
}
