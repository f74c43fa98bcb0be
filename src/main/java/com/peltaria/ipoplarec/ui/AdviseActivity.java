/*
 * Feedback screen: submit() checks that the typed text is non-empty and at most 500 characters,
 * then posts it with the stored user key while a progress dialog shows. The response goes to
 * json_result(), which closes the screen on status 1 and otherwise shows a failure toast. A
 * network failure shows a toast and keeps the text so it can be sent again.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class AdviseActivity extends Activity {
	private EditText editText;
	SharedPreferences settings;
	String STORE_NAME = "user_info";
	/**
	 * Built once in onCreate and reused on every submit; each callback dismisses it only if it is
	 * still showing.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advise_activity);
		// The same "user_info" store the address page uses.
		settings = getSharedPreferences(STORE_NAME, MODE_PRIVATE);
		 pd = new ProgressDialog(this);
		pd.setTitle("提示");
		pd.setMessage("努力加载中...");
		pd.setCanceledOnTouchOutside(false);
		editText=(EditText) findViewById(R.id.editText1);
	}
	/**
	 * Overload that takes a View so a click can close the screen.
	 */
	public void finish(View v) {
		finish();
	}
	public void submit(View v) {
		if(editText.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_LONG).show();
		}else if(editText.getText().toString().length()>500){
			Toast.makeText(getApplicationContext(), "内容长度不可超过500", Toast.LENGTH_LONG).show();
		}else{
			pd.show();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("text", editText.getText().toString());
			// The key falls back to "0" when nothing is stored.
			params.put("key", settings.getString("key", "0"));
			
			fh.post(Constant.ADVISE, params, new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
				System.out.println("加载中。。。");
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Object t) {
				System.out.println("访问意见提交接口成功：" + t.toString());
				if(pd.isShowing()){
					pd.dismiss();
				}
				// The dialog is dismissed before parsing, so it closes whatever the outcome.
				json_result(t.toString());
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println(strMsg);
					if(pd.isShowing()){
						pd.dismiss();
					}
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_connect_failed), Toast.LENGTH_LONG).show();
				}
			});
		}
		
		
	}
	/**
	 * Only status 1 counts as success and finishes; any other status, unparsable JSON or a missing
	 * status field gives the same failure toast and keeps the text.
	 */
	public void json_result(String t) {
		JSONObject obj;
		try {
			obj = new JSONObject(t);
			if (obj.getInt("status") == 1) {
				Toast.makeText(getApplicationContext(), "意见提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				Toast.makeText(getApplicationContext(), "意见提交失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "意见提交失败", Toast.LENGTH_SHORT).show();
		}
	}
}
