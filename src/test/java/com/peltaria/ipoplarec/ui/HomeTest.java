/*
 * Tests the home screen: categories, two goods sections, a banner pager with indicator dots,
 * pull-to-refresh and the exit dialog, plus its failure paths. loadedHome waits for the last
 * category label and the last tile of the second goods section. text reads any TextView by id and
 * is shared with the other UI tests. Several tests swap the server's root handler for one that
 * returns a chosen JSON body, to show how the screen handles a bad status or too few goods.
 */
package com.peltaria.ipoplarec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaria.ipoplarec.Net;
import com.peltaria.zgxjxcw.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ShopServer;

public class HomeTest extends Net {

	private HomeActivity loadedHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(waitFor(() -> text(home, R.id.cate6).length() > 0 && text(home, R.id.home_goods2_name3).length() > 0));
		return home;
	}

	static String text(android.app.Activity a, int id) {
		// Casts without a check, so the id must belong to a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsBannersGoodsAndCategoriesAndRefreshes() throws Exception {
		HomeActivity home = loadedHome();
		assertEquals("机床", text(home, R.id.cate1));
		assertEquals("仪器", text(home, R.id.cate6));
		assertEquals("台式钻床 550W 灰色", text(home, R.id.home_goods_name1));
		assertEquals("￥1200.00", text(home, R.id.home_goods_price1));
		assertEquals("不锈钢球阀", text(home, R.id.home_goods2_name3));
		assertEquals(6, ((GridView) home.findViewById(R.id.gridView_home)).getAdapter().getCount());

		ViewPager pager = (ViewPager) home.findViewById(R.id.index_product_images_container);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.index_product_images_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Moving the main looper's clock on 3 s turns the banner from page 0 to 1 and swaps the
		// dot drawables. A further 6 s makes two more turns, 1 to 2 and then back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.yuandian1, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.yuandian, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals("the last banner wraps to the first", 0, pager.getCurrentItem());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.id_swipe_ly);
		// Each event has x from the array and y 100: down at 500, move to 200, up at 200. The
		// swipe layout must be enabled after down and up, and disabled only after the sideways
		// move.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 500 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
			assertEquals("a sideways swipe pauses pull-to-refresh until the finger lifts", e[0] != MotionEvent.ACTION_MOVE, swipe.isEnabled());
		}
		int before = server.requests;
		// onRefresh is called directly. The spinner shows at once, and it must stop only after two
		// more requests have reached the server.
		home.onRefresh();
		assertTrue(swipe.isRefreshing());
		assertTrue(waitFor(() -> !swipe.isRefreshing() && server.requests == before + 2));
	}

	@Test
	public void backShowsTheExitDialogAndConfirmFinishes() throws Exception {
		HomeActivity home = loadedHome();
		// A second activity is built first so the test can show that confirming exit on home
		// finishes it too. Its own back press also shows the dialog.
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		category.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(home.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the work queued by the click run before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue("the activities added to MyApplication finish too", category.isFinishing());
	}

	@Test
	public void aBadStatusToastsAndKeepsTheLists() throws Exception {
		HomeActivity home = loadedHome();
		server.https.removeContext("/");
		// Every request after this swap gets status 0.
		server.https.createContext("/", ex -> ShopServer.send(ex, 200, "{\"status\":0}".getBytes(), "application/json"));
		home.onRefresh();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.id_swipe_ly);
		assertTrue(waitFor(() -> !swipe.isRefreshing()));
		// The bad status toasts json_failed, while the categories and the six goods from the first
		// load stay on screen.
		assertEquals(home.getString(R.string.json_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("机床", text(home, R.id.cate1));
		assertEquals(6, ((GridView) home.findViewById(R.id.gridView_home)).getAdapter().getCount());
	}

	@Test
	public void aFirstLoadWithTooFewGoodsAndABadCategoryStatus() throws Exception {
		String goods = "{\"goods_id\":\"1\",\"goods_name\":\"drill\",\"goods_price\":\"1\",\"goods_marketprice\":\"2\",\"goods_salenum\":\"0\",\"goods_image\":\"\",\"evaluation_good_star\":\"5\"}";
		server.https.removeContext("/");
		// The query tells requests apart: one whose query contains goods_class gets status 0, and
		// every other gets two goods with empty banner and code lists. The grid must show just
		// those two, and the bad category status must still toast.
		server.https.createContext("/", ex -> ShopServer.send(ex, 200, (ex.getRequestURI().getQuery().contains("goods_class") ? "{\"status\":0}"
				: "{\"status\":1,\"datas\":{\"adv_list\":[],\"goods_list\":[" + goods + "," + goods + "],\"code_info\":[]}}").getBytes(), "application/json"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_home);
		assertTrue(waitFor(() -> grid.getCount() == 2 && home.getString(R.string.json_failed).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void noServerToastsTheConnectionFailed() throws Exception {
		// The server is stopped before setup, so the first load fails. The spinner must stop as
		// well as the toast appearing.
		server.stop();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(waitFor(() -> home.getString(R.string.net_connect_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> !((SwipeRefreshLayout) home.findViewById(R.id.id_swipe_ly)).isRefreshing()));
	}
}
