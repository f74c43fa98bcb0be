/*
 * Checks the article screen: a ViewPager with one ArticleFragment per category, each holding a
 * ListView of articles. The static helpers reach each page's list through the pager's adapter.
 * articles() returns only once all three pages show their first rows (8, 3 and 2). The tests cover
 * cached categories and first pages, paging at the list's bottom and a row opening the detail
 * screen.
 */
package com.peltaria.ipoplarec.ui;

import static com.peltaria.ipoplarec.ui.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.ipoplarec.Net;
import com.peltaria.ipoplarec.entity.Article;
import com.peltaria.zgxjxcw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ArticleTest extends Net {

	private ArticleActivity articles() throws Exception {
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		assertTrue(waitFor(() -> pager(activity).getAdapter() != null && list(activity, 2) != null
				&& list(activity, 0).getCount() == 8 && list(activity, 1).getCount() == 3 && list(activity, 2).getCount() == 2));
		return activity;
	}

	static ViewPager pager(ArticleActivity activity) {
		return (ViewPager) activity.findViewById(R.id.viewPager);
	}

	static ListView list(ArticleActivity activity, int page) {
		// The adapter's getItem returns the fragment for the page. Its view, and so the list,
		// stays null until the fragment has built its layout.
		View view = ((ArticleFragment) ((com.DevStoreDemo.ViewpagerAdapter) pager(activity).getAdapter()).getItem(page)).getView();
		return view == null ? null : (ListView) view.findViewById(R.id.fragment_listView);
	}

	static String title(ListView list, int row) {
		return ((Article) list.getAdapter().getItem(row)).getTitle();
	}

	@Test
	public void categoriesBecomeTabsCachedUntilRefresh() throws Exception {
		ArticleActivity activity = articles();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabStrip)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("技术文章", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager(activity).getCurrentItem());

		// The request count is taken before the second screen opens so the test can show that
		// screen got its tabs and first pages from cache.
		int before = server.requests;
		ArticleActivity again = articles();
		assertEquals(3, pager(again).getAdapter().getCount());
		assertEquals(before, server.requests);
		// The refresh must cost exactly one request. settle then lets the answer reach the tabs
		// before the third title is read.
		again.findViewById(R.id.refresh).performClick();
		assertTrue(waitFor(() -> server.requests == before + 1));
		settle();
		assertEquals("展会信息", pager(again).getAdapter().getPageTitle(2));
	}

	@Test
	public void theListPagesAtTheBottomCachesPageOneAndRefreshes() throws Exception {
		ArticleActivity activity = articles();
		ListView list = list(activity, 0);
		assertEquals("资讯标题101", title(list, 0));
		// The list's scroll listener is read by reflection and sent idle events directly, because
		// no real scrolling happens in the test.
		AbsListView.OnScrollListener bottom = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Each round measures and lays out the list at a fixed size so it has rows on screen. Each
		// bottom load adds a page: 8 rows become 16, then a last, shorter page brings 20.
		for (int rows : new int[] { 16, 20 }) {
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 4000);
			for (int twice = 0; twice < 2; twice++) {// the second while the page loads asks for nothing
				bottom.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			assertTrue(waitFor(() -> list.getCount() == rows));
			settle();
			assertEquals(rows, list.getCount());
		}
		assertEquals("资讯标题120", title(list, 19));
		// The taller layout lets all 20 rows show. The next idle event only toasts, and the
		// request count taken here is checked again after a new screen opens.
		list.layout(0, 0, 1080, 8000);
		int before = server.requests;
		bottom.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		ArticleActivity again = articles();
		assertEquals(before, server.requests);
		// The new screen shows page one from cache, not the 20 rows loaded above; row 7 is the
		// last of its eight.
		assertEquals("资讯标题108", title(list(again, 0), 7));
		((ArticleFragment) ((com.DevStoreDemo.ViewpagerAdapter) pager(again).getAdapter()).getItem(0)).onRefresh();
		assertTrue(waitFor(() -> server.requests == before + 1));
		settle();
		assertEquals(8, list(again, 0).getCount());

		// A third screen refreshes with the server stopped and is destroyed before the failure
		// comes back. The test only needs that late answer not to throw.
		ActivityController<ArticleActivity> left = Robolectric.buildActivity(ArticleActivity.class).setup();
		assertTrue(waitFor(() -> list(left.get(), 0) != null));
		server.stop();
		((ArticleFragment) ((com.DevStoreDemo.ViewpagerAdapter) pager(left.get()).getAdapter()).getItem(0)).onRefresh();
		left.destroy();
		settle();// the failure arrives after the screen has gone
	}

	@Test
	public void aRowOpensTheArticleWithTitleTimeAndBody() throws Exception {
		ArticleActivity activity = articles();
		ListView list = list(activity, 0);
		list.getAdapter().getView(1, null, list).performClick();
		// The second row's title and time must reach the detail screen. Its body is loaded into
		// the WebView later, as data with a base URL.
		ArticleDetailActivity detail = next(activity, ArticleDetailActivity.class);
		assertEquals("资讯标题102", text(detail, R.id.article_title));
		assertEquals(((Article) list.getAdapter().getItem(1)).getTime(), text(detail, R.id.article_time));
		WebView web = (WebView) detail.findViewById(R.id.article_web);
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("这是第102篇资讯的正文。"));

		server.stop();
		// Built without extras while the server is stopped, the detail screen must toast the
		// connection failure and hide its progress dialog.
		ArticleDetailActivity failed = Robolectric.buildActivity(ArticleDetailActivity.class).setup().get();
		assertTrue(waitFor(() -> failed.getString(R.string.net_connect_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
