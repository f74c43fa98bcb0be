/*
 * Shows a grid of goods for either a search keyword or a category, chosen by the tag extra and
 * loaded once from Constant.GOODSLIST. The grid adapter shares goodsList, so json_data refills
 * that list in place and calls notifyDataSetChanged; tapping a cell opens ShoppingDetailsActivity
 * with that goods id.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.adapter.GoodsGridViewAdapter;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.ipoplarec.entity.Goods;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表：分类（tag为cate）或搜索（tag为search）的商品
 */
public class ShoppingListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Shared with GoodsGridViewAdapter by reference; assigning a new list here would leave the
	 * grid showing the old one.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	private GoodsGridViewAdapter adapter;
	private TextView warn_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_list_activity);
		warn_tv = (TextView) findViewById(R.id.warn_tv);
		GridView gridView = (GridView) findViewById(R.id.goods_grid);
		adapter = new GoodsGridViewAdapter(this, goodsList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Parameters are appended with &, so GOODSLIST must already carry a query string.
		String url = Constant.GOODSLIST;
		if ("search".equals(getIntent().getStringExtra("tag"))) {
			String keyword = getIntent().getStringExtra("keyword");
			((TextView) findViewById(R.id.title_text)).setText(keyword);
			// The keyword is URL-encoded, e.g. a space is sent as %20; the category id below is
			// appended as given.
			url += "&keyword=" + Uri.encode(keyword);
		} else {
			((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("cateName"));
			// Any tag other than search, a missing tag included, takes this category branch.
			url += "&gc_id=" + getIntent().getStringExtra("cateId");
		}
		new FinalHttp().get(url, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_connect_failed), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String t) {
				json_data(t);
			}
		});
	}

	private void json_data(String t) {
		try {
			JSONObject obj_result = new JSONObject(t);
			if (obj_result.getInt("status") == 1) {
				JSONArray array = obj_result.getJSONObject("datas").getJSONArray("goods_list");
				// Cleared before refilling, so a repeated response does not duplicate goods.
				goodsList.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj_goods = array.getJSONObject(i);
					Goods goods = new Goods();
					goods.setId(obj_goods.getString("goods_id"));
					goods.setName(obj_goods.getString("goods_name"));
					goods.setPrice(obj_goods.getString("goods_price"));
					goods.setPicurl(obj_goods.getString("goods_image"));
					goodsList.add(goods);
				}
				// An empty result shows the not-found notice; otherwise the notice text is
				// cleared.
				warn_tv.setText(goodsList.size() == 0 ? "没有找到相关商品" : "");
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_failed), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShoppingDetailsActivity.class);
		// position indexes goodsList directly because the adapter shows that list in the same
		// order.
		intent.putExtra("goodsId", goodsList.get(position).getId());
		startActivity(intent);
	}

	public void doClick(View v) {
		finish();
	}
}
