/*
 * Shows article categories as tabs over a ViewPager, one ArticleFragment per category id. The
 * categories are read from a local FinalDb table of Type rows when it has any; otherwise, and
 * whenever refresh is tapped, they are downloaded, replace both the list and the table, and the
 * pager is rebuilt. initViewpager clears fragments and titles before refilling them from typeList,
 * so repeated loads do not add duplicate tabs. Back is handed to MyCenterActivity.myDialog.
 */
package com.peltaria.ipoplarec.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.DevStoreDemo.PagerSlidingTabStrip;
import com.DevStoreDemo.ViewpagerAdapter;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.ipoplarec.entity.Type;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends FragmentActivity {
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private View rootView;
	private ViewPager vps;
	private ImageView refresh;
	private ProgressDialog pd;
	private List<Type> typeList;
	/**
	 * fragments and titles are parallel lists: entry i of each comes from typeList entry i.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<CharSequence> titles = new ArrayList<CharSequence>();
	private FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.article_activity);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) this
				.findViewById(R.id.tabStrip);
		rootView = this.findViewById(R.id.rootView);
		refresh = (ImageView) this.findViewById(R.id.refresh);
		vps = (ViewPager) this.findViewById(R.id.viewPager);
		pd = new ProgressDialog(this);
		pd.setMessage("努力加载中...");
		pd.setCanceledOnTouchOutside(false);

		// The Type rows in this database act as the cached category list.
		db = FinalDb.create(this, "zhongciwang.db");
		typeList = db.findAll(Type.class);
		if (typeList.size() != 0) {
			initViewpager();
			System.out.println("本地获取了分类名和分类id（就是所谓的ac_id）");
		} else {
			// typeList gets its own list here, which the download then fills.
			typeList = new ArrayList<Type>();
			initCate();
			System.out.println("网上去下载分类名和分类id（就是所谓的ac_id）");
		}

		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initCate();

			}
		});
	}

	public void initCate() {
		// The check avoids showing the dialog a second time when refresh is tapped during a load.
		if (!pd.isShowing()) {
			pd.show();
		}

		FinalHttp fh = new FinalHttp();
		fh.get(Constant.ARTICLE_CATE, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				System.out.println("加载中。。。");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println(t);
				try {
					JSONObject obj_result = new JSONObject(t);
					if (1 == obj_result.getInt("status")) {

						// The old list and rows are cleared only after status 1 arrives, so a
						// failed refresh keeps the current tabs and cached rows.
						typeList.clear();
						db.deleteAll(Type.class);

						JSONObject obj_data = obj_result
								.getJSONObject("datas");
						System.out.println(t);

						JSONArray array = obj_data
								.getJSONArray("article_class_list");
						System.out.println("解析class_list成功");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Type type = new Type();
							// ac_id is stored as a string and parsed to int in initViewpager; a
							// non-numeric value would throw NumberFormatException there.
							type.setId(obj.getString("ac_id"));
							type.setName(obj.getString("ac_name"));
							typeList.add(type);						
							db.save(type);

						}
						initViewpager();

					} else {
						Toast.makeText(
								getApplicationContext(),
								ArticleActivity.this.getResources().getString(
										R.string.json_failed), Toast.LENGTH_LONG)
								.show();
					}
					// Dismissed after both the status-1 branch and the error-toast branch.
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					toast(getString(R.string.json_failed));
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(
						getApplicationContext(),
						ArticleActivity.this.getResources().getString(
								R.string.net_connect_failed), Toast.LENGTH_LONG)
						.show();
			}

		});
	}

	private void initViewpager() {
		fragments.clear();
		titles.clear();
		for (int i = 0; i < typeList.size(); i++) {
			// Example: a row with ac_id "3" and ac_name "News" gives
			// ArticleFragment.newInstance(3) with the tab title "News".
			fragments.add(ArticleFragment.newInstance(Integer
					.parseInt(typeList.get(i).getId())));
			titles.add(typeList.get(i).getName());
		}

		ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(
				this.getSupportFragmentManager(), fragments, titles);
		vps.setAdapter(viewpagerAdapter);
		// The offscreen limit equals the page count, so every category fragment is kept once
		// created.
		vps.setOffscreenPageLimit(typeList.size());
		pagerSlidingTabStrip.setViewPager(vps);

	}

	@Override
	public void onBackPressed() {
		// Does not call super, so this activity is not closed here; back is left to
		// MyCenterActivity.myDialog.
		MyCenterActivity.myDialog(this, null, null);
	}

	private void toast(String str) {
		Toast.makeText(ArticleActivity.this, str, Toast.LENGTH_SHORT).show();
	}
}
