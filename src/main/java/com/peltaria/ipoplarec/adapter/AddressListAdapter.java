/*
 * Shows a list of Address objects, one address_item row each, with the name and mobile number on
 * the first line and the area and street on the second.
 */
package com.peltaria.ipoplarec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaria.ipoplarec.entity.Address;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;

/**
 * 收货地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Address> list;

	public AddressListAdapter(Context context, ArrayList<Address> list) {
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
		// A recycled row is reused when given; both texts are set on every call, so a reused row
		// never keeps the previous address.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
		}
		Address address = list.get(position);
		// Only the exact string 1 marks the default address; any other value, null included, gets
		// no prefix.
		String mark = "1".equals(address.getIs_default()) ? "[默认] " : "";
		((TextView) convertView.findViewById(R.id.address_name)).setText(mark + address.getName() + "  " + address.getMob_phone());
		((TextView) convertView.findViewById(R.id.address_detail)).setText(address.getArea_info() + " " + address.getAddress());
		return convertView;
	}
}
