/*
 * Records uncaught exceptions as JSON crash entries in an app-private file and uploads them. After
 * register installs the singleton as the default uncaught-exception handler, each crash is merged
 * into the stored array by stack trace and the file is rewritten. A CrashReportThread then gets up
 * to two seconds to send the records before the earlier handler runs. handleCommand is a second
 * upload path, taken when the command matches a table entry. Both paths build the report through
 * buildReport while holding acquireLock, which pairs an in-process lock with a file lock, and must
 * free it with releaseLock. All keys, file names and log texts come from the strings table that
 * the static initializer fills before creating the instance.
 */
package cn.jiguang.a.a.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.c.d.l;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
   /**
    * Table of keys, file names and log texts, filled once by the static initializer; every index
    * used in this class must stay below its 29 entries.
    */
   private static final String[] strings;
   /**
    * Singleton created as the static initializer's last step, after strings is set, so it is never
    * set while the table is incomplete.
    */
   private static CrashHandler instance;
   /**
    * File lock taken by acquireLock and held until releaseLock; its channel keeps the lock file's
    * stream open for that time.
    */
   private FileLock fileLock;
   /**
    * Context set by register, enable and disable, and read by uncaughtException and
    * CrashReportThread; it stays null until one of those methods runs.
    */
   Context context;
   /**
    * In-process guard taken with tryLock before the file lock, so two threads of one process
    * cannot report at the same time.
    */
   private Lock lock = new ReentrantLock();
   /**
    * Handler that was the default before the first register call; later calls keep it, so it never
    * becomes this instance through register.
    */
   private Thread.UncaughtExceptionHandler defaultHandler = null;
   /**
    * When false, uncaughtException skips recording and reporting but still passes the crash on.
    */
   public boolean enabled = true;

   private CrashHandler() {
   }

   public static CrashHandler getInstance() {
      return instance;
   }

   // Adds the crash to the stored records; a repeated stack trace only gets its count and time updated
   private JSONArray addCrashRecord(Context context, JSONArray records, Throwable throwable, String prefix) {
      // The full printed stack trace identifies a record: two crashes count as the same only when
      // this text matches exactly.
      StringWriter writer = new StringWriter();
      throwable.printStackTrace(new PrintWriter(writer));
      String stackTrace = writer.toString();
      JSONArray result = records;
      if(records == null) {
         result = new JSONArray();
      }

      // The prefix goes in front of the throwable's toString; uncaughtException passes an empty
      // prefix.
      String summary = prefix + throwable.toString();
      int index;
      try {
         // Scans the pieces from the last one backward and keeps the first that ends in either of
         // two table suffixes as the summary; if none matches, or the split throws, the full text
         // is kept.
         String[] parts = summary.split("");
         if(parts.length > 1) {
            index = parts.length - 1;

            while(true) {
               if(index < 0) {
                  break;
               }

               if(parts[index].endsWith(strings[12]) || parts[index].endsWith(strings[8])) {
                  summary = parts[index];
                  break;
               }

               --index;
            }
         }
      } catch (NullPointerException ignored) {
         ;
      } catch (PatternSyntaxException ignored) {
         ;
      }

      try {
         index = 0;
         JSONObject existing;
         // Linear search for a record with an equal stored stack trace; a match gets its count
         // raised by one and its time key refreshed from cn.jiguang.c.a.a.h().
         while(true) {
            if(index >= result.length()) {
               index = 0;
               existing = null;
               break;
            }

            existing = result.optJSONObject(index);
            // getString and getInt throw JSONException for a record lacking either key, which
            // jumps to the catch below and returns the array without this crash.
            if(existing != null && stackTrace.equals(existing.getString(strings[13]))) {
               int count = existing.getInt(strings[15]) + 1;
               existing.put(strings[15], count);
               existing.put(strings[10], cn.jiguang.c.a.a.h());
               break;
            }

            ++index;
         }

         // A repeated crash moves to the end: for stored records [A, B, C] and a new crash
         // matching A, the count of A goes from 1 to 2 and the array becomes [B, C, A].
         if(existing != null) {
            result = removeRecord(result, index);
            result.put(existing);
            return result;
         }

         // A new record starts with count 1 and the current wall-clock time, so later matches only
         // raise the count.
         JSONObject record = new JSONObject();
         record.put(strings[10], System.currentTimeMillis());
         record.put(strings[13], stackTrace);
         record.put(strings[7], summary);
         record.put(strings[15], 1);
         // This key is filled from the context parameter whenever either of the two contexts is
         // set.
         if(this.context != null || context != null) {
            record.put(strings[6], cn.jiguang.f.a.c(context));
         }

         if(this.context != null) {
            // Version name and code come from the stored context's package; a null version name is
            // replaced by a table default, and the version code is stored as a decimal string.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if(packageInfo != null) {
               String versionName;
               if(packageInfo.versionName == null) {
                  versionName = strings[14];
               } else {
                  versionName = packageInfo.versionName;
               }

               String versionCode = "" + packageInfo.versionCode;
               record.put(strings[9], versionName);
               record.put(strings[11], versionCode);
            }
         }

         result.put(record);
         return result;
      } catch (JSONException ignored) {
         ;
      } catch (PackageManager.NameNotFoundException ignored) {
         ;
      }

      // Reached only after a caught JSON or package lookup failure, so the returned array may lack
      // the new record.
      return result;
   }

   /**
    * Returns a new array holding every element except the one at skipIndex, in order; an index
    * outside the array copies all elements, and a null input gives null.
    */
   private static JSONArray removeRecord(JSONArray records, int skipIndex) {
      JSONArray result;
      if(records == null) {
         result = null;
      } else {
         result = new JSONArray();

         for(int i = 0; i < records.length(); ++i) {
            if(i != skipIndex) {
               try {
                  result.put(records.get(i));
               } catch (JSONException ignored) {
                  ;
               }
            }
         }
      }

      return result;
   }

   /**
    * Logs the command and detail; only a command equal to strings[2], the same value buildReport
    * puts into each report, can trigger an upload, and any other command is logged at the other
    * level.
    */
   public static void handleCommand(Context context, String command, String detail) {
      cn.jiguang.d.d.a(strings[21], strings[20] + command + strings[16] + detail);
      // When cn.jiguang.f.h.a accepts the command, only a log line is written.
      if(cn.jiguang.f.h.a(command)) {
         cn.jiguang.d.d.a(strings[21], strings[18]);
      } else if(command.equals(strings[2])) {
         CrashHandler handler = instance;
         JSONObject report;
         if(context == null) {
            cn.jiguang.d.d.g(strings[21], strings[22]);
         } else if(cn.jiguang.c.a.a.s()) {
            // The lock covers build, send and delete so that CrashReportThread or another process
            // cannot read the file at the same time; if it is busy the upload is skipped rather
            // than waited for.
            if(handler.acquireLock(context)) {
               report = buildReport(context);
               if(report != null) {
                  l.a(context, report);
                  // Records are deleted as soon as l.a returns, with no status check, whereas
                  // CrashReportThread deletes only on status 0.
                  deleteRecords(context);
               }

               handler.releaseLock();
            } else {
               cn.jiguang.d.d.a(strings[21], strings[19]);
            }
         }
      } else {
         cn.jiguang.d.d.g(strings[21], strings[17]);
      }

   }

   /**
    * Writes the array's JSON text in the platform default charset, replacing earlier contents
    * because MODE_PRIVATE truncates the file; an empty text or null context writes nothing, and
    * I/O errors are dropped.
    */
   private static void writeRecords(Context context, JSONArray records) {
      String content = records.toString();
      if(content != null) {
         if(content.length() > 0) {
            if(context != null) {
               try {
                  FileOutputStream stream = context.openFileOutput(strings[23], Context.MODE_PRIVATE);
                  stream.write(content.getBytes());
                  stream.flush();
                  stream.close();
               } catch (FileNotFoundException ignored) {
                  ;
               } catch (IOException ignored) {
                  ;
               }
            }
         }
      }

   }

   /**
    * Must follow a true result of acquireLock on the same thread, because ReentrantLock.unlock
    * throws IllegalMonitorStateException when the calling thread does not hold the lock.
    */
   final void releaseLock() {
      if(this.fileLock != null) {
         try {
            this.fileLock.release();
            // Closing the channel also closes the stream that acquireLock left open on the lock
            // file.
            this.fileLock.channel().close();
         } catch (IOException ignored) {
            ;
         }
      }

      this.lock.unlock();
   }

   /**
    * A null context only logs; otherwise the records file is removed if present, and a failed
    * delete goes unreported.
    */
   public static void deleteRecords(Context context) {
      if(context == null) {
         cn.jiguang.d.d.g(strings[21], strings[26]);
      } else {
         File file = new File(context.getFilesDir(), strings[23]);
         if(file.exists()) {
            file.delete();
         }

      }
   }

   /**
    * Returns null when no records could be read; otherwise wraps the stored array with the value
    * of cn.jiguang.c.a.a.g(), a fixed table value, the context-derived value and, if non-empty,
    * the map from b.a. An exception while filling stops early, and the partly filled object is
    * still returned.
    */
   public static JSONObject buildReport(Context context) {
      JSONArray records = readRecords(context);
      JSONObject report;
      if(records == null) {
         report = null;
      } else {
         report = new JSONObject();

         try {
            report.put(strings[4], records);
            report.put(strings[3], cn.jiguang.c.a.a.g());
            report.put(strings[1], strings[2]);
            report.put(strings[5], cn.jiguang.f.a.c(context));
            Map<String, String> extras = b.a(context);
            JSONObject extraObject = new JSONObject(extras);
            if(extraObject.length() > 0) {
               report.put(strings[0], extraObject);
            }
         } catch (JSONException ignored) {
            ;
         } catch (Exception ignored) {
            ;
         }
      }

      return report;
   }

   /**
    * Needs a non-null context, because getFilesDir is called outside the try. Reads the whole file
    * in 1024-byte chunks; a missing or empty file gives null, and content that does not parse is
    * printed and also gives null.
    */
   private static JSONArray readRecords(Context context) {
      JSONArray records = null;
      File file = new File(context.getFilesDir(), strings[23]);
      if(file.exists()) {
         FileInputStream stream = null;
         try {
            stream = context.openFileInput(strings[23]);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            while(true) {
               int read = stream.read(buffer);
               if(read == -1) {
                  break;
               }

               content.write(buffer, 0, read);
            }

            if(content.toString().length() > 0) {
               records = new JSONArray(content.toString());
            }
         } catch (Exception exception) {
            exception.printStackTrace();
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException exception) {
                  exception.printStackTrace();
               }
            }
         }
      }

      return records;
   }

   /**
    * Takes both locks without waiting: first the in-process lock, then an exclusive lock on a
    * separate lock file. If the file lock is refused or opening fails, the in-process lock is
    * released again, so a false result leaves nothing held.
    */
   final boolean acquireLock(Context context) {
      boolean locked = false;
      if(context == null) {
         cn.jiguang.d.d.g(strings[21], strings[24]);
      } else if(this.lock.tryLock()) {
         try {
            FileOutputStream stream = context.openFileOutput(strings[25], Context.MODE_PRIVATE);
            // FileChannel.tryLock returns null when another process holds the lock; the stream is
            // then closed, because no lock keeps it in use.
            this.fileLock = stream.getChannel().tryLock();
            if(this.fileLock != null) {
               locked = true;
            } else {
               stream.close();
            }
         } catch (IOException ignored) {
            ;
         }

         if(!locked) {
            this.lock.unlock();
         }
      }

      return locked;
   }

   /**
    * Installs this instance as the default handler for all threads; the earlier default is saved
    * only on the first call, so it stays the one to delegate to.
    */
   public final void register(Context context) {
      this.context = context;
      if(this.defaultHandler == null) {
         this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      }

      Thread.setDefaultUncaughtExceptionHandler(this);
   }

   /**
    * Both enable and disable also replace the stored context, so crashes are written with the
    * latest caller's context.
    */
   public final void enable(Context context) {
      this.context = context;
      this.enabled = true;
   }

   public final void disable(Context context) {
      this.context = context;
      this.enabled = false;
   }

   @Override
   public final void uncaughtException(Thread thread, Throwable throwable) {
      if(this.enabled) {
         cn.jiguang.d.d.a(strings[21], strings[28]);
         Context context = this.context;
         // Read, merge, delete and rewrite run in this order without acquireLock, so the file is
         // replaced by the merged array before the upload starts.
         JSONArray records = readRecords(context);
         String prefix = "";
         records = this.addCrashRecord(context, records, throwable, prefix);
         deleteRecords(this.context);
         writeRecords(this.context, records);
         // The upload runs on its own thread, and the crashing thread waits at most 2000 ms for
         // it, so a slow send cannot hold up the crash path for longer; an interrupt ends the wait
         // early.
         CrashReportThread reporter = new CrashReportThread(this);
         reporter.start();

         try {
            reporter.join(2000L);
         } catch (InterruptedException ignored) {
            ;
         }
      } else {
         cn.jiguang.d.d.a(strings[21], strings[27]);
      }

      // The earlier handler is called whether or not reporting is enabled, and it is skipped when
      // it is this instance, so the handler does not call itself.
      if(this.defaultHandler != null && this.defaultHandler != this) {
         this.defaultHandler.uncaughtException(thread, throwable);
      }

      // After any delegate returns, the crash is thrown again, wrapped in a RuntimeException.
      throw new RuntimeException(throwable);
   }

   // Decodes the string table
   static {
      // Each pass of the outer loop turns the current encoded text into an interned string, stores
      // it at index, and sets the next index and step; step -1 fills entry 0 and step 27 fills
      // entry 28.
      String[] decoded = new String[29];
      int index = 0;
      String encoded = "";
      int step = -1;

      outer:
      while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int position = 0;
         int state;
         if(length <= 1) {
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if(state == 0) {
               int keyIndex = position;
               char[] target = chars;

               while(true) {
                  char current = target[position];
                  int key;
                  // Each character is XORed with one of five values, chosen by its position modulo
                  // 5.
                  switch(keyIndex % 5) {
                  case 0:
                     key = 60;
                     break;
                  case 1:
                     key = 5;
                     break;
                  case 2:
                     key = 36;
                     break;
                  case 3:
                     key = 52;
                     break;
                  default:
                     key = 7;
                  }

                  target[position] = (char)(key ^ current);
                  position = keyIndex + 1;
                  if(length != 0) {
                     break;
                  }

                  target = chars;
                  keyIndex = position;
                  position = length;
               }

               state = 1;
               continue;
            }

            if(length <= position) {
               String value = new String(chars).intern();
               switch(step) {
               case 0:
                  decoded[index] = value;
                  index = 2;
                  encoded = "";
                  step = 1;
                  continue outer;
               case 1:
                  decoded[index] = value;
                  index = 3;
                  encoded = "";
                  step = 2;
                  continue outer;
               case 2:
                  decoded[index] = value;
                  index = 4;
                  encoded = "";
                  step = 3;
                  continue outer;
               case 3:
                  decoded[index] = value;
                  index = 5;
                  encoded = "";
                  step = 4;
                  continue outer;
               case 4:
                  decoded[index] = value;
                  index = 6;
                  encoded = "";
                  step = 5;
                  continue outer;
               case 5:
                  decoded[index] = value;
                  index = 7;
                  encoded = "";
                  step = 6;
                  continue outer;
               case 6:
                  decoded[index] = value;
                  index = 8;
                  encoded = "";
                  step = 7;
                  continue outer;
               case 7:
                  decoded[index] = value;
                  index = 9;
                  encoded = "";
                  step = 8;
                  continue outer;
               case 8:
                  decoded[index] = value;
                  index = 10;
                  encoded = "";
                  step = 9;
                  continue outer;
               case 9:
                  decoded[index] = value;
                  index = 11;
                  encoded = "";
                  step = 10;
                  continue outer;
               case 10:
                  decoded[index] = value;
                  index = 12;
                  encoded = "";
                  step = 11;
                  continue outer;
               case 11:
                  decoded[index] = value;
                  index = 13;
                  encoded = "";
                  step = 12;
                  continue outer;
               case 12:
                  decoded[index] = value;
                  index = 14;
                  encoded = "";
                  step = 13;
                  continue outer;
               case 13:
                  decoded[index] = value;
                  index = 15;
                  encoded = "";
                  step = 14;
                  continue outer;
               case 14:
                  decoded[index] = value;
                  index = 16;
                  encoded = "";
                  step = 15;
                  continue outer;
               case 15:
                  decoded[index] = value;
                  index = 17;
                  encoded = "";
                  step = 16;
                  continue outer;
               case 16:
                  decoded[index] = value;
                  index = 18;
                  encoded = "";
                  step = 17;
                  continue outer;
               case 17:
                  decoded[index] = value;
                  index = 19;
                  encoded = "";
                  step = 18;
                  continue outer;
               case 18:
                  decoded[index] = value;
                  index = 20;
                  encoded = "";
                  step = 19;
                  continue outer;
               case 19:
                  decoded[index] = value;
                  index = 21;
                  encoded = "";
                  step = 20;
                  continue outer;
               case 20:
                  decoded[index] = value;
                  index = 22;
                  encoded = "";
                  step = 21;
                  continue outer;
               case 21:
                  decoded[index] = value;
                  index = 23;
                  encoded = "";
                  step = 22;
                  continue outer;
               case 22:
                  decoded[index] = value;
                  index = 24;
                  encoded = "";
                  step = 23;
                  continue outer;
               case 23:
                  decoded[index] = value;
                  index = 25;
                  encoded = "";
                  step = 24;
                  continue outer;
               case 24:
                  decoded[index] = value;
                  index = 26;
                  encoded = "";
                  step = 25;
                  continue outer;
               case 25:
                  decoded[index] = value;
                  index = 27;
                  encoded = "";
                  step = 26;
                  continue outer;
               case 26:
                  decoded[index] = value;
                  index = 28;
                  encoded = "";
                  step = 27;
                  continue outer;
               case 27:
                  decoded[index] = value;
                  // The table is published first and the singleton is created after it, so
                  // instance never exists while strings is unset.
                  strings = decoded;
                  instance = new CrashHandler();
                  break outer;
               default:
                  decoded[index] = value;
                  index = 1;
                  encoded = "";
                  step = 0;
                  continue outer;
               }
            }

            state = 0;
         }
      }
   }
}
