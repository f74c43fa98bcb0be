/*
 * Binds Goods objects to goods_item cells with name, price and a picture that FinalBitmap loads,
 * showing default_image while loading. The list is held by reference, so its owner can change it
 * and then call notifyDataSetChanged.
 */
package com.peltaria.ipoplarec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaria.ipoplarec.entity.Goods;
import com.peltaria.zgxjxcw.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 商品网格适配器：图片、名称、价格
 */
public class GoodsGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> list;
	private FinalBitmap fb;

	public GoodsGridViewAdapter(Context context, List<Goods> list) {
		this.context = context;
		this.list = list;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_image);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, parent, false);
		}
		Goods goods = list.get(position);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getName());
		((TextView) convertView.findViewById(R.id.goods_price)).setText("￥" + goods.getPrice());
		fb.display((ImageView) convertView.findViewById(R.id.goods_pic), goods.getPicurl());
		return convertView;
	}
}
