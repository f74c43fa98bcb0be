/*
 * Drives a two-pane category screen: this adapter fills the first list with top-level categories,
 * and tapping one highlights it and fills the second ListView with its sub-categories. Taps there
 * open the goods list through the helpers in CategoryListViewAdapter.
 */
package com.peltaria.ipoplarec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaria.ipoplarec.entity.TypeP;
import com.peltaria.zgxjxcw.R;

import java.util.List;

/**
 * 两栏分类的大类适配器：点击大类在第二个列表里显示它的子分类
 */
public class CategoryListViewAdapterNew extends BaseAdapter {
	private Context context;
	private List<TypeP> list;
	private ListView second;
	/**
	 * Position of the highlighted category; -1 means none is chosen yet, so every row starts
	 * white.
	 */
	private int checked = -1;

	public CategoryListViewAdapterNew(Context context, List<TypeP> list, ListView second) {
		this.context = context;
		this.list = list;
		this.second = second;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
		// Icons are looked up by position, so this screen shares the image<n>.jpg files with
		// CategoryListViewAdapter.
		CategoryListViewAdapter.showIcon((ImageView) view.findViewById(R.id.cate_icon), position);
		((TextView) view.findViewById(R.id.cate_name)).setText(list.get(position).getName());
		// The colour depends only on checked, so after the redraw that onClick triggers exactly
		// one row shows the selected background.
		view.setBackgroundResource(position == checked ? R.color.listView_bg : R.color.white);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = position;
				notifyDataSetChanged();
				final TypeP typeP = list.get(position);
				// The second list's adapter and click listener are replaced together, so a tap
				// always indexes into the ctype list of the category shown now.
				second.setAdapter(CategoryListViewAdapter.childAdapter(context, typeP.getCtype()));
				second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CategoryListViewAdapter.openGoodsList(context, typeP.getCtype().get(position));
					}
				});
			}
		});
		return view;
	}
}
