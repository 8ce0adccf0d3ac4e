package com.evnenor.easylibrary.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.easylibrary.AppTestSupport;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.ui.adapter.BookLocalAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The rules that the holdings list rests on: the OPAC XML and the shelf number. */
@RunWith(RobolectricTestRunner.class)
public class HoldingsRulesTest extends AppTestSupport {

	@Test
	public void holdingsXmlRowsAreReadThroughTheLookupTables() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT><ROWSET1>"
				+ "<ROW><BARCODE>B1</BARCODE><STATE>2</STATE><CURLIB>TH</CURLIB><CURLOCAL>TH-JY</CURLOCAL>"
				+ "<CIRTYPE>2</CIRTYPE><SHELFNO>S031234L0506</SHELFNO></ROW>\n"
				+ "<ROW><BARCODE>B2</BARCODE><CURLIB>XX</CURLIB></ROW>\n"
				+ "</ROWSET1><ROWSET1><ROW><BARCODE>after</BARCODE></ROW>\n</ROWSET1></ROOT>";
		BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class).get();
		ArrayList<LibCollect> rows = activity.getLibCollectData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		assertEquals(2, rows.size());
		LibCollect first = rows.get(0);
		assertEquals("B1", first._barCode);
		assertEquals("借出", first._bookState);
		assertEquals("天河区图书馆", first._libName);
		assertEquals("天河馆借阅室", first._libLocal);
		assertEquals("TH-JY", first._bookInLib);
		assertEquals("馆内阅览", first._cirType);
		assertEquals("S031234L0506", first._sheftNo);
		// an unknown code has no name
		assertEquals("", rows.get(1)._libName);
	}

	@Test
	public void holdingsXmlWithoutWhitespaceOrClosingRowset1() throws Exception {
		BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class).get();
		// an error page has no ROWSET1: the parse ends, with no rows
		FutureTask<ArrayList<LibCollect>> errorPage = new FutureTask<>(() -> activity.getLibCollectData(
				new ByteArrayInputStream("<html><body>出错了</body></html>".getBytes(StandardCharsets.UTF_8))));
		Thread parse = new Thread(errorPage);
		parse.setDaemon(true);
		parse.start();
		assertEquals(0, errorPage.get(10, TimeUnit.SECONDS).size());
		// rows with no whitespace between the tags are all read
		String xml = "<ROOT><ROWSET1><ROW><BARCODE>B1</BARCODE></ROW><ROW><BARCODE>B2</BARCODE></ROW></ROWSET1></ROOT>";
		ArrayList<LibCollect> rows = activity.getLibCollectData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, rows.size());
		assertEquals("B2", rows.get(1)._barCode);
	}

	private static String shelf(String shelfNo) {
		LibCollect row = new LibCollect();
		row._sheftNo = shelfNo;
		ArrayList<LibCollect> data = new ArrayList<>();
		data.add(row);
		View view = new BookLocalAdapter(RuntimeEnvironment.getApplication(), data, "").getView(0, null, null);
		return ((TextView) view.findViewById(R.id.tv_sheftNo)).getText().toString();
	}

	@Test
	public void shelfNumberIsDecodedIntoItsParts() {
		assertEquals("架位号：南区3楼1234列L面05架06层", shelf("S031234L0506"));
		assertEquals("架位号：北区12楼0007列R面10架01层", shelf("N120007R1001"));
		assertEquals("架位号：暂无", shelf("N0312"));
		assertEquals("架位号：暂无", shelf("NAB1234L0506"));
		assertEquals("架位号：暂无", shelf("null"));
	}
}
