/*
 * Starts the main screen in a Robolectric sandbox and checks what startup leaves behind. This
 * covers the shown version and header texts, the copied lookup database, the installed crash
 * handler and the current-activity registration. It also checks that work posted on the main
 * executors runs on the UI thread.
 */
package com.evnenor.easylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evnenor.db.LibDataDAO;
import com.evnenor.easylibrary.activity.ELApplication;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

	@Test
	public void startShowsMainScreenWithVersionAndCount() throws Exception {
		// setup() runs the create, start and resume callbacks; settle then lets the started tasks
		// post their results.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();

		String versionName = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.evnenor.easylibrary", 0).versionName;
		assertEquals("1.0", versionName);
		assertTrue(text(main, R.id.tv_version).endsWith(versionName));
		assertEquals("阅阅图书馆", text(main, R.id.tv_head_title));
		assertEquals("0", text(main, R.id.tv_head_right));
		// the bundled lookup database was copied where LibDataDBHelper opens it
		assertTrue(main.getDatabasePath("el_Info_gz.db").exists());
		assertEquals("广州图书馆", LibDataDAO.getInstance().getLibName("GZ"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(main, ELApplication.getInstance().getCurrentActivity());
		// the contexts' main executors run on the UI thread, apart from the app's worker pools
		List<Thread> ran = Collections.synchronizedList(new ArrayList<Thread>());
		main.getMainExecutor().execute(() -> ran.add(Thread.currentThread()));
		ELApplication.getInstance().getMainExecutor().execute(() -> ran.add(Thread.currentThread()));
		settle();
		// Both tasks must have run, in the order they were posted, on the main looper's thread.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread(), Looper.getMainLooper().getThread()), ran);
	}
}
