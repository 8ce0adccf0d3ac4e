package com.evnenor.easylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evnenor.db.CollectDAO;
import com.evnenor.db.LibDataDAO;
import com.evnenor.easylibrary.activity.BaseActivity;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.utils.BitmapCache;
import com.evnenor.utils.ELDir;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.ELProperties;
import com.evnenor.utils.ShowMessage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import server.LibraryServer;

/**
 * What the tests share: the app's static singletons reset before each test (they outlive a test in
 * the Robolectric sandbox), the server stand-in on port 80, and waiting for the app's tasks.
 */
public abstract class AppTestSupport {
	static final String COVER_URL = "http://127.0.0.1/index.php?client=aleph&isbn=";
	private static boolean serverChecked = false;

	@Before
	public void resetSingletons() throws Exception {
		setStatic(CollectDAO.class, "mCollectDAO", null);
		setStatic(LibDataDAO.class, "mlibDataDAO", null);
		setStatic(ShowMessage.class, "mToast", null);
		setStatic(ELProperties.class, "mInstance", null);
		setStatic(BitmapCache.class, "mInstance", null);
		setStatic(ELGlobals.class, "properties", null);
		setStatic(ELGlobals.class, "appDataRoot", null);
		setStatic(ELDir.class, "PATH", null);
		ELGlobals.screenWidth = 0;
		ELGlobals.screenHeight = 0;
		ELGlobals.screenDensity = 0;
		// covers come from the server stand-in on this machine, never from the address in the code
		ELGlobals.setProperty("GZ_LIB_BOOK_IMG_URL", COVER_URL);
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the server stand-in unless one already answers on port 80. */
	static synchronized void ensureServer() throws IOException {
		if (serverChecked) {
			return;
		}
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			// one is running already
		} catch (IOException e) {
			LibraryServer.start(80, "stubs/server/data");
		}
		serverChecked = true;
	}

	/** Runs the main looper until nothing has come for half a second (tasks run on real threads). */
	static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 10 && System.currentTimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(50);
		}
	}

	/** The main screen, started as the launcher starts it, with the server stand-in up. */
	static MainActivity startMain() throws Exception {
		ensureServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Starts the activity that from asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Cancels the screen's progress dialog as the user does, which cancels its task. */
	static void cancelIndicator(BaseActivity activity) throws Exception {
		Field field = BaseActivity.class.getDeclaredField("mIndicator");
		field.setAccessible(true);
		Dialog indicator = (Dialog) field.get(activity);
		shadowOf(indicator).getOnCancelListener().onCancel(indicator);
	}

	/** A local port that nothing listens on: a connection to it is refused. */
	static int closedPort() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			return closed.getLocalPort();
		}
	}

	/** The text of the latest ShowMessage toast. */
	static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.tv_message);
	}
}
