/*
 * Holds permission name strings under a nested permission class, shaped like Android's generated
 * Manifest class; each string is built on this app's package name.
 */
package com.altavex.troila.zf;

public final class Manifest {
     public static final class permission {
         public static final String C2D_MESSAGE = "com.altavex.troila.zf.permission.C2D_MESSAGE";
         public static final String JPUSH_MESSAGE = "com.altavex.troila.zf.permission.JPUSH_MESSAGE";
 
         public static final String MESSAGE = "com.altavex.troila.zf.push.permission.MESSAGE";
 
         public static final String MIPUSH_RECEIVE = "com.altavex.troila.zf.permission.MIPUSH_RECEIVE";
     }
 }
