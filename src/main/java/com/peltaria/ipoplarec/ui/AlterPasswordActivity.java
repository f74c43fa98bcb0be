/*
 * Changes the user's password. doClick checks the old, new and confirm fields in that order and
 * stops at the first failure with a toast, then posts all three together with the "key" extra. A
 * response with status 1 closes the screen; a "login" of "0" offers a login dialog; any other
 * response shows the server's error text.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordActivity extends Activity {
	private EditText password, new_password, confirm_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.alter_password_activity);
		password = (EditText) this.findViewById(R.id.password);
		new_password = (EditText) this.findViewById(R.id.new_password);
		confirm_password = (EditText) this.findViewById(R.id.verify_password);
	}

	public void doClick(View v) {
		// Any view other than back is treated as the submit button.
		if (v.getId() == R.id.back) {
			this.finish();
			return;
		} else {
			if (TextUtils.isEmpty(password.getText())) {
				toast("请输入旧密码");
				return;
			}
			if (TextUtils.isEmpty(new_password.getText())) {
				toast("请输入新密码");
				return;
			}
			if (TextUtils.isEmpty(confirm_password.getText())) {
				toast("请输入确认密码");
				return;
			}
			// Length is checked on the trimmed confirm field, so "abc" followed by three spaces
			// is 3 characters and fails.
			if (confirm_password.getText().toString().trim().length() < 6) {
				toast("密码不能小于6位");
				return;
			}
			// Both sides are trimmed before comparing, so "abcdef " matches "abcdef", but the
			// untrimmed text is what gets posted below.
			if (!new_password
					.getText()
					.toString()
					.trim()
					.equals(confirm_password.getText().toString().trim())) {
				toast("确认密码不一致");
				return;
			}
		}

		String url = Constant.passwd;
		AjaxParams params = new AjaxParams();
		// The key comes from the launching intent, not from shared preferences.
		params.put("key", this.getIntent().getStringExtra("key"));
		params.put("orig_password", password.getText().toString());
		params.put("new_password", new_password.getText().toString());
		params.put("confirm_password", confirm_password.getText().toString());
		System.out.println("访问修改密码接口："+url);
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				toast(strMsg);
			}

			@Override
			public void onSuccess(String t) {
				System.out.println(t);
				try {
					JSONObject obj = new JSONObject(t);
					if (obj.getInt("status") == 1) {
						toast("密码修改成功");
						finish();
					} else {
							// A response without "login" throws a JSONException, which is caught
							// below without a toast.
							if(obj.getString("login").equals("0")) {
								hintLogin();
							}else {
								// The message shown is taken from datas.error in the response.
								toast(obj.getJSONObject("datas").getString("error"));
							}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void hintLogin() {
		new AlertDialog.Builder(this).setTitle("提示！")
				.setMessage("亲，您还未登录，是否立即去登录？").setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the login screen without finishing this one, so the user returns
						// here afterwards.
						startActivity(new Intent(AlterPasswordActivity.this, LoginActivity.class));
					}
				}).setNegativeButton("否", null).show();
	}

	private void toast(String str) {
		Toast.makeText(AlterPasswordActivity.this, str, Toast.LENGTH_SHORT)
				.show();
	}
}
