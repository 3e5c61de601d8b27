/*
 * Runs background work through one shared instance. execute hands each Runnable to a single-thread
 * executor, so tasks run one at a time in the order they were submitted. destroy cancels every
 * scheduled future still reachable through the weak-reference list, shuts down both executors and
 * then waits for them. Because execute replaces a shut-down executor, tasks submitted after
 * destroy still run.
 */
package cn.jiguang.core.info;

import cn.jiguang.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor
{
  /**
   * Created eagerly when the class loads; getInstance always returns this object.
   */
  private static TaskExecutor instance = new TaskExecutor();
  private static final String[] STRINGS = { decode(""), decode("") };
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  private ArrayList<WeakReference<ScheduledFuture<?>>> futures = new ArrayList();
  private ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
  /**
   * Each awaitTermination call in destroy waits at most this many seconds, so destroy can block
   * its caller for up to ten seconds in all.
   */
  private long timeoutSeconds = 5L;

  private TaskExecutor() {
  }

  // XOR-decodes an obfuscated string constant with a repeating five-value key
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 72;
        break;
      case 1:
        key = 123;
        break;
      case 2:
        key = 108;
        break;
      case 3:
        key = 126;
        break;
      default:
        key = 64;
      }
      chars[i] = (char)(key ^ chars[i]);
    }
    return new String(chars).intern();
  }

  public static TaskExecutor getInstance() {
    return instance;
  }

  /**
   * Synchronized so that two callers cannot both see a shut-down executor and each replace it.
   */
  public final synchronized void execute(Runnable runnable) {
    if (this.executor.isShutdown()) {
      this.executor = Executors.newSingleThreadExecutor();
    }
    this.executor.execute(runnable);
  }

  public final void destroy() {
    try {
      Iterator iterator = this.futures.iterator();
      while (iterator.hasNext()) {
        ScheduledFuture future = (ScheduledFuture)((WeakReference)iterator.next()).get();
        if (future != null) {
          // cancel(false) lets a run already in progress finish; only runs that have not started
          // are dropped.
          future.cancel(false);
        }
      }
      this.futures.clear();
      if (!this.executor.isShutdown()) {
        this.executor.shutdown();
      }
      if (!this.scheduledExecutor.isShutdown()) {
        this.scheduledExecutor.shutdown();
      }
      // Both shutdowns come before either wait, so the two executors drain at the same time.
      this.executor.awaitTermination(this.timeoutSeconds, TimeUnit.SECONDS);
      this.scheduledExecutor.awaitTermination(this.timeoutSeconds, TimeUnit.SECONDS);
    }
    catch (Exception exception) {
      // An interrupt while waiting, or any other failure, is logged here, and the rest of destroy
      // is skipped.
      LogUtil.error(STRINGS[0], STRINGS[1] + exception.getMessage());
    }
  }
}
