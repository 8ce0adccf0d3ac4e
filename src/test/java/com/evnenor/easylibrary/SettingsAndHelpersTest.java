package com.evnenor.easylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evnenor.db.LibDataDAO;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.utils.CrashHandler;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.ELProperties;
import com.evnenor.utils.ImageCallBack;
import com.evnenor.utils.ImageLoader;
import com.evnenor.utils.ImageUtils;
import com.evnenor.utils.PropertyEventDispatcher;
import com.evnenor.utils.PropertyEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Jobs 24 to 27: lookup tables from XML, settings, crash reports and the image helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndHelpersTest extends AppTestSupport {

	@Test
	public void insertDataBasesFillsTheLookupTables() throws Exception {
		String xml = "<DATA><ROW><STATETYPE>9</STATETYPE><STATENAME>剔旧</STATENAME></ROW>"
				+ "<ROW><CIRTYPE>7</CIRTYPE><CIRNAME>参考阅览</CIRNAME></ROW>"
				+ "<ROW><LIBCODE>HZ</LIBCODE><LIBNAME>海珠区图书馆</LIBNAME></ROW>"
				+ "<ROW><LOCALCODE>HZ-SE</LOCALCODE><LOCALNAME>少儿阅览室</LOCALNAME></ROW></DATA>";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.InsertDataBases(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		LibDataDAO lookups = LibDataDAO.getInstance();
		assertEquals("剔旧", lookups.getBookState("9"));
		assertEquals("参考阅览", lookups.getCirName("7"));
		assertEquals("海珠区图书馆", lookups.getLibName("HZ"));
		assertEquals("少儿阅览室", lookups.getLocalName("HZ-SE"));
	}

	@Test
	public void settingsPersistParseAndNotifyListeners() throws Exception {
		final List<String> events = new ArrayList<>();
		PropertyEventListener listener = new PropertyEventListener() {
			public void propertySet(String property, Map<String, Object> params) {
				events.add("set " + property + "=" + params.get("value"));
			}

			public void propertyDeleted(String property, Map<String, Object> params) {
				events.add("deleted " + property);
			}
		};
		PropertyEventDispatcher.addListener(listener);
		try {
			ELGlobals.setProperty("search.pageSize", "30");
			ELGlobals.setProperty("search.limit", "12a");
			ELGlobals.setProperty("search.history.max", "100");
			ELGlobals.setProperty("cache.on", "TRUE");
			ELGlobals.deleteProperty("search.limit");
			assertEquals(Arrays.asList("set search.pageSize=30", "set search.limit=12a",
					"set search.history.max=100", "set cache.on=TRUE", "deleted search.limit"), events);
		} finally {
			PropertyEventDispatcher.removeListener(listener);
		}
		// a new store reads back what was saved
		setStatic(ELProperties.class, "mInstance", null);
		setStatic(ELGlobals.class, "properties", null);
		assertEquals(30, ELGlobals.getIntProperty("search.pageSize", 20));
		assertEquals(30L, ELGlobals.getLongProperty("search.pageSize", 20L));
		assertEquals(20, ELGlobals.getIntProperty("search.limit", 20));
		ELGlobals.setProperty("search.limit", "12a");
		assertEquals(20, ELGlobals.getIntProperty("search.limit", 20));
		assertEquals(5L, ELGlobals.getLongProperty("missing", 5L));
		assertTrue(ELGlobals.getBooleanProperty("cache.on"));
		assertFalse(ELGlobals.getBooleanProperty("search.pageSize", true));
		assertTrue(ELGlobals.getBooleanProperty("missing", true));
		assertEquals("默认", ELGlobals.getProperty("missing", "默认"));
		assertEquals(Arrays.asList("search.history", "search.limit", "search.pageSize"),
				sorted(ELGlobals.getPropertyNames("search")));
		assertEquals(Arrays.asList("12a", "30"), sorted(ELGlobals.getProperties("search")));
	}

	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<>(list);
		copy.sort(null);
		return copy;
	}

	@Test
	public void crashReportIsSavedHandedOnAndSent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		CrashHandler handler = new CrashHandler(app);
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

		IllegalStateException crash = new IllegalStateException("书架坏了");
		handler.uncaughtException(Thread.currentThread(), crash);
		assertEquals(Arrays.asList(crash), handedOn);

		CrashHandler.send(app);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: 书架坏了"));
	}

	@Test
	public void imageLoaderFetchesToAFileAndImageUtilsScaleAndSave() throws Exception {
		ensureServer();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "maps/gz_2f.png");
		final List<String> calls = new ArrayList<>();
		ImageCallBack callBack = new ImageCallBack() {
			public void success(String url, Object obj) {
				calls.add("success " + url + " " + obj);
			}

			public void fail(String url, Object obj) {
				calls.add("fail " + url);
			}

			public void cancel(String url, Object obj) {
				calls.add("cancel " + url);
			}
		};
		new ImageLoader(320, 240).loadImage("http://books.example/maps/gz_2f.png", file.getPath(), callBack, "tag");
		// a reply that gives no length, sent in chunks, is saved as well
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/gz_3f.png"));
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		chunked.start();
		File chunkedFile = new File(file.getParentFile(), "chunked.png");
		new ImageLoader(320, 240).loadImage("http://127.0.0.1:" + chunked.getAddress().getPort() + "/gz_3f.png",
				chunkedFile.getPath(), callBack, "tag");
		for (int i = 0; i < 50 && calls.size() < 2; i++) {
			settle();
		}
		chunked.stop(0);
		assertEquals(new HashSet<>(Arrays.asList("success " + file.getPath() + " tag", "success " + chunkedFile.getPath() + " tag")),
				new HashSet<>(calls));
		assertTrue(file.exists());
		assertEquals(png.length, chunkedFile.length());

		Bitmap zoomed = ImageUtils.zoomBitmap(file.getPath(), 100, 50);
		assertEquals(100, zoomed.getWidth());
		assertEquals(50, zoomed.getHeight());
		Bitmap original = ImageUtils.getBitmap(file.getPath());
		Bitmap resized = ImageUtils.resizeImage(original, 160, 10);
		assertEquals(160, resized.getWidth());
		assertEquals(10, resized.getHeight());
		// fitBitmap keeps the proportions
		Bitmap fitted = ImageUtils.fitBitmap(original, 160, 10);
		assertEquals(160, fitted.getWidth());
		assertEquals(120, fitted.getHeight());
		assertNull(ImageUtils.resizeImage(null, 10, 10));

		File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved/red.png");
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		assertTrue(ImageUtils.saveImage(saved.getPath(), red));
		assertEquals(Color.RED, ImageUtils.getBitmap(saved.getPath()).getPixel(0, 0));
		// an existing file is not overwritten
		assertFalse(ImageUtils.saveImage(saved.getPath(), red));
		assertNotNull(ImageUtils.getBitmap(saved.getPath(), 2));
	}
}
