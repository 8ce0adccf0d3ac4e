package com.evnenor.easylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.widget.AutoCompleteTextView;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.LibInfo;
import com.evnenor.easylibrary.activity.BaseActivity;
import com.evnenor.easylibrary.activity.MainActivity;
import com.evnenor.net.impl.PlatCokeServiceAgent;
import com.evnenor.net.request.ReltcokeRequest;
import com.evnenor.utils.DLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 23 and 28: the public service calls, cancelling, network errors and timeouts. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestSupport {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = startMain();
	}

	@SuppressWarnings("unchecked")
	private static List<AsyncTask<?, ?, ?>> tasks(BaseActivity activity) throws Exception {
		Field field = BaseActivity.class.getDeclaredField("mTasks");
		field.setAccessible(true);
		return new ArrayList<>((List<AsyncTask<?, ?, ?>>) field.get(activity));
	}

	@Test
	public void testCallsGetTheServersAnswers() throws Exception {
		main.TestLibInfo("");
		main.TestBookDetail("7");
		main.TestlibCollect("");
		settle();
		List<AsyncTask<?, ?, ?>> tasks = tasks(main);
		assertEquals(3, ((ArrayList<LibInfo>) tasks.get(0).get()).size());
		assertEquals("平凡的世界", ((BookDetail) tasks.get(1).get())._bookName);
		// TestlibCollect asks for book "123", which the server doesn't know: its message is logged
		assertNull(tasks.get(2).get());
		assertTrue(ShadowLog.getLogsForTag(DLog.TAG).stream().anyMatch(log -> log.msg.equals("没有找到该图书")));
	}

	@Test
	public void cancellingTheIndicatorCancelsTheSearch() throws Exception {
		((AutoCompleteTextView) main.findViewById(R.id.et_search_key)).setText("红楼");
		settle();
		main.findViewById(R.id.ibtn_search).performClick();
		cancelIndicator(main);
		settle();
		assertTrue(tasks(main).get(tasks(main).size() - 1).isCancelled());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** A request to a local socket that accepts and never answers. */
	private static class SilentRequest extends ReltcokeRequest<InputStream> {
		private final String url;

		SilentRequest(String url) {
			super("GET");
			this.url = url;
		}

		@Override
		public InputStream send() throws IOException, com.evnenor.net.exception.CokeResponseException {
			return send(url);
		}
	}

	private static class Agent extends PlatCokeServiceAgent {
		InputStream call(ReltcokeRequest<InputStream> request) throws Exception {
			return Send(request);
		}

		void receiveTimeout(int millis) {
			mParams.setDefaultRecvTimeout(millis);
			applyServiceParams();
		}
	}

	@Test
	public void abortEndsARequestInFlight() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			Agent agent = new Agent();
			AtomicReference<Throwable> thrown = new AtomicReference<>();
			Thread call = new Thread(() -> {
				try {
					agent.call(new SilentRequest("http://127.0.0.1:" + silent.getLocalPort() + "/"));
				} catch (Throwable t) {
					thrown.set(t);
				}
			});
			call.start();
			Socket accepted = silent.accept();
			agent.abortService();
			call.join(5000);
			accepted.close();
			assertTrue(String.valueOf(thrown.get()), thrown.get() instanceof CancellationException);
			try {
				agent.call(new SilentRequest("http://127.0.0.1:" + silent.getLocalPort() + "/"));
				fail("an aborted service takes no request");
			} catch (CancellationException expected) {
			}
		}
	}

	@Test
	public void timeoutAndNetworkErrorShowTheirMessages() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			Agent agent = new Agent();
			agent.receiveTimeout(300);
			try {
				agent.call(new SilentRequest("http://127.0.0.1:" + silent.getLocalPort() + "/"));
				fail("no answer must time out");
			} catch (SocketTimeoutException expected) {
			}
			settle();
			assertEquals("网络连接超时，请稍后再试", toast());
		}
		try {
			new Agent().call(new SilentRequest("http://127.0.0.1:" + closedPort() + "/"));
			fail("a refused connection must fail");
		} catch (IOException expected) {
		}
		settle();
		assertEquals("网络连接失败，请检查网络", toast());
	}
}
