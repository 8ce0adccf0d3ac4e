/*
 * Runs FutureTask jobs on a shared pool and registers each one under a string key, so a key cannot
 * be submitted twice while it is registered. The tasks map holds key to task and keys holds the
 * keys in submission order; submit adds to both, recyAll cancels unfinished tasks and empties
 * both, and recyTask removes one key. Both collections are a plain HashMap and ArrayList with no
 * locking.
 */
package com.evnenor.utils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

public class ThreadCancelByKey {
    /**
     * At most two tasks run at once, and the rest wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    public static final Map<String,FutureTask<Boolean>> tasks = new HashMap<String,FutureTask<Boolean>>();
    public static final ArrayList<String> keys = new ArrayList<String>();

    /*
   这里可能会出异常，所以作统一处理，如果调用处需要用try则外用try
  */

    public static void submit(String key, FutureTask<Boolean> runnable) {
        try {
            // A repeated key is ignored, even when its earlier task has finished, until recyAll or
            // recyTask removes it.
            if(!tasks.containsKey(key)){
                // The key is recorded only after submit returns, so a rejected task is never
                // registered.
                sExecutor.submit(runnable);
                tasks.put(key, runnable);
                keys.add(key);
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /*
    回收所有任务
  */
    public static void recyAll() {
        for (int i = 0; i < keys.size(); i++) {
            FutureTask<Boolean> task = tasks.get(keys.get(i));
            if (task != null && !task.isDone()) {
                try {
                    // cancel(true) interrupts a running task, and a task still queued will not
                    // run.
                    task.cancel(true);
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        }
        // Done tasks are cleared as well, so every key becomes free for submit.
        keys.clear();
        tasks.clear();
    }

    /**
     * 回收指定key对应的任务
     */
    public static void recyTask(String key) {
        //只要equals值相等就能remove成功。
        tasks.remove(key);
        // The task itself is not cancelled and may still run, but its key can be submitted again.
        keys.remove(key);
    }
}
