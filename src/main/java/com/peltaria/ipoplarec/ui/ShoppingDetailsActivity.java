/*
 * Loads one product by the goodsId extra, shows its name, price and image, and builds a
 * SpecListAdapter with one group of spec values per spec name. The spec_list map is kept in a
 * static field so that getNewGoods, which is static and receives the adapter, can look up the
 * product for the chosen combination. The name and price views and the goods_spec values are
 * handed to the adapter.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.adapter.SpecListAdapter;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：图片、名称、价格和规格选择
 */
public class ShoppingDetailsActivity extends Activity {
	/** 规格组合对应的商品，键是用"|"连接的规格值id */
	private static JSONObject specList = new JSONObject();
	private TextView goods_name, goods_price;
	private ImageView goods_image;
	private ListView spec_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_details_activity);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_image = (ImageView) findViewById(R.id.goods_image);
		spec_list = (ListView) findViewById(R.id.spec_list);
		// The request starts after all views are found, so json_data never sees a null view.
		new FinalHttp().get(Constant.goods_detail(getIntent().getStringExtra("goodsId")), new AjaxCallBack<String>() {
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
			// Any status other than 1 shows the parse-failure message and leaves the screen
			// unfilled.
			if (obj_result.getInt("status") != 1) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_failed), Toast.LENGTH_LONG).show();
				return;
			}
			JSONObject datas = obj_result.getJSONObject("datas");
			JSONObject info = datas.getJSONObject("goods_info");
			goods_name.setText(info.getString("goods_name"));
			goods_price.setText("￥" + info.getString("goods_price"));
			FinalBitmap fb = FinalBitmap.create(this);
			fb.configLoadingImage(R.drawable.default_image);
			fb.display(goods_image, info.getString("goods_image"));
			// Replaces the static map for every instance, so the most recently loaded product
			// decides what getNewGoods finds.
			specList = datas.getJSONObject("spec_list");
			JSONArray names = datas.getJSONArray("spec_name");
			JSONArray values = datas.getJSONArray("spec_value");
			JSONArray goods_spec = datas.getJSONArray("goods_spec");
			ArrayList<String> spec_name = new ArrayList<String>();
			ArrayList<ArrayList<String[]>> specs = new ArrayList<ArrayList<String[]>>();
			// One entry per spec name, holding the goods_spec value at the same index.
			String[] pram = new String[names.length()];
			for (int i = 0; i < names.length(); i++) {
				spec_name.add(names.getString(i));
				ArrayList<String[]> group = new ArrayList<String[]>();
				JSONArray groupValues = values.getJSONArray(i);
				for (int n = 0; n < groupValues.length(); n++) {
					// Each spec value is a two-element array; index 0 is the id that getNewGoods
					// joins into specList keys, and index 1 is stored next to it.
					JSONArray value = groupValues.getJSONArray(n);
					group.add(new String[] { value.getString(0), value.getString(1) });
				}
				specs.add(group);
				pram[i] = goods_spec.getString(i);
			}
			spec_list.setAdapter(new SpecListAdapter(this, spec_name, specs, goods_name, goods_price, pram));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按选中的规格值id组合找到对应商品，which为1返回名称，为2返回价格
	 */
	public static String getNewGoods(SpecListAdapter adapter, int which) {
		// The key joins the id of the selected value in each group with |, e.g. selected ids 12
		// and 34 give 12|34; groups follow spec_name order, so the server's keys must use the same
		// order.
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < adapter.specs.size(); i++) {
			if (i > 0) {
				key.append("|");
			}
			key.append(adapter.specs.get(i).get(adapter.checkIndex[i])[0]);
		}
		// An unknown key or an empty map gives an empty object, so the method returns an empty
		// string instead of failing.
		JSONObject goods = specList.optJSONObject(key.toString());
		if (goods == null) {
			goods = new JSONObject();
		}
		// Any which other than 1 returns the price.
		return goods.optString(which == 1 ? "goods_name" : "goods_price");
	}

	/**
	 * Every click routed here closes the screen, whatever the view.
	 */
	public void doClick(View v) {
		finish();
	}
}
