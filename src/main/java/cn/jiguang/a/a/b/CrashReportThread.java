/*
 * Sends stored crash records on a separate thread that CrashHandler.uncaughtException starts and
 * waits on for a bounded time. run takes the handler's combined lock, builds one report through
 * CrashHandler.buildReport, wraps it in an array, passes it to l.a with this object as the
 * callback, and releases the lock. The callback deletes the records file only when its status is
 * 0, so records stay for a later upload otherwise.
 */
package cn.jiguang.a.a.b;

import cn.jiguang.c.d.l;
import cn.jiguang.c.d.m;

import org.json.JSONArray;
import org.json.JSONObject;

final class CrashReportThread extends Thread implements m {
   private static final String[] strings;
   /**
    * Handler whose context and locks run uses; the context is read when run executes, not when the
    * thread is created.
    */
   final CrashHandler handler;

   CrashReportThread(CrashHandler handler) {
      this.handler = handler;
   }

   // Status 0 clears the stored crash records
   @Override
   public final void a(int status) {
      // A nonzero status is only logged, which leaves the records file for the next report.
      cn.jiguang.d.d.g(strings[1], strings[0] + status);
      if(status == 0) {
         CrashHandler.deleteRecords(this.handler.context);
      }

   }

   @Override
   public final void run() {
      JSONArray reports;
      // Without a context, nothing is sent and no lock is taken; a busy lock also skips the upload
      // instead of waiting, which leaves the records for a later attempt.
      if(this.handler.context == null) {
         cn.jiguang.d.d.g(strings[1], strings[3]);
      } else if(this.handler.acquireLock(this.handler.context)) {
         JSONObject report = CrashHandler.buildReport(this.handler.context);
         if(report != null) {
            reports = new JSONArray();
            reports.put(report);
            // This object is passed as the callback, so deleting the records depends on the status
            // later given to a, not on this call returning.
            l.a(this.handler.context, reports, this);
         }

         // The lock is released as soon as l.a returns.
         this.handler.releaseLock();
      } else {
         cn.jiguang.d.d.a(strings[1], strings[2]);
      }

   }

   // Decodes the string table
   static {
      // Same scheme as in CrashHandler, with its own five XOR values: entries 0 to 3 are filled in
      // order, and the table is published on the last step.
      String[] decoded = new String[4];
      String encoded = "";
      int step = -1;
      int index = 0;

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
                  switch(keyIndex % 5) {
                  case 0:
                     key = 26;
                     break;
                  case 1:
                     key = 73;
                     break;
                  case 2:
                     key = 17;
                     break;
                  case 3:
                     key = 99;
                     break;
                  default:
                     key = 11;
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
                  encoded = "";
                  index = 2;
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
                  strings = decoded;
                  break outer;
               default:
                  decoded[index] = value;
                  encoded = "";
                  index = 1;
                  step = 0;
                  continue outer;
               }
            }

            state = 0;
         }
      }
   }
}
