/*
 * Shows a two-level category list with pull-to-refresh. The raw category JSON is cached in the
 * "cateData" preferences. If that cache is present it is parsed directly; otherwise it is
 * downloaded, and a pull also downloads. `json_data` rebuilds `pTypes` as parent categories
 * holding their children, then notifies the adapter. It also saves each parent's image to external
 * storage under a name based on its position. A downloaded response is written to the cache only
 * when its status is 1.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.ipoplarec.adapter.CategoryListViewAdapter;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.ipoplarec.entity.MyApplication;
import com.peltaria.ipoplarec.entity.Type;
import com.peltaria.ipoplarec.entity.TypeP;
import com.peltaria.zgxjxcw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 分类activity
 * 
 *
 */
public class CategoryActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	private ListView listView;
	/**
	 * This list is given to the adapter; `json_data` clears and refills it before notifying.
	 */
	private List<TypeP> pTypes = new ArrayList<TypeP>();// 大类
	private TextView warn_tv;
	private SwipeRefreshLayout mSwipeLayout;
	private CategoryListViewAdapter ma;// 大类适配器
	/**
	 * Holds the value read in `onCreate` and is not updated after a download; empty means there
	 * was no cache when the activity started.
	 */
	private String cate_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_activity);
		MyApplication.getInstance().addActivity(this);

		listView = (ListView) findViewById(R.id.category_list);
		warn_tv = (TextView) findViewById(R.id.warn_tv);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.index22, R.color.index11,
				R.color.index11, R.color.index11);
		ma = new CategoryListViewAdapter(this, pTypes);
		listView.setAdapter(ma);

		// 判断本地是否缓存了分类数据，存在就直接解析，不存在就下载
		cate_data = getSharedPreferences("cateData", MODE_PRIVATE).getString(
				"cate_data", "");
		if (!cate_data.equals("")) {
			json_data(cate_data);
			System.out.println("数据库里的数据");

		} else {
			initData();
			System.out.println("网络下载的数据");
		}

	}

	// 下载分类的数据
	private void initData() {

		FinalHttp fh = new FinalHttp();
		fh.get(Constant.CATEGORY, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				super.onFailure(throwable, errorNo, strMsg);
				warn_tv.setText(getResources().getString(
						R.string.net_connect_failed));
				mSwipeLayout.setRefreshing(false);
				mSwipeLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));

			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				System.out.println(response);
				// Parses first, then caches only a response with status 1, so a failing response
				// never replaces a good cache.
				json_data(response);
				// 这里保存了响应的数据response
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 1) {
						getSharedPreferences("cateData", MODE_PRIVATE).edit()
								.putString("cate_data", response)
								.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}
		});

	}

	// 保存图片,从网上下载的类型图表保存到本地
	private void saveImage(String imageHttpUrl, String imagePath) {
		FinalHttp fh = new FinalHttp();
		fh.download(imageHttpUrl, imagePath, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				super.onFailure(throwable, errorNo, strMsg);
			}

			// 下载成功，返回下载文件
			@Override
			public void onSuccess(File downloadedFile) {
				super.onSuccess(downloadedFile);
				System.out.println("下载完成：文件路径：" + downloadedFile.getAbsolutePath());
			}

		});
	}

	/**
	 * Parses status, `datas.class_list` and each item's `child` array. On a bad status it shows a
	 * warning, and after any path it refreshes the adapter and stops the spinner.
	 */
	private void json_data(String json) {
		try {
			JSONObject obj_result = new JSONObject(json);
			if (obj_result.getInt("status") == 1) {
				pTypes.clear();
				JSONObject obj_data = obj_result.getJSONObject("datas");
				System.out.println(json);
				JSONArray array = obj_data.getJSONArray("class_list");
				System.out.println("解析class_list成功");

				// 保存数据到pTypes里
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					TypeP ptype = new TypeP();
					ptype.setId(obj.getString("gc_id"));
					ptype.setName(obj.getString("gc_name"));
					ptype.setPic_url(obj.getString("image"));
					JSONArray c_array = obj.getJSONArray("child");
					// 保存分类图片到SD卡
					File sdDir = Environment.getExternalStorageDirectory();// 获取SD根目录
					String cateImagePath = sdDir.toString()
							+ "/" + Constant.DATA_CATE_NAME;
					File file = new File(cateImagePath);
					if (!file.exists()) {
						// 如果文件夹不存在，则创建新的文件夹
						file.mkdirs();
					}
					// Files are named by position in `class_list`, not by `gc_id`; for example,
					// the third parent is saved as image2.jpg.
					String imagePath = cateImagePath + "/image" + i + ".jpg";

					File image = new File(imagePath);
					// 首次下载或本地图片不存在时才从服务器下载
					if (cate_data.equals("") || !image.exists()) {
						saveImage(obj.getString("image"), imagePath);
					}

					for (int j = 0; j < c_array.length(); j++) {
						JSONObject obj1 = c_array.getJSONObject(j);
						Type type = new Type();
						type.setId(obj1.getString("gc_id"));
						// Child names are trimmed, but parent names are stored as received.
						type.setName(obj1.getString("gc_name").trim());
						ptype.getCtype().add(type);
					}
					pTypes.add(ptype);

				}

			} else {
				warn_tv.setText(getResources().getString(R.string.json_failed));
				mSwipeLayout.setRefreshing(false);
				mSwipeLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		ma.notifyDataSetChanged();// 刷新数据
		mSwipeLayout.setRefreshing(false);

	}

	@Override
	public void onBackPressed() {
		// Back presses are handed to `MyCenterActivity.myDialog` instead of closing the activity
		// directly.
		MyCenterActivity.myDialog(this, null, null);
	}

	@Override
	public void onRefresh() {
		// The white background set during a pull is replaced with transparent by the failure path
		// and by a bad status.
		mSwipeLayout
				.setBackgroundColor(getResources().getColor(R.color.white));
		mSwipeLayout.setRefreshing(true);
		initData();
	}
}
