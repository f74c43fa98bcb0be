/*
 * Lists top-level categories (TypeP), each row with an icon read from external storage, its name
 * and a MyGridView of its sub-categories; tapping a sub-category opens ShoppingListActivity for
 * it. The static helpers showIcon, childAdapter and openGoodsList are also used by
 * CategoryListViewAdapterNew, so both category screens load icons and open goods lists the same
 * way.
 */
package com.peltaria.ipoplarec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaria.ipoplarec.DIY.MyGridView;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.ipoplarec.entity.Type;
import com.peltaria.ipoplarec.entity.TypeP;
import com.peltaria.ipoplarec.ui.ShoppingListActivity;
import com.peltaria.zgxjxcw.R;

import java.io.File;
import java.util.List;

/**
 * 分类列表适配器：大类的图标、名称和子分类
 */
public class CategoryListViewAdapter extends BaseAdapter {
	private Context context;
	private List<TypeP> list;

	public CategoryListViewAdapter(Context context, List<TypeP> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so each row gets its
		// own grid and listener.
		View view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
		final TypeP typeP = list.get(position);
		showIcon((ImageView) view.findViewById(R.id.cate_icon), position);
		((TextView) view.findViewById(R.id.cate_name)).setText(typeP.getName());
		MyGridView grid = (MyGridView) view.findViewById(R.id.cate_child);
		// Grid positions match the ctype order because childAdapter adds the names in that order,
		// so the click position indexes straight back into getCtype().
		grid.setAdapter(childAdapter(context, typeP.getCtype()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openGoodsList(context, typeP.getCtype().get(position));
			}
		});
		return view;
	}

	/**
	 * 显示保存在SD卡上的分类图标 image<位置>.jpg，没有时显示默认图片
	 */
	static void showIcon(ImageView icon, int position) {
		// The icon file is chosen by list position, not by category id: position 2 reads
		// image2.jpg in the Constant.DATA_CATE_NAME folder, so the files must follow the list
		// order.
		File image = new File(Environment.getExternalStorageDirectory() + "/" + Constant.DATA_CATE_NAME + "/image" + position + ".jpg");
		if (image.exists()) {
			icon.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
		} else {
			icon.setImageResource(R.drawable.default_image);
		}
	}

	/**
	 * Builds a one-line text adapter holding each sub-category name in list order; an empty list
	 * gives an empty grid.
	 */
	static ArrayAdapter<String> childAdapter(Context context, List<Type> ctype) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		for (Type type : ctype) {
			adapter.add(type.getName());
		}
		return adapter;
	}

	/**
	 * 打开子分类的商品列表
	 */
	static void openGoodsList(Context context, Type type) {
		// With any tag other than search, ShoppingListActivity filters by cateId, sent as gc_id,
		// and uses cateName as the screen title.
		Intent intent = new Intent(context, ShoppingListActivity.class);
		intent.putExtra("cateId", type.getId());
		intent.putExtra("cateName", type.getName());
		intent.putExtra("tag", "cate");
		context.startActivity(intent);
	}
}
