/*
 * Shows a shop home screen: a self-advancing banner pager, six category tiles, two rows of three
 * featured goods and a goods grid. All of these sit in one inflated content view inside a vertical
 * scroll view under a pull-to-refresh layout. onCreate binds the views through findId, starts a
 * handler that turns the banner every three seconds, configures FinalBitmap and the pager, then
 * calls onRefresh. onRefresh sends two FinalHttp GET requests, and their callbacks parse JSON in
 * json_data and json_cate_data, refill the shared lists, write them into the fixed views and
 * rebuild the banner. Tapping a goods slot, a category tile or the header opens another activity.
 */
package com.peltaria.ipoplarec.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.DIY.MyGridView;
import com.peltaria.ipoplarec.DIY.VerticalScrollView;
import com.peltaria.ipoplarec.adapter.BannerAdapter;
import com.peltaria.ipoplarec.adapter.GoodsGridViewAdapter;
import com.peltaria.ipoplarec.banner.JazzyViewPager;
import com.peltaria.ipoplarec.banner.JazzyViewPager.TransitionEffect;
import com.peltaria.ipoplarec.entity.Banner;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.ipoplarec.entity.Goods;
import com.peltaria.ipoplarec.entity.TypeP;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
@SuppressLint("NewApi")
public class HomeActivity extends Activity implements OnClickListener, OnRefreshListener{

	private RelativeLayout head_relative;
	/**
	 * Six category tiles and their labels, filled from pTypes by json_cate_data; tile n opens the
	 * category at index n-1.
	 */
	private RelativeLayout relative1,relative2,relative3,relative4,relative5,relative6;
	private TextView cate1,cate2,cate3,cate4,cate5,cate6;
	
	/**
	 * First featured row: three fixed slots showing goodslist items 0 to 2, filled by setGoodsInfo
	 * and made clickable by goodsOnClick.
	 */
	private RelativeLayout goods_relative1,goods_relative2,goods_relative3;
	private TextView name1,price1,name2,price2,name3,price3;
	private ImageView image1,image2,image3;
	private MyGridView gridView;
	private GoodsGridViewAdapter adapter_grid;
	
	
	/**
	 * Second featured row: the same three-slot layout, backed by goodslist_2 through
	 * setGoodsInfo_2 and goodsOnClick_2.
	 */
	private RelativeLayout goods_relative1_2,goods_relative2_2,goods_relative3_2;
	private TextView name1_2,price1_2,name2_2,price2_2,name3_2,price3_2;
	private ImageView image1_2,image2_2,image3_2;
	
	private VerticalScrollView scrollView_home;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Root of the inflated home_content layout; findId looks up every content widget through it,
	 * and onCreate finds the pager and indicator through it as well.
	 */
	private View child;
	
	
	/** 图片切换的时间间隔 */
	private static final int PHOTO_CHANGE_TIME = 3000;	
	/** 切换图片的消息 */
	private static final int MSG_CHANGE_PHOTO = 1;	
	/** 图片视图组 */
	private ImageView[] mImageViews;
	/** 指示器图片组 */
	private ImageView[] mIndicators;	
	/** 图片容器 */
	private JazzyViewPager mViewPager = null;
	/** 指示器容器 */
	private LinearLayout mIndicator = null;
	/** 处理轮播的handler */
	protected Handler mHandler=null; 
	/** 轮播adapter */
	private BannerAdapter adapter_banner;
	/**
	 * Image loader created in onCreate before the first refresh, because initBanner and both
	 * setGoodsInfo methods call display on it.
	 */
	private FinalBitmap fb;
	
