/*
 * Shows a paged, pull-to-refresh list of articles for one category id passed in as an argument.
 * When the view is built, it first loads the cached articles for that id from SQLite and starts a
 * refresh only if the cache is empty. A refresh (tag 0) resets to page 1, fetches over HTTP, then
 * clears and refills both the list and the cache. Scrolling to the bottom asks for the next page
 * (tag 1), which is only appended to the list. `json_data_article` edits the shared `articleList`
 * and notifies the adapter. The `page_more` flag and the swipe spinner decide whether another page
 * may be requested.
 */
package com.peltaria.ipoplarec.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.adapter.ArticleListViewAdapter;
import com.peltaria.ipoplarec.entity.Article;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;
import com.example.sqlite.SqlService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 加载资讯列表的页面 下拉刷新
 * 
 *
 */
public class ArticleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private View view;
	private ListView listView;
	private ArticleListViewAdapter adapter;
	private static final String TAG = "ArticleFragment";
	private int acId;
	private List<Article> articleList;
	private TextView warn_tv;
	private String url = "";
	private int pagesize = 8;
	private int pageindex = 1;
	/**
	 * Set from `page_total` after each good response; false blocks the load-more branch, which
	 * then shows a toast instead.
	 */
	private boolean page_more = true;

	private SwipeRefreshLayout mSwipeLayout;

	// 装载参数
	static ArticleFragment newInstance(int acId) {
		// The id is stored under the key "hello", which `onCreate` reads back.
		ArticleFragment newFragment = new ArticleFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("hello", acId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "RankingListFragment-----onCreate");

		Bundle args = getArguments();
		// Without arguments acId is 0, so both the URL and the cache key use "0".
		acId = args != null ? args.getInt("hello") : 0;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "FragmentFirst-----onCreateView");
		System.out.println("FragmentFirsthello:" + acId);
		view = inflater.inflate(R.layout.shoppinglist_fragment, container,
				false);
		warn_tv = (TextView) view.findViewById(R.id.warn_tv);
		listView = (ListView) view.findViewById(R.id.fragment_listView);
		warn_tv.setText(R.string.no_article);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.index1, R.color.index2,
				R.color.index2, R.color.index2);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Only acts once scrolling has stopped, so a single fling to the bottom asks for
				// at most one page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					System.out.println(view.getLastVisiblePosition() + "==="
							+ view.getCount());
					System.out.println(page_more);
					// 判断是滚动到底部; while a page is still loading the spinner runs and nothing more is asked
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& page_more && !mSwipeLayout.isRefreshing()) {
						System.out.println("addmore加载更多进来了");
						mSwipeLayout.setRefreshing(true);
						// The page number is raised before `initUrl` so the new URL asks for the
						// next page, e.g. page 1 becomes page 2.
						pageindex++;
						initUrl();
						get_data_from_http(1);
					} else if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& !page_more) {
						Toast.makeText(view.getContext(), "没有更多了",
								Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The SQLite cache is keyed by acId as text. An empty cache triggers a network refresh
		// instead.
		articleList = new SqlService(view.getContext()).query(acId + "");
		// An empty cache starts `onRefresh`, which shows the spinner; its response is handled
		// later through the HTTP callback.
		if (articleList.size() == 0) {

			onRefresh();// 请求服务器数据

			System.out.println("网上获取的~~~~~~~~~");

		} else {
			System.out.println("本地数据库取的 articleList.size() = " + articleList.size()
					+ articleList.get(0).getTitle());
		}

		// `json_data_article` changes `articleList` and then calls `notifyDataSetChanged` on this
		// adapter.
		adapter = new ArticleListViewAdapter(view.getContext(), articleList,
				String.valueOf(acId));
		listView.setAdapter(adapter);
		return view;
	}

	private void initUrl() {

		// For example, acId 3 on page 2 gives ARTICLE_LIST + "3&limit=8&curpage=2".
		url = Constant.ARTICLE_LIST + acId + "&limit=" + pagesize
				+ "&curpage=" + pageindex;
		System.out.println(url);

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("OnResume进来了");
	}

	/**
	 * A tag of 0 means refresh and 1 means next page; a tag of 1 with no more pages sends no
	 * request. On failure the spinner stops and a connection warning is shown.
	 */
	private void get_data_from_http(final int tag) {
		if (tag == 1 && !page_more) {

		} else {
			System.out.println("000获取资讯列表数据,get_data_from_http进来了");
			System.out.println(url);
			FinalHttp fh = new FinalHttp();
			fh.get(url, new AjaxCallBack<String>() {
				// 下载更新
				@Override
				public void onLoading(long count, long current) {
					System.out.println("加载中。。。");
				}

				@Override
				public void onSuccess(String response) {
					System.out.println(response);
					json_data_article(response, tag);
				}

				@Override
				public void onStart() {// 开始
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo,
						String strMsg) {
					super.onFailure(throwable, errorNo, strMsg);
					System.out.println(strMsg);

					// The view's resources, as the fragment may have left its activity by now.
					warn_tv.setText(view.getResources().getString(
							R.string.net_connect_failed));
					mSwipeLayout.setRefreshing(false);
					mSwipeLayout.setBackgroundColor(view.getResources().getColor(
							R.color.transparent));
				}
			});
		}

	}

	/**
	 * Expects status 1, a `datas.article_list` array and `page_total` as a numeric string.
	 * Whatever the outcome, it ends by notifying the adapter and stopping the spinner, even after
	 * a parse error.
	 */
	public void json_data_article(String json, int tag) {

		try {
			JSONObject obj_result = new JSONObject(json);
			if (obj_result.getInt("status") == 1) {

				JSONObject obj = obj_result.getJSONObject("datas"); // 获取datas这个大的json对象
				JSONArray array = obj.getJSONArray("article_list");// 获取datas下的article_list数组
				System.out.println("array的长度是" + array.length());// 打印出来array的长度
				// Only a refresh clears the list and the cache, so the cache holds just page 1;
				// appended pages are never written to it.
				if (tag == 0) {
					// 刷新时先清空列表和sqlite数据库数据
					articleList.clear();
					new SqlService(view.getContext()).deleteAll(acId + "");
				}

				// 刷新后没有数据时背景设为透明
				if (tag == 0 && array.length() == 0) {
					mSwipeLayout.setBackgroundColor(Color.TRANSPARENT);
				} else if (tag == 0) {
					mSwipeLayout.setBackgroundColor(Color.WHITE);

				}
				// For example, `page_total` "3" with `pageindex` 3 gives false, so no fourth page
				// is requested.
				if (Integer.parseInt(obj_result.getString("page_total")) <= pageindex) {
					page_more = false;

				} else {
					page_more = true;
				}
				System.out.println("作为参照的pagemore" + page_more);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj_article = (JSONObject) array.opt(i);// 拿到数组中每个对象，json的存储的数据对象都是键值对key:value

					Article article = new Article();// 新建文章
					article.setId(obj_article.getString("article_id"));
					article.setTitle(obj_article.getString("article_title"));
					// Text longer than 49 characters keeps its first 49 plus "..." (a 60-character
					// text becomes 52); shorter text still gets "..." appended.
					if (obj_article.getString("introduce").length() > 49) {
						article.setIntroduce(obj_article.getString("introduce")
								.substring(0, 49)
								+ "...");
					} else {
						article.setIntroduce(obj_article
								.getString("introduce") + "...");
					}

					// Only the first entry of a comma-separated image list is kept.
					String image = obj_article.getString("image").split(",")[0];
					article.setPic_url(image);
					// `article_time` is in seconds and `Date` needs milliseconds, so "10" becomes
					// 10000; it is formatted in the device's default time zone.
					long l = Long.parseLong(obj_article
							.getString("article_time")) * 1000;
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = format.format(new Date(l));
					article.setTime(time);
					articleList.add(article);
					System.out.println(articleList.size());
					// Each article is written to the cache only during a refresh, under the same
					// text key used by the query in `onCreateView`.
					if (tag == 0) {
						// 添加到数据库
						SqlService sql = new SqlService(view.getContext());
						sql.add(acId + "", article.getId(), article.getTitle(),
								article.getIntroduce(), article.getTime());
					}

				}

			} else {
				warn_tv.setText(view.getResources().getString(R.string.json_failed));
				mSwipeLayout
						.setBackgroundColor(view.getResources().getColor(
								R.color.transparent));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after success, a status failure or a parse error alike, so the spinner never stays
		// on once a response has arrived.
		adapter.notifyDataSetChanged();// 刷新数据
		mSwipeLayout.setRefreshing(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "ShoppingListFragment-----onDestroy");
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1, whatever page the list had reached.
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setBackgroundColor(getResources().getColor(
				R.color.listView_bg));
		pageindex = 1;
		initUrl();
		get_data_from_http(0);
	}

}
