/*
 * Opens the shelf map from holdings rows on a book's detail screen and from a collection row, then
 * opens a collection row's detail. Detail screens come from BookDetailTest.openDetail. Rows are
 * built fresh by each list's adapter and their map icons clicked. The map screen shows the row's
 * library and location, and its image is kept in the image cache directory.
 */
package com.evnenor.easylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnenor.easylibrary.activity.BookDetailActivity;
import com.evnenor.easylibrary.activity.CollectionActivity;
import com.evnenor.easylibrary.activity.MapActivity;
import com.evnenor.utils.ELDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 15 (the shelf map from a holdings row and from a collection row) and job 18. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapAndCollectionTest extends AppTestSupport {

	/**
	 * Builds the row at the given position anew and returns its child with the given id, so the
	 * list needn't have laid out its rows.
	 */
	private static View rowView(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void holdingsRowOpensTheMapOfItsLocation() throws Exception {
		BookDetailActivity detail = BookDetailTest.openDetail("百年孤独");
		ListView holdings = detail.findViewById(R.id.lv_bookLocal);
		// only the rows of 广州图书馆 have a map
		assertFalse(rowView(holdings, 2, R.id.iv_map_local).isEnabled());

		// Row 0 opens the map with its location and call number; its image is shown and saved as
		// gz_2f.png.
		rowView(holdings, 0, R.id.iv_map_local).performClick();
		settle();
		MapActivity map = next(detail, MapActivity.class);
		assertEquals("图书位置：广州图书馆 中文图书借阅区（二楼）", text(map, R.id.tv_locationName));
		assertEquals("索书号：I775.45/5", text(map, R.id.tv_bookCode_map));
		assertNotNull(((ImageView) map.findViewById(R.id.iv_map)).getDrawable());
		assertEquals(View.VISIBLE, map.findViewById(R.id.iv_map).getVisibility());
		assertTrue(new File(ELDir.getImageCache() + "/gz_2f.png").exists());

		// a location whose map image the server doesn't have
		rowView(holdings, 1, R.id.iv_map_local).performClick();
		settle();
		MapActivity noMap = next(detail, MapActivity.class);
		assertEquals(View.VISIBLE, noMap.findViewById(R.id.tv_noPic).getVisibility());
		assertEquals(View.GONE, noMap.findViewById(R.id.iv_map).getVisibility());
	}

	@Test
	public void collectionRowOpensMapAndDetail() throws Exception {
		BookDetailActivity detail = BookDetailTest.openDetail("红楼梦");
		// Saving 红楼梦 first leaves the collection with exactly one row.
		detail.findViewById(R.id.iv_saveBook).performClick();
		settle();
		detail.findViewById(R.id.ll_head_right).performClick();
		CollectionActivity collection = next(detail, CollectionActivity.class);
		ListView list = collection.findViewById(R.id.lv_collect);
		assertEquals(1, list.getAdapter().getCount());

		rowView(list, 0, R.id.iv_map_icon).performClick();
		settle();
		MapActivity map = next(collection, MapActivity.class);
		// The collection row's map shows the same library and location text as the holdings row in
		// the test above.
		assertEquals("图书位置：广州图书馆 中文图书借阅区（二楼）", text(map, R.id.tv_locationName));

		// Unlike the clicks above, the item click uses the list's laid-out first child.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertEquals("红楼梦", text(next(collection, BookDetailActivity.class), R.id.tv_bookName_detail));
	}
}