	/**
	 * Banner entries parsed from adv_list; its size sets the number of pages and dots in
	 * initBanner and the wrap point in the handler.
	 */
	private List<Banner> list = new ArrayList<Banner>();
	/**
	 * Items from the top-level goods_list; the first three fill the fixed slots, and the grid
	 * adapter is built from this list.
	 */
	private List<Goods> goodslist = new ArrayList<Goods>();
	/**
	 * Items from the goods_list of the second code_info entry, shown in the second featured row.
	 */
	private List<Goods> goodslist_2 = new ArrayList<Goods>();
	/**
	 * Categories from class_list; the tiles read indexes 0 to 5, so fewer than six entries stops
	 * json_cate_data early.
	 */
	private List<TypeP> pTypes = new ArrayList<TypeP>();
	/**
	 * Set true by onRefresh, onResume, finger-up and vertical drags on the banner; set false by
	 * onPause and by finger-down on the banner.
	 */
	private boolean canFanYe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.home_activity);
		
		// findId must run first: it creates adapter_grid and inflates child, and both are used in
		// the next lines.
		findId();
		gridView.setAdapter(adapter_grid);
		
		// The handler is bound to the main looper, so page changes happen on the UI thread.
		mHandler=new Handler(this.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case MSG_CHANGE_PHOTO:			
					// Wraps to the first page after the last one: with 4 banners, index 3 becomes
					// -1, and the next page is 0.
					int index=mViewPager.getCurrentItem();
					if(index == list.size() -1){
						index =-1;
					}
					mViewPager.setCurrentItem(index+1);
					//伪递归,达到反复发消息,反复换图片的目的~~
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
					break;
				}			
			}
		};		
		//开始轮播
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		
		
		fb = FinalBitmap.create(this);// 初始化FinalBitmap模块  
        fb.configBitmapMaxHeight(400);
        fb.configLoadingImage(R.drawable.default_image);
        
		// The pager and indicator live in the inflated content view, not in the activity layout,
		// so they are found through child.
		mViewPager = (JazzyViewPager)child.findViewById(R.id.index_product_images_container);
		mIndicator = (LinearLayout)child.findViewById(R.id.index_product_images_indicator);
		
		// Starts the first load. It comes last because the callbacks need fb, mViewPager and
		// mIndicator to be assigned.
		onRefresh();
	}
	
	
	private void findId(){
		head_relative = (RelativeLayout) findViewById(R.id.head);
		head_relative.setOnClickListener(this);
		
		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		// Colours for the refresh spinner; the first uses index2 and the other three index1.
		mSwipeLayout.setColorScheme(R.color.index2, R.color.index1, R.color.index1, R.color.index1);
		
		scrollView_home = (VerticalScrollView) findViewById(R.id.scrollView_home);
		child = LayoutInflater.from(this).inflate(R.layout.home_content,null);
		relative1 = (RelativeLayout) child.findViewById(R.id.relative1);
		relative2 = (RelativeLayout) child.findViewById(R.id.relative2);
		relative3 = (RelativeLayout) child.findViewById(R.id.relative3);
		relative4 = (RelativeLayout) child.findViewById(R.id.relative4);
		relative5 = (RelativeLayout) child.findViewById(R.id.relative5);
		relative6 = (RelativeLayout) child.findViewById(R.id.relative6);
		cate1 = (TextView) child.findViewById(R.id.cate1);
		cate2 = (TextView) child.findViewById(R.id.cate2);
		cate3 = (TextView) child.findViewById(R.id.cate3);
		cate4 = (TextView) child.findViewById(R.id.cate4);
		cate5 = (TextView) child.findViewById(R.id.cate5);
		cate6 = (TextView) child.findViewById(R.id.cate6);
		
		
		
		
		name1 = (TextView) child.findViewById(R.id.home_goods_name1);
		name2 = (TextView) child.findViewById(R.id.home_goods_name2);
		name3 = (TextView) child.findViewById(R.id.home_goods_name3);
		price1 = (TextView) child.findViewById(R.id.home_goods_price1);
		price2 = (TextView) child.findViewById(R.id.home_goods_price2);
		price3 = (TextView) child.findViewById(R.id.home_goods_price3);
		
		image1 = (ImageView) child.findViewById(R.id.home_goods_pic1);
		image2 = (ImageView) child.findViewById(R.id.home_goods_pic2);
		image3 = (ImageView) child.findViewById(R.id.home_goods_pic3);
		
		goods_relative1 = (RelativeLayout) child.findViewById(R.id.goods_relative1);
		goods_relative2 = (RelativeLayout) child.findViewById(R.id.goods_relative2);
		goods_relative3 = (RelativeLayout) child.findViewById(R.id.goods_relative3);
		
		
		
		name1_2 = (TextView) child.findViewById(R.id.home_goods2_name1);
		name2_2 = (TextView) child.findViewById(R.id.home_goods2_name2);
		name3_2 = (TextView) child.findViewById(R.id.home_goods2_name3);
		price1_2 = (TextView) child.findViewById(R.id.home_goods2_price1);
		price2_2 = (TextView) child.findViewById(R.id.home_goods2_price2);
		price3_2 = (TextView) child.findViewById(R.id.home_goods2_price3);
		
		image1_2 = (ImageView) child.findViewById(R.id.home_goods2_pic1);
		image2_2= (ImageView) child.findViewById(R.id.home_goods2_pic2);
		image3_2 = (ImageView) child.findViewById(R.id.home_goods2_pic3);
		
		goods_relative1_2 = (RelativeLayout) child.findViewById(R.id.goods2_relative1);
		goods_relative2_2 = (RelativeLayout) child.findViewById(R.id.goods2_relative2);
		goods_relative3_2 = (RelativeLayout) child.findViewById(R.id.goods2_relative3);
		
		
		gridView = (MyGridView) child.findViewById(R.id.gridView_home);
		gridView.setFocusable(false);
		// The grid adapter is built from goodslist, and json_data calls notifyDataSetChanged after
		// it refills that list.
		adapter_grid = new GoodsGridViewAdapter(this, goodslist);
		
		
		scrollView_home.addView(child);
		// Watches drags on the scroll view to detect when it reaches the bottom; see
		// TouchListenerImpl.
		scrollView_home.setOnTouchListener(new TouchListenerImpl());
	}
	
	
	/** 初始化轮播图和指示器 */
	private void initBanner() {	
		//指示器的设置
		mIndicators =new ImageView[list.size()];
		// With one banner or none, the dots are hidden; with more they show again.
		if(list.size()<=1){
			mIndicator.setVisibility(View.GONE);
		}else{
			mIndicator.setVisibility(View.VISIBLE);
		}
		// Clears the dots from any previous refresh before adding one per current banner.
		mIndicator.removeAllViews();
		for(int i=0;i<mIndicators.length;i++){
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.yuandian);
			// Each dot is 40 by 60 pixels with 10 pixels of padding, inside the horizontal
			// indicator row.
			imageView.setLayoutParams(new LayoutParams(40, 60));
			imageView.setPadding(10, 10, 10, 10);
			// The first dot starts highlighted, matching setCurrentItem(0) below.
			if(i==0)
				imageView.setImageResource(R.drawable.yuandian1);
			// The view id holds the dot's index, so the click listener can pass v.getId() straight
			// to setCurrentItem.
			imageView.setId(i);
			mIndicators[i] = imageView;
			mIndicator.addView(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(v.getId());
				}
			});
		}	
		
		//图片适配器的初始化
		mImageViews = new ImageView[list.size()];
	    for(int i=0;i<mImageViews.length;i++){
	    	ImageView imageView = new ImageView(this);
	    	imageView.setScaleType(ScaleType.CENTER_CROP);
	    	// The default image is the background, so it shows behind the view until FinalBitmap
	    	// finishes loading the banner URL.
	    	imageView.setBackground(getResources().getDrawable(R.drawable.default_image));
	    	fb.display(imageView, list.get(i).getImage());
	    	mImageViews[i]=imageView;
	    }
	    // A new adapter is built on every refresh, so the pager always shows the banner list just
	    // parsed.
	    adapter_banner = new BannerAdapter(mViewPager,mImageViews);
		
		mViewPager.setAdapter(adapter_banner);		
		mViewPager.setTransitionEffect(TransitionEffect.Standard);		
		mViewPager.setCurrentItem(0);
		// Keeps the dots in step with the page that is shown, whether it changed by swiping, by a
		// dot click or by the handler.
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		mViewPager.setOnTouchListener(new OnTouchListener() {
			// Position of the last finger-down, compared with later move events to decide whether
			// the drag is horizontal.
			float x,y;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					canFanYe=false;
					System.out.println("按下canFanYe改变"+canFanYe);
					x = event.getX();
					y = event.getY();
				}else if(event.getAction()==MotionEvent.ACTION_MOVE){
					// A mostly horizontal drag turns off pull-to-refresh, so swiping banners does
					// not start a refresh. A vertical drag or lifting the finger turns it back on.
					// Returning false leaves the event to the pager.
					if(Math.abs(event.getX()-x)>Math.abs(event.getY()-y)){
						// Asks the pager's parents not to take the gesture, so the vertical scroll
						// view leaves a horizontal swipe to the pager.
						mViewPager.requestDisallowInterceptTouchEvent(true);
						mSwipeLayout.setEnabled(false);
					}else{
						mSwipeLayout.setEnabled(true);
						canFanYe=true;
					}
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					mSwipeLayout.setEnabled(true);
					canFanYe=true;
					System.out.println("抬起canFanYe改变"+canFanYe);
				}
				return false;
			}
		});
	}
	
	private void initData(){
		// Sends both requests at once; each runs its own callback, and the responses may arrive in
		// either order.
		get_data();
		get_cate_data();
	}
	private void get_data(){
		
		FinalHttp fh = new FinalHttp();
		fh.get(Constant.INDEX, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.net_connect_failed), Toast.LENGTH_LONG).show();
				// Either request failing ends the spinner, so a refresh that cannot connect does
				// not leave it spinning.
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The body is trimmed before parsing, so leading or trailing whitespace does not
				// break new JSONObject.
				json_data(t.trim());
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
		
	}
	
	private void get_cate_data(){
		
		FinalHttp fh = new FinalHttp();
		fh.get(Constant.CATEGORY, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.net_connect_failed), Toast.LENGTH_LONG).show();
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("get_cate_data返回数据："+t);
				// The body goes to json_cate_data untrimmed, unlike the index response.
				json_cate_data(t);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
		
	}
	private void json_data(String t){
		System.out.println("get_dataGGGGGG返回数据："+t);
		try {
			JSONObject obj_result = new JSONObject(t);
			// getInt throws JSONException when status is missing, and the catch below handles
			// that; any other status shows the json_failed toast.
			if(obj_result.getInt("status") == 1){
				// Cleared only after the status check, so a failed response keeps the old banners.
				list.clear();
				JSONObject obj_data = obj_result.getJSONObject("datas");
				JSONArray array = obj_data.getJSONArray("adv_list");
				System.out.println("解析adv_list成功");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Banner banner = new Banner();
					banner.setImage(obj.getString("image"));
					list.add(banner);
				}
				JSONArray array1 = obj_data.getJSONArray("goods_list");
				goodslist.clear();
				System.out.println("array1的长度是"+array1.length());
				for (int i = 0; i < array1.length(); i++) {
					// opt returns null for an index out of range; inside this loop i is always in
					// range, so each cast gets an element.
					JSONObject obj_goods = (JSONObject)array1.opt(i);
					Goods goods = new Goods();
					goods.setId(obj_goods.getString("goods_id"));
					goods.setName(obj_goods.getString("goods_name"));
					goods.setPrice(obj_goods.getString("goods_price"));
					goods.setOldPrice(obj_goods.getString("goods_marketprice"));
					goods.setSaleNum(obj_goods.getString("goods_salenum"));
					goods.setPicurl(obj_goods.getString("goods_image"));
					goods.setScore(obj_goods.getString("evaluation_good_star"));
					goodslist.add(goods);
				}
				System.out.println("goodslist的长度是"+goodslist.size());
				// setGoodsInfo and goodsOnClick need at least three items. With fewer, get throws
				// IndexOutOfBoundsException, which the catch below handles.
				setGoodsInfo();
				goodsOnClick();
				
				
				// The second featured row comes from the goods_list inside the second element
				// (index 1) of the code_info array.
				JSONArray array2 = obj_data.getJSONArray("code_info").getJSONObject(1).getJSONArray("goods_list");
				goodslist_2.clear();
				for (int i = 0; i < array2.length(); i++) {
					JSONObject obj_goods = (JSONObject)array2.opt(i);
					Goods goods = new Goods();
					goods.setId(obj_goods.getString("goods_id"));
					goods.setName(obj_goods.getString("goods_name"));
					goods.setPrice(obj_goods.getString("goods_price"));
					goods.setOldPrice(obj_goods.getString("goods_marketprice"));
					goods.setSaleNum(obj_goods.getString("goods_salenum"));
					goods.setPicurl(obj_goods.getString("goods_image"));
					goods.setScore(obj_goods.getString("evaluation_good_star"));
					goodslist_2.add(goods);
				}
				setGoodsInfo_2();
				goodsOnClick_2();
				
				
				// Runs after both rows are filled; an exception in either row skips this line and
				// initBanner and goes to the catch.
				adapter_grid.notifyDataSetChanged();
				initBanner();
			}else{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.json_failed), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException | IndexOutOfBoundsException e) {
			e.printStackTrace();
			adapter_grid.notifyDataSetChanged();// goodslist may have been refilled before the error
		}
		
		// Reached on success, on a non-1 status and after a caught exception, so each outcome ends
		// the spinner.
		mSwipeLayout.setRefreshing(false);
	}
	
	private void setGoodsInfo_2() {
		name1_2.setText(goodslist_2.get(0).getName());
		name2_2.setText(goodslist_2.get(1).getName());
		name3_2.setText(goodslist_2.get(2).getName());
		// Prices come as strings and are shown with a yuan sign in front.
		price1_2.setText("￥" + goodslist_2.get(0).getPrice());
		price2_2.setText("￥" + goodslist_2.get(1).getPrice());
		price3_2.setText("￥" + goodslist_2.get(2).getPrice());
		// An empty picture URL skips display, so that slot's image view is left as it is.
		if (!goodslist_2.get(0).getPicurl().equals("")) {
			fb.display(image1_2, goodslist_2.get(0).getPicurl());
		}
		if (!goodslist_2.get(1).getPicurl().equals("")) {
			fb.display(image2_2, goodslist_2.get(1).getPicurl());
		}
		if (!goodslist_2.get(2).getPicurl().equals("")) {
			fb.display(image3_2, goodslist_2.get(2).getPicurl());
		}
	}
	
	private void goodsOnClick_2() {
		goods_relative1_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShoppingDetailsActivity.class);
				// The item is read from goodslist_2 when the tap happens, so after a refresh the
				// slot opens whatever item now sits at that index.
				intent.putExtra("goodsId", goodslist_2.get(0).getId());
				startActivity(intent);
			}
		});
		goods_relative2_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShoppingDetailsActivity.class);
				intent.putExtra("goodsId", goodslist_2.get(1).getId());
				startActivity(intent);
			}
		});
		goods_relative3_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShoppingDetailsActivity.class);
				intent.putExtra("goodsId", goodslist_2.get(2).getId());
				startActivity(intent);
			}
		});
	}
	
	
	private void setGoodsInfo() {
		// Writes items 0 to 2 into the first row; it is called only from json_data, right after
		// goodslist is refilled.
		name1.setText(goodslist.get(0).getName());
		name2.setText(goodslist.get(1).getName());
		name3.setText(goodslist.get(2).getName());
		price1.setText("￥" + goodslist.get(0).getPrice());
		price2.setText("￥" + goodslist.get(1).getPrice());
		price3.setText("￥" + goodslist.get(2).getPrice());
		if (!goodslist.get(0).getPicurl().equals("")) {
			fb.display(image1, goodslist.get(0).getPicurl());
		}
		if (!goodslist.get(1).getPicurl().equals("")) {
			fb.display(image2, goodslist.get(1).getPicurl());
		}
		if (!goodslist.get(2).getPicurl().equals("")) {
			fb.display(image3, goodslist.get(2).getPicurl());
		}
	}
	
	private void goodsOnClick() {
		goods_relative1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShoppingDetailsActivity.class);
				// The goodsId extra is read when the tap happens, so it always matches the current
				// contents of goodslist.
				intent.putExtra("goodsId", goodslist.get(0).getId());
				startActivity(intent);
			}
		});
		goods_relative2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShoppingDetailsActivity.class);
				intent.putExtra("goodsId", goodslist.get(1).getId());
				startActivity(intent);
			}
		});
		goods_relative3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShoppingDetailsActivity.class);
				intent.putExtra("goodsId", goodslist.get(2).getId());
				startActivity(intent);
			}
		});
	}
	
	
	private void json_cate_data(String t){
		try {
			JSONObject obj_result = new JSONObject(t);
			if(obj_result.getInt("status") == 1){
				// Cleared only on status 1; otherwise pTypes keeps the previous load's categories.
				pTypes.clear();
				JSONObject obj_data = obj_result.getJSONObject("datas");
				System.out.println(t);
				JSONArray array = obj_data.getJSONArray("class_list");
				System.out.println("解析class_list成功");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					TypeP ptype = new TypeP();
					ptype.setId(obj.getString("gc_id"));
					ptype.setName(obj.getString("gc_name"));
					pTypes.add(ptype);
				}
			}else{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.json_failed), Toast.LENGTH_LONG).show();
			}
			
			// These lines run on a non-1 status too, using the categories from the previous
			// successful load. They need at least six entries; with fewer, the catch below ends here.
			cate1.setText(pTypes.get(0).getName());
			cate2.setText(pTypes.get(1).getName());
			cate3.setText(pTypes.get(2).getName());
			cate4.setText(pTypes.get(3).getName());
			cate5.setText(pTypes.get(4).getName());
			cate6.setText(pTypes.get(5).getName());
			
			
			// Each tile opens ShoppingListActivity with the category id and name, and with tag set
			// to "cate". The listeners read pTypes when tapped, so they follow later refreshes.
			relative1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ShoppingListActivity.class);
					intent.putExtra("cateId", pTypes.get(0).getId());
					intent.putExtra("cateName", pTypes.get(0).getName());
					intent.putExtra("tag", "cate");
					startActivity(intent);
				}
			});
			relative2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ShoppingListActivity.class);
					intent.putExtra("cateId", pTypes.get(1).getId());
					intent.putExtra("cateName", pTypes.get(1).getName());
					intent.putExtra("tag", "cate");
					startActivity(intent);
				}
			});
			relative3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ShoppingListActivity.class);
					intent.putExtra("cateId", pTypes.get(2).getId());
					intent.putExtra("cateName", pTypes.get(2).getName());
					intent.putExtra("tag", "cate");
					startActivity(intent);
				}
			});
			
			relative4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ShoppingListActivity.class);
					intent.putExtra("cateId", pTypes.get(3).getId());
					intent.putExtra("cateName", pTypes.get(3).getName());
					intent.putExtra("tag", "cate");
					startActivity(intent);
				}
			});
			relative5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ShoppingListActivity.class);
					intent.putExtra("cateId", pTypes.get(4).getId());
					intent.putExtra("cateName", pTypes.get(4).getName());
					intent.putExtra("tag", "cate");
					startActivity(intent);
				}
			});
			relative6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, ShoppingListActivity.class);
					intent.putExtra("cateId", pTypes.get(5).getId());
					intent.putExtra("cateName", pTypes.get(5).getName());
					intent.putExtra("tag", "cate");
					startActivity(intent);
				}
			});
			
		} catch (JSONException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets every dot to the plain image, then highlights the dot for the page that is now
	 * selected.
	 */
	class MyPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {
			for(int i=0;i<mIndicators.length;i++){
				mIndicators[i].setImageResource(R.drawable.yuandian);
			}
			// position is used directly as an index into mIndicators, which initBanner sizes to
			// list.size(), the same count as mImageViews.
			mIndicators[position].setImageResource(R.drawable.yuandian1);
		}
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the header is registered with this listener; tapping it opens SearchActivity.
		case R.id.head:
			startActivity(new Intent(HomeActivity.this, SearchActivity.class));
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity here; this activity is passed
		// to MyCenterActivity.myDialog with two null arguments.
		MyCenterActivity.myDialog(this, null, null);
	}


	@Override
	public void onRefresh() {
		// Turns the spinner on even when onCreate calls this method in code and not by a pull
		// gesture; the request callbacks turn it off.
		mSwipeLayout.setRefreshing(true);
		initData();
		canFanYe=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		canFanYe=true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		canFanYe=false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler re-posts this message each time it handles it, so removing the pending one
		// ends the loop after the activity is destroyed.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);//停止轮播
	}
	
	
	// 实现OnTouchListener接口，滑动时检测是否到达底部
    private class TouchListenerImpl implements OnTouchListener {
 
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
 
            case MotionEvent.ACTION_MOVE:
            	// The scroll view is at the bottom when its scroll offset plus its visible height
            	// equals the measured height of its only child; in that case this code only logs
            	// the three values.
            	int scrollY = view.getScrollY();  
                int height = view.getHeight();  
                int scrollViewMeasuredHeight = scrollView_home.getChildAt(0).getMeasuredHeight();  
                if (scrollY + height == scrollViewMeasuredHeight) {
                	System.out.println("滑动到了底部 scrollY=" + scrollY);
                	System.out.println("滑动到了底部 height=" + height);
                	System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                }
            	
                break;
 
            }
            // Returns false so the scroll view still handles the touch and scrolls normally.
            return false;
        }
    }
	
	
}
