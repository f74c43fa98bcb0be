/*
 * Shows one article. The title and time extras are shown at once, while the body is fetched from
 * ARTICLE_DETAIL using the articleId and ac_id extras and rendered in a WebView. A progress dialog
 * covers the request, and the back image closes the screen.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends Activity {
	private WebView article_web;
	private ImageView back;
	private TextView title;
	private TextView time;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.article_detail_activity);
		pd = new ProgressDialog(this);
		pd.setMessage("努力加载中...");
		pd.setCanceledOnTouchOutside(false);
		// Shown before the request starts and dismissed once the response has been parsed or the
		// request has failed.
		pd.show();
		title = (TextView) findViewById(R.id.article_title);
		title.setText(getIntent().getStringExtra("title"));
		time = (TextView) findViewById(R.id.article_time);
		time.setText(getIntent().getStringExtra("time"));
		article_web = (WebView) this.findViewById(R.id.article_web);
		WebSettings s = article_web.getSettings();
		// SINGLE_COLUMN fits the article content to the view width.
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		back = (ImageView) this.findViewById(R.id.back);
		
		String id = this.getIntent().getStringExtra("articleId");
		FinalHttp fh = new FinalHttp();
		System.out.println("资讯ID:"+id);
		// The parameters are added with "&", so they extend the query string already in the
		// constant; for example articleId "12" and ac_id "3" add "&id=12&ac_id=3", and a missing
		// extra becomes the text "null".
		fh.get(Constant.ARTICLE_DETAIL +"&id="+id +"&ac_id="+ getIntent().getStringExtra("ac_id"), new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				System.out.println("加载中。。。");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				System.out.println(t);
				try {
					JSONObject obj_result = new JSONObject(t);
					if (1 == obj_result.getInt("status")) {


						JSONObject obj_data = obj_result
								.getJSONObject("datas");
						// 数据加载到WebView上
						article_web.loadDataWithBaseURL(null,
								obj_data.getString("article_content") +"</div>", "text/html",
								"UTF-8", null);

					} else {
						Toast.makeText(
								getApplicationContext(),
								ArticleDetailActivity.this.getResources().getString(
										R.string.json_failed), Toast.LENGTH_LONG)
								.show();
					}
					// Dismissed whether the status was 1 or not.
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_failed), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(
						getApplicationContext(),
						ArticleDetailActivity.this.getResources().getString(
								R.string.net_connect_failed), Toast.LENGTH_LONG)
						.show();
			}

		});
		// The back image only finishes the activity; it does not cancel a request still in
		// progress.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArticleDetailActivity.this.finish();
			}
		});
	}
}
