/*
 * Covers the two category screens. CategoryActivity shows each parent with a grid of its children
 * and caches the list and downloaded icons on external storage. CategoryActivityNew shows parents
 * and children in two lists and retries a failed first load when its empty view is tapped. Both
 * must open ShoppingListActivity for the chosen child, which assertOpensGoodsList checks.
 */
package com.peltaria.ipoplarec.ui;

import static com.peltaria.ipoplarec.ui.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.ipoplarec.Net;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.ShopServer;

public class CategoryTest extends Net {

	static void assertOpensGoodsList(android.app.Activity from, String cateId, String cateName) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ShoppingListActivity.class.getName(), intent.getComponent().getClassName());
		// Joining the three extras checks them in one assertion: the child's id, its name, and the
		// literal tag cate.
		assertEquals(cateId + cateName + "cate", intent.getStringExtra("cateId") + intent.getStringExtra("cateName") + intent.getStringExtra("tag"));
	}

	static View row(ListView list, int position) {
		// Builds a new row from the adapter, so its child views and listeners are set up as the
		// list would set them.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void categoriesWithChildrenIconsCacheRefreshAndFailure() throws Exception {
		CategoryActivity first = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView list = (ListView) first.findViewById(R.id.category_list);
		// The icon for row 5 is written under Constant.DATA_CATE_NAME. Waiting for a non-empty
		// file means the download has finished before the second screen reads the cache.
		File icon = new File(Environment.getExternalStorageDirectory(), Constant.DATA_CATE_NAME + "/image5.jpg");
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 6 && icon.length() > 0));
		View row = row(list, 0);
		assertEquals("机床", ((TextView) row.findViewById(R.id.cate_name)).getText().toString());
		GridView children = (GridView) row.findViewById(R.id.cate_child);
		assertEquals("车床", children.getAdapter().getItem(1));
		children.performItemClick(null, 1, 1);
		assertOpensGoodsList(first, "12", "车床");

		int before = server.requests;
		CategoryActivity cached = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView cachedList = (ListView) cached.findViewById(R.id.category_list);
		// The count is read straight after setup with no looping, so it has to come from the
		// cache. settle then shows that no request went out.
		assertEquals(6, cachedList.getAdapter().getCount());
		settle();
		assertEquals(before, server.requests);
		ImageView shown = (ImageView) row(cachedList, 5).findViewById(R.id.cate_icon);
		// Row 5's icon is shown from the file saved by the first screen; the bitmap read back is
		// 32 px wide.
		assertEquals(32, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		cached.onRefresh();
		assertTrue(waitFor(() -> server.requests == before + 1));

		server.stop();
		cached.onRefresh();
		// A refresh that fails reports the connection failure in the warning text.
		assertTrue(waitFor(() -> cached.getString(R.string.net_connect_failed).equals(text(cached, R.id.warn_tv))));
	}

	@Test
	public void twoPanesRetryAfterAFailure() throws Exception {
		// The server is stopped before setup, so the first load fails and the empty view appears
		// with the offline hint.
		server.stop();
		CategoryActivityNew activity = Robolectric.buildActivity(CategoryActivityNew.class).setup().get();
		View norecord = activity.findViewById(R.id.norecord);
		assertTrue(waitFor(() -> norecord.getVisibility() == View.VISIBLE));
		assertEquals("网络未连接，连网后点击页面刷新", text(activity, R.id.warn_tv));

		// A new server takes over from the stopped one. Tapping the empty view retries the load,
		// and the view hides once the six parents arrive.
		server = new ShopServer();
		norecord.performClick();
		ListView parents = (ListView) activity.findViewById(R.id.category_list);
		assertTrue(waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 6));
		assertEquals(View.GONE, norecord.getVisibility());
		// The second list is read with no wait, so a parent's children are shown from data that is
		// already loaded. Its row 1 maps to child id 32.
		row(parents, 2).performClick();
		ListView second = (ListView) activity.findViewById(R.id.category_list_Second);
		assertEquals("球阀", second.getAdapter().getItem(1));
		second.performItemClick(null, 1, 1);
		assertOpensGoodsList(activity, "32", "球阀");

		int before = server.requests;
		activity.findViewById(R.id.search_pic).performClick();
		assertTrue(waitFor(() -> server.requests == before + 1));
		server.https.removeContext("/");
		// After the root handler is swapped for one that returns an empty class_list, the next
		// reload must leave the parent list empty.
		server.https.createContext("/", ex -> ShopServer.send(ex, 200, "{\"status\":1,\"datas\":{\"class_list\":[]}}".getBytes(), "application/json"));
		activity.findViewById(R.id.search_pic).performClick();
		assertTrue(waitFor(() -> parents.getCount() == 0));
	}
}
