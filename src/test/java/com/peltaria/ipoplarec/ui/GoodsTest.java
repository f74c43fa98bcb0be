/*
 * Walks from the home screen and search to the goods screens. home() waits until the last category
 * label and the last tile of the second goods section have text, which marks a finished home load.
 * loaded() waits until the detail screen shows a goods name. The tests cover the detail's spec
 * groups, switching a spec value, a category tile listing its goods, and search with an empty and
 * a real keyword.
 */
package com.peltaria.ipoplarec.ui;

import static com.peltaria.ipoplarec.ui.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.ipoplarec.Net;
import com.peltaria.zgxjxcw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends Net {

	private HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(waitFor(() -> text(home, R.id.cate6).length() > 0 && text(home, R.id.home_goods2_name3).length() > 0));
		return home;
	}

	private ShoppingDetailsActivity loaded(ShoppingDetailsActivity detail) throws Exception {
		assertTrue(waitFor(() -> text(detail, R.id.goods_name).length() > 0));
		return detail;
	}

	@Test
	public void homeTileOpensTheDetailWithSpecGroups() throws Exception {
		HomeActivity home = home();
		// The first goods tile opens the detail for its goods, whose spec list holds two groups.
		home.findViewById(R.id.goods_relative1).performClick();
		ShoppingDetailsActivity detail = loaded(next(home, ShoppingDetailsActivity.class));
		assertEquals("台式钻床 550W 灰色", text(detail, R.id.goods_name));
		assertEquals("￥1200.00", text(detail, R.id.goods_price));
		assertEquals(2, ((ListView) detail.findViewById(R.id.spec_list)).getAdapter().getCount());
	}

	@Test
	public void choosingAnotherSpecShowsThatCombinationsGoods() throws Exception {
		// Started directly with goodsId 4, without going through the home screen.
		ShoppingDetailsActivity detail = loaded(Robolectric.buildActivity(ShoppingDetailsActivity.class,
				new android.content.Intent().putExtra("goodsId", "4")).setup().get());
		assertEquals("台式钻床 750W 蓝色", text(detail, R.id.goods_name));
		ListView list = (ListView) detail.findViewById(R.id.spec_list);
		// Row 1 of the spec list is the colour group. Its GridView makes one TextView per value,
		// and index 0 is the other colour.
		View colourRow = list.getAdapter().getView(1, null, list);
		assertEquals("颜色：", ((TextView) colourRow.findViewById(R.id.specName)).getText().toString());
		GridView values = (GridView) colourRow.findViewById(R.id.specGrid);
		TextView grey = (TextView) values.getAdapter().getView(0, null, values);
		assertEquals("灰色", grey.getText().toString());
		// Tapping a value switches the detail to the goods with the new combination. The power
		// stays at 750W, the colour changes, and the name and price follow.
		grey.performClick();
		assertEquals("台式钻床 750W 灰色", text(detail, R.id.goods_name));
		assertEquals("￥1500.00", text(detail, R.id.goods_price));
	}

	@Test
	public void categoryTileListsItsGoodsAndARowOpensTheDetail() throws Exception {
		HomeActivity home = home();
		// The first category tile opens the goods list for that category, titled with the
		// category's name.
		home.findViewById(R.id.relative1).performClick();
		ShoppingListActivity list = next(home, ShoppingListActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.goods_grid);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4));
		assertEquals("机床", text(list, R.id.title_text));
		// Grid position 2 is the third of the four goods loaded for the category.
		grid.performItemClick(null, 2, 2);
		assertEquals("台式钻床 750W 灰色", text(loaded(next(list, ShoppingDetailsActivity.class)), R.id.goods_name));
	}

	@Test
	public void searchListsMatchingGoodsAndAnEmptyKeywordToasts() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.head).performClick();
		SearchActivity search = next(home, SearchActivity.class);
		// With an empty keyword, the button only toasts and starts nothing.
		search.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.keyword)).setText("轴承");
		search.findViewById(R.id.search).performClick();
		ShoppingListActivity list = next(search, ShoppingListActivity.class);
		ListAdapter goods = ((GridView) list.findViewById(R.id.goods_grid)).getAdapter();
		// The list screen loads the results itself; exactly one goods matches the keyword.
		assertTrue(waitFor(() -> goods.getCount() == 1));
		assertEquals("深沟球轴承", ((com.peltaria.ipoplarec.entity.Goods) goods.getItem(0)).getName());
	}
}
