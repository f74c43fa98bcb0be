/*
 * Shows the category list as two list views, filled from the cached or downloaded category JSON in
 * the "cateData" preferences. There is no pull-to-refresh here. A progress dialog covers each
 * download, and the search icon starts a new download. On failure, a "norecord" view appears that
 * retries once when tapped. `json_data` rebuilds `pTypes` and saves each parent's image by
 * position. It creates the adapter, with the second list view, only once the first parent has been
 * parsed. A response with status 1 is written back to the cache.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.ipoplarec.adapter.CategoryListViewAdapterNew;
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
public class CategoryActivityNew extends Activity {

	private ListView listView;
	private ListView listview_Second;
	private List<TypeP> pTypes = new ArrayList<TypeP>();// 大类
	private TextView warn_tv;
	private CategoryListViewAdapterNew ma;// 大类适配器
	private String cate_data;
	private View norecord;
	private ImageView search_pic;
	/**
	 * Shown by `initData` and dismissed in both the success and failure callbacks.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_activity_new);
		MyApplication.getInstance().addActivity(this);
		pd = new ProgressDialog(this);
		pd.setMessage("努力加载中...");
		pd.setCanceledOnTouchOutside(false);

		listView = (ListView) findViewById(R.id.category_list);
		listview_Second = (ListView) findViewById(R.id.category_list_Second);
		search_pic = (ImageView) findViewById(R.id.search_pic);

		norecord = findViewById(R.id.norecord);
		warn_tv = (TextView) findViewById(R.id.warn_tv);
		cate_data = getSharedPreferences("cateData", MODE_PRIVATE).getString(
				"cate_data", "");
		if (!cate_data.equals("")) {
			System.out.println("数据库里的数据");
			json_data(cate_data);

		} else {
			System.out.println("网络下载的数据");
			initData();
		}
		// Tapping this icon downloads the category list again instead of using the cache.
		search_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});

	}

	// 下载分类的数据
	private void initData() {
		// Avoids calling `show` again while a previous download is still in progress.
		if (!pd.isShowing()) {
			pd.show();
		}
		FinalHttp fh = new FinalHttp();
		String url = Constant.CATEGORY;
		System.out.println("分类地址：" + url);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				super.onFailure(throwable, errorNo, strMsg);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				warn_tv.setText("网络未连接，连网后点击页面刷新");
				norecord.setVisibility(View.VISIBLE);
				// The retry listener removes itself after one tap; a new failure installs it
				// again.
				norecord.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initData();
						norecord.setOnClickListener(null);
					}
				});

			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				System.out.println(response);
				// Parses first, then caches only a response whose status is 1.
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

	private void json_data(String json) {
		try {
			JSONObject obj_result = new JSONObject(json);
			if (obj_result.getInt("status") == 1) {
				// A good status hides the retry view left by an earlier failure.
				norecord.setVisibility(View.GONE);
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
					String cateImagePath = sdDir.toString() + "/"
							+ Constant.DATA_CATE_NAME;
					File file = new File(cateImagePath);
					if (!file.exists()) {
						// 如果文件夹不存在，则创建新的文件夹
						file.mkdirs();
					}
					String imagePath = cateImagePath + "/image" + i + ".jpg";

					File image = new File(imagePath);
					// 首次下载或本地图片不存在时才从服务器下载
					if (cate_data.equals("") || !image.exists()) {
						System.out.println("存储了图片-----------" + i);
						saveImage(obj.getString("image"), imagePath);
					}
					// Children are added to the list the parent already holds, and `setCtype`
					// stores that same list back.
					List<Type> ctype = ptype.getCtype();
					for (int j = 0; j < c_array.length(); j++) {
						JSONObject obj1 = c_array.getJSONObject(j);
						Type type = new Type();
						type.setId(obj1.getString("gc_id"));
						type.setName(obj1.getString("gc_name"));
						ctype.add(type);
					}
					ptype.setCtype(ctype);
					pTypes.add(ptype);
					// The adapter is created only once, for the first parent; later calls reuse it
					// through `pTypes`.
					if (ma == null) {
						ma = new CategoryListViewAdapterNew(this, pTypes,
								listview_Second);
						listView.setAdapter(ma);
					}

				}
				// If no parent has ever been parsed, there is no adapter, so nothing is notified.
				if (ma != null) {
					ma.notifyDataSetChanged();// 刷新数据，列表清空后也要刷新
				}

			} else {
				warn_tv.setText(getResources().getString(R.string.json_failed));

				norecord.setVisibility(View.VISIBLE);
				// Same one-shot retry as the network failure path, but the message here is for a
				// bad status.
				norecord.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						initData();
						norecord.setOnClickListener(null);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Back presses are handed to `MyCenterActivity.myDialog` instead of closing the activity
		// directly.
		MyCenterActivity.myDialog(this, null, null);
	}
}
