/*
 * Login screen: doClick either closes the screen or checks the two fields and posts username,
 * password and client to Constant.login(). When the status is 1, the returned key and username are
 * committed to the user_info preferences and the screen closes. Otherwise the server's error text,
 * a network message or a parse message is shown.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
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

/**
 * 登录界面，登录成功后把key和用户名保存在共享参数user_info里
 */
public class LoginActivity extends Activity {
	private EditText username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
	}

	/**
	 * Click handler for the back and login buttons; other ids are ignored.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			login();
			break;
		}
	}

	private void login() {
		String name = username.getText().toString().trim();
		// Only the name is trimmed; the password is sent exactly as typed, spaces included.
		String pwd = password.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			toast("用户名和密码不能为空");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("username", name);
		params.put("password", pwd);
		params.put("client", "android");
		// The callback runs after the request ends, then shows toasts and finishes this activity.
		new FinalHttp().post(Constant.login(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				toast(getResources().getString(R.string.net_connect_failed));
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					// datas is read before status because both branches need it, for key and
					// username or for error; a reply without datas therefore ends as a parse
					// error.
					JSONObject datas = obj.getJSONObject("datas");
					if (obj.getInt("status") == 1) {
						// commit writes synchronously, so the key is stored before finish returns
						// to the previous screen.
						getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("key", datas.getString("key"))
								.putString("username", datas.getString("username")).commit();
						toast("登录成功");
						finish();
					} else {
						toast(datas.getString("error"));
					}
				} catch (JSONException e) {
					toast(getResources().getString(R.string.json_failed));
				}
			}
		});
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
