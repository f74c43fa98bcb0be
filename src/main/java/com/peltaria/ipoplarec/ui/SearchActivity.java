/*
 * Search screen: the search button trims the keyword and, if it is not empty, opens
 * ShoppingListActivity with tag search and the keyword; the back button closes the screen.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.peltaria.zgxjxcw.R;

/**
 * 搜索界面：输入关键字后打开商品列表
 */
public class SearchActivity extends Activity {
	private EditText keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		keyword = (EditText) findViewById(R.id.keyword);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			String word = keyword.getText().toString().trim();
			// A keyword of only spaces trims to empty and is rejected here, so this screen never
			// starts a blank search.
			if (TextUtils.isEmpty(word)) {
				Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ShoppingListActivity.class);
				// With tag search, ShoppingListActivity uses the keyword extra and ignores cateId.
				intent.putExtra("tag", "search");
				intent.putExtra("keyword", word);
				startActivity(intent);
			}
			break;
		}
	}
}
