/*
 * Binds Article objects to article_item rows and, when a row is clicked, opens
 * ArticleDetailActivity with the article id, the category id given to the constructor, the title
 * and the time. Pictures are loaded through one FinalBitmap per adapter.
 */
package com.peltaria.ipoplarec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaria.ipoplarec.entity.Article;
import com.peltaria.ipoplarec.ui.ArticleDetailActivity;
import com.peltaria.zgxjxcw.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 资讯列表适配器，点击一行进入资讯详情
 */
public class ArticleListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;
	/**
	 * Category id passed unchanged to the detail screen as the ac_id extra.
	 */
	private String acId;
	private FinalBitmap fb;

	public ArticleListViewAdapter(Context context, List<Article> list, String acId) {
		this.context = context;
		this.list = list;
		this.acId = acId;
		fb = FinalBitmap.create(context);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.article_item, parent, false);
		}
		// Final so the click listener below can capture the article of this row.
		final Article article = list.get(position);
		((TextView) convertView.findViewById(R.id.article_title)).setText(article.getTitle());
		((TextView) convertView.findViewById(R.id.article_introduce)).setText(article.getIntroduce());
		((TextView) convertView.findViewById(R.id.article_time)).setText(article.getTime());
		ImageView pic = (ImageView) convertView.findViewById(R.id.article_pic);
		// Articles without a picture URL hide the image view; SqlService.query never sets one, so
		// articles read from that cache always show no picture.
		pic.setVisibility(TextUtils.isEmpty(article.getPic_url()) ? View.GONE : View.VISIBLE);
		fb.display(pic, article.getPic_url());
		// The listener is set again on every bind, so a recycled row opens the article it shows
		// now and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArticleDetailActivity.class);
				intent.putExtra("articleId", article.getId());
				intent.putExtra("ac_id", acId);
				intent.putExtra("title", article.getTitle());
				intent.putExtra("time", article.getTime());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
