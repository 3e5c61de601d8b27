/*
 * Declares an empty class with no fields or methods.
 */
package com.altavex.troila.zf.push;

public class MeiZuPushReceiver {
}
