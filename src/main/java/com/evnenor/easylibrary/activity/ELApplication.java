/*
 * Holds process-wide state: a static reference to itself set in onCreate, package version details,
 * two shared thread pools, and a background HandlerThread with handlers for posting work to it or
 * to the main thread. onCreate must run before any static helper, because they all reach the
 * handlers through getInstance. Its order is: set the instance, read the package info, start the
 * worker thread, copy the bundled database from assets when it is missing, and create the crash
 * handler.
 */
package com.evnenor.easylibrary.activity;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.evnenor.utils.CrashHandler;
import com.evnenor.utils.DLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ELApplication extends Application {
    private static ELApplication mApplication = null;
    /**
     * These are stored statically but read and written through instance getters and setters. init
     * fills them from the package manager, except appName, which it sets to a fixed label.
     */
    private static int versionCode = 0;// 版本信息
    private static String versionName = null;
    private static String packageName = null;
    private static String appName = null;

    /**
     * The pool has two threads, so up to two tasks run side by side. mSerialExecutor has a single
     * thread, so its tasks run one at a time in the order they were submitted.
     */
    private static final Executor mParallelExecutor = Executors
            .newFixedThreadPool(2);
    private static final Executor mSerialExecutor = Executors
            .newFixedThreadPool(1);
    private CrashHandler crashHandler = null;

    /**
     * Returns null until onCreate has run.
     */
    public static ELApplication getInstance() {
        return mApplication;
    }

    private Activity currentActivity = null;
    private HandlerThread bgThread = null;
    private Handler workHandler = null;
    private Handler mainHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, because initHandler reads bgThread through getInstance().
        mApplication = this;
        init();
        IniDB();
        crashHandler = new CrashHandler(this);
    }

    private void init() {
        try {
            DLog.i("packageName:" + getApplicationContext().getPackageName());
            appName = "阅阅图书馆";
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            versionCode = pinfo.versionCode;
            versionName = pinfo.versionName;
            packageName = pinfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initHandler();
    }

    /**
     * The two-task pool. It is not Context.getMainExecutor, which runs on the UI thread.
     */
    public Executor getParallelExecutor() {
        return mParallelExecutor;
    }

    public Executor getSerialExecutor() {
        return mSerialExecutor;
    }

    private void initHandler() {
        bgThread = new HandlerThread("Bookhaven Worker Thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        // getLooper returns null unless the thread has been started, and once it has, getLooper
        // waits until the looper is ready.
        bgThread.start();

        workHandler = new Handler(getInstance().bgThread.getLooper());
        // A Handler made without arguments binds to the calling thread's looper. onCreate runs on
        // the main thread, so this handler posts to the UI thread.
        mainHandler = new Handler();
    }

    public static void postToMainThread(Runnable runnable) {
        getInstance().mainHandler.post(runnable);
    }

    public void postToMainThread(Runnable runnable, long delayMillis) {
        getInstance().mainHandler.postDelayed(runnable, delayMillis);
    }

    private static void postToWorkerThread(Runnable runnable,
                                           Boolean postAtFrontOfQueue, long delayMillis) {
        // Front-of-queue takes precedence over any delay, and a delay of zero means a plain post.
        // For example, postToWorkerThread(r, true) ignores delay, and postToWorkerThread(r, 500)
        // waits 500 ms.
        if (postAtFrontOfQueue) {
            getInstance().workHandler.postAtFrontOfQueue(runnable);
        } else if (delayMillis != 0) {
            getInstance().workHandler.postDelayed(runnable, delayMillis);
        } else {
            getInstance().workHandler.post(runnable);
        }
    }

    public static void postToWorkerThread(Runnable runnable) {
        postToWorkerThread(runnable, false, 0);
    }

    public static void postToWorkerThread(Runnable runnable, long delayMillis) {
        postToWorkerThread(runnable, false, delayMillis);
    }

    public static void postToWorkerThread(Runnable runnable,
                                          Boolean postAtFrontOfQueue) {
        postToWorkerThread(runnable, postAtFrontOfQueue, 0);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        ELApplication.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        ELApplication.versionName = versionName;
    }

    public String getMyPackageName() {
        return packageName;
    }

    public void setMyPackageName(String packageName) {
        ELApplication.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        ELApplication.appName = appName;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Resolves the database file inside the app's database directory and creates that directory if
     * needed. It copies the asset of the same name into place only when the file does not exist,
     * so an existing file is never replaced.
     */
    public void IniDB() {
        final String DATABASE_NAME = "el_Info_gz.db";
        String PathDir = getDatabasePath(DATABASE_NAME).getParent();
        String dbPath = PathDir + "/" + DATABASE_NAME;

        File fileDir = new File(PathDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(dbPath);
        // Copy the bundled database from assets on first run
        if (!file.exists()) {
            InputStream input = null;
            OutputStream out = null;
            try {
                out = new FileOutputStream(dbPath);
                // The asset name is the last path segment of dbPath, which is DATABASE_NAME.
                input = getAssets().open(dbPath.substring(dbPath.lastIndexOf("/") + 1));
                // Copies in 1024-byte chunks. read returns -1 at end of stream, and only the bytes
                // actually read in each pass are written.
                byte[] Buff = new byte[1024];
                int lenght = 0;
                while ((lenght = input.read(Buff)) != -1) {
                    out.write(Buff, 0, lenght);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A copy that failed part way is not kept, so the next start copies again.
                file.delete();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
