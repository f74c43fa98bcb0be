/*
 * Address add and edit screen: it collects a name, an area, a street address and a phone number,
 * then posts them to the add endpoint, or to the edit endpoint when an Address was passed in the
 * intent. The area comes from a dialog of three linked wheels filled by chained HTTP requests,
 * where each level's response fills its wheel and requests the next level for the parent wheel's
 * current item. A per-level request counter drops stale replies. Confirming the picker stores ids
 * in area_id and city_id, which save() sends with the form text.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.entity.Address;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址的增加或者修改页面
 *
 */
public class AddressAddActivity extends Activity
{
	private TextView title_text;
	private EditText name;
	private TextView areaInfo;
	private EditText streetAddress;
	private EditText phone;
	private WheelView province;
	private WheelView city;
	private WheelView county;
	private AlertDialog ad;
	/**
	 * Null in add mode; when non-null it switches onCreate, the endpoint in save() and the success
	 * toast to edit mode.
	 */
	private Address addressClass;
	private Button yes;
	private Button no;
	/**
	 * Set on confirm from the first wheel's id list, or from the edited Address in onCreate;
	 * save() sends it as area_id.
	 */
	private String area_id;
	/**
	 * Set on confirm from the second wheel's id list, or from the edited Address; save() sends it
	 * as city_id.
	 */
	private String city_id;
	//地区相关集合
	private ArrayList<String> area_id1 = new ArrayList<String>();
	/**
	 * Lists 1, 2 and 3 back the province, city and county wheels; each id list stays parallel to
	 * its name list because jiexi appends one id and one name per entry, so a wheel index selects
	 * both.
	 */
	private ArrayList<String> area_name1 = new ArrayList<String>();
	private ArrayList<String> area_id2 = new ArrayList<String>();
	private ArrayList<String> area_name2 = new ArrayList<String>();
	private ArrayList<String> area_id3 = new ArrayList<String>();
	private ArrayList<String> area_name3 = new ArrayList<String>();
	//每级地区最新一次请求的序号，旧请求的返回不再使用
	private int[] areaRequest = new int[4];
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_add_activity);
		findid();
		// A serialized Address under the "address" extra means editing; without it the form starts
		// empty in add mode.
		addressClass = (Address) getIntent().getSerializableExtra("address");
		if(addressClass!=null)
		{
			title_text.setText("地址修改");
			setEditText();
			// Prefilling the ids lets save() submit the existing area even if the picker is never
			// reopened.
			city_id = addressClass.getCity_id();
			area_id = addressClass.getArea_id();
		}
	}

	/**
	 * 如果是修改地址，则展示地址的基本详细信息
	 */
	private void setEditText()
	{
		name.setText(addressClass.getName());
		areaInfo.setText(addressClass.getArea_info());
		streetAddress.setText(addressClass.getAddress());
		phone.setText(addressClass.getMob_phone());
	}

	/**
	 * Binds only the form views; the wheels and dialog buttons live in the picker layout and are
	 * looked up in areaSelect().
	 */
	private void findid()
	{
		title_text = (TextView) findViewById(R.id.title_text);
		name = (EditText) findViewById(R.id.name);
		areaInfo = (TextView) findViewById(R.id.addressInfo);
		streetAddress = (EditText) findViewById(R.id.streetAddress);
		phone = (EditText) findViewById(R.id.fixedPhone);
	}
	/**
	 * Routes clicks by view id: back closes the screen, submit runs save(), the area row opens the
	 * picker, and other ids are ignored.
	 */
	public void doClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.submit:
				save();
				break;
			case R.id.addressInfoLayout:
				areaSelect();
				break;
			default:
				break;
		}
	}
	/**
	 * 地区联动选择器布局显示
	 */
	private void areaSelect()
	{
		// A fresh dialog is built on every open, so the wheel and button fields always refer to
		// the latest picker.
		ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
		Window win = ad.getWindow();
		win.setContentView(R.layout.area_pick_layout);
		win.setLayout(this.getWindowManager().getDefaultDisplay().getWidth(), LayoutParams.WRAP_CONTENT);//设置宽度为整个屏幕宽;
		province = (WheelView) win.findViewById(R.id.province);
		city = (WheelView) win.findViewById(R.id.city);
		county = (WheelView) win.findViewById(R.id.county);
		yes = (Button) win.findViewById(R.id.yes);
		no = (Button) win.findViewById(R.id.no);
        province.setVisibleItems(7);
        city.setVisibleItems(7);
        county.setVisibleItems(7);
		//获取一级地址列表
        getAreaList("", area_id1,area_name1,province,1);
		wheelViewOnClick();
		yesOnClick();
	}
	/**
	 * 地址下拉选择器的确定按钮相应
	 */
	private void yesOnClick()
	{
		yes.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					// An empty county list leaves xian empty, so names A and B give the text "A B
					// " with a trailing space. Province and city entries are read without a size
					// check; an empty list throws, the catch swallows it and the dialog stays
					// open.
					String xian="";
					if(area_name3.size()!=0)
					{
						xian = area_name3.get(county.getCurrentItem());
					}
					areaInfo.setText(area_name1.get(province.getCurrentItem()) + " " + area_name2.get(city.getCurrentItem())+" "+xian);
					// area_id takes the first wheel's id and city_id the second's; the county id
					// is not kept.
					area_id =area_id1.get(province.getCurrentItem()); 
					city_id  = area_id2.get(city.getCurrentItem());
					ad.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 控制地址选择下拉框地址联动
	 */
	private void wheelViewOnClick()
	{
		// On every wheel, scroll start detaches the confirm listener so a selection cannot be
		// accepted mid-scroll, and scroll end reloads the levels below it.
		province.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				yes.setOnClickListener(null);
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Resetting the city wheel to its first item keeps its index within the list that
				// replaces it; the level-2 response then loads level 3.
				city.setCurrentItem(0);
				getAreaList(area_id1.get(province.getCurrentItem()),area_id2,area_name2,city,2);
			}
		});
		city.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				yes.setOnClickListener(null);
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Only level 3 is reloaded here, and its response reattaches confirm.
				county.setCurrentItem(0);
				getAreaList(area_id2.get(city.getCurrentItem()),area_id3,area_name3,county,3);
			}
		});
		county.addScrollingListener(new OnWheelScrollListener()
		{

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				yes.setOnClickListener(null);
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// The county is the last level, so nothing reloads and confirm is reattached at
				// once.
				yesOnClick();
			}
		});
		// Cancel closes the picker and leaves the area text and stored ids unchanged.
		no.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ad.dismiss();
			}
		});
	}
	/**
	 * 根据区域id获取区域列表信息并加载
	 * @param areaId
	 */
	synchronized private void getAreaList(String areaId, final ArrayList<String> area_id, final ArrayList<String> area_name, final WheelView wheelview, final int area_dengJi)
	
	{
		// The confirm button stays disabled until the last level's response arrives, and the lists stay empty if
		// the request fails or the status is not 1.
		yes.setOnClickListener(null);
		// After clearing, the lists no longer match the wheel until the response arrives, because
		// the wheel still shows the array copied by toArray() for its previous adapter.
		area_id.clear();
		area_name.clear();
		// Slots 1 to 3 are indexed by level and slot 0 is unused. For example, two quick level-2
		// requests get 1 and 2, so when the reply tagged 1 arrives, areaRequest[2] is 2 and that
		// reply is dropped.
		final int request = ++areaRequest[area_dengJi];
		String url = Constant.area_list();
		AjaxParams params = new AjaxParams("area_id", areaId) ;
		FinalHttp http = new FinalHttp();
		http.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// Failures are not checked against the counter, so a superseded request that fails
				// still shows the toast.
				super.onFailure(t, errorNo, strMsg);
				toast("连接失败，请检查网络！");
			}
			@Override
			public void onSuccess(String t)
			{
				super.onSuccess(t);
				// Dropping stale replies also stops them from appending to lists that a newer
				// request has already cleared.
				if (request != areaRequest[area_dengJi])
				{
					return;
				}
				try
				{
					jiexi(t, area_id,area_name);
					//地址下拉选择器地址信息的加载
					wheelview.setAdapter(new ArrayWheelAdapter<Object>(area_name.toArray()));
					// Each level loads the next one using its parent wheel's current item; level 3
					// ends the chain and enables confirming.
					if(area_dengJi==1)
					{
						city.setCurrentItem(0);
						getAreaList(area_id1.get(province.getCurrentItem()),area_id2,area_name2,city,2);
					}
					else if(area_dengJi==2)
					{
						county.setCurrentItem(0);
						getAreaList(area_id2.get(city.getCurrentItem()),area_id3,area_name3,county,3);
					}
					else
					{
						yesOnClick();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 解析接口返回的地区信息
	 * @param t
	 * @throws JSONException 
	 */
	private void jiexi(String t,ArrayList<String> area_id,ArrayList<String> area_name) throws JSONException
	{
		// Appends to the given lists without clearing them; getAreaList clears them before each
		// request.
		System.out.println("访问一级地区列表接口成功：" + t);
		JSONObject obj = new JSONObject(t);
		// Only status 1 adds entries, in the array's order; any other status leaves the lists
		// empty, so the wheel gets an empty adapter.
		if (obj.getInt("status") == 1)
		{
			JSONObject datas = obj.getJSONObject("datas");
			JSONArray area_list = datas.getJSONArray("area_list");
			for(int i =0;i<area_list.length();i++)
			{
				JSONObject areaObj = area_list.getJSONObject(i);
				area_id.add(areaObj.getString("area_id"));
				area_name.add(areaObj.getString("area_name"));
			}
		}
		else
		{
			toast("获取失败");
			// A login value of "0" wipes every saved user_info entry, including the key that
			// save() sends, then prompts for login; a missing login field throws JSONException to
			// the caller.
			if(obj.getString("login").trim().equals("0"))
			{
				SharedPreferences settings = getSharedPreferences("user_info",Context.MODE_PRIVATE);
				Editor editor = settings.edit();
		        editor.clear();
		        editor.commit();
				hintLogin();
			}
		}
	}
	/**
	 * Uses a local dialog, so the picker dialog field is left as is; OK opens LoginActivity and
	 * cancel only dismisses.
	 */
	private void hintLogin()
	{
		AlertDialog ad = new AlertDialog.Builder(this).setTitle("提示！").setMessage("您还未登录，请先登录！").setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				startActivity(new Intent(AddressAddActivity.this,LoginActivity.class));
			}

		}).setNegativeButton("取消", null).create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
	/**
	 * 保存地址信息
	 */
	private void save()
	{
		SharedPreferences settings = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Falls back to an empty key when none is stored, for example after a login reset has
		// cleared user_info.
		String key = settings.getString("key", "");
		String true_name = name.getText().toString().trim();
		String area_info = areaInfo.getText().toString().trim();
		String address = streetAddress.getText().toString().trim();
		String tel_phone = phone.getText().toString().trim();
		// All four values must be non-empty after trimming; the area text comes from the picker or
		// from the edited Address.
		if(!TextUtils.isEmpty(true_name)&&!TextUtils.isEmpty(area_info)&&!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(tel_phone))
		{
			AjaxParams params = new AjaxParams();
			params.put("key", key);
			String url;
			if(addressClass!=null)
			{
				url = Constant.address_edit();
				// Edit mode adds the existing address id and posts to the edit endpoint, while add
				// mode posts the same fields without it.
				params.put("address_id", addressClass.getAddressId());
				System.out.println("修改地址url:"+url);
			}
			else
			{
				url = Constant.address_add();
				System.out.println("添加地址url:"+url);
			}
			params.put("true_name", true_name);
			params.put("city_id", city_id);
			params.put("area_id", area_id);
			params.put("area_info", area_info);
			params.put("address", address);
			params.put("tel_phone", tel_phone);
			// The single phone field is sent as both tel_phone and mob_phone.
			params.put("mob_phone", tel_phone);
			FinalHttp http = new FinalHttp();
			http.post(url, params, new AjaxCallBack<String>()
			{
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					toast("保存失败，请检查网络");
				}
				@Override
				public void onSuccess(String t)
				{
					System.out.println(t);
					try
					{
						JSONObject obj = new JSONObject(t);
						int status = obj.getInt("status");
						// Any non-zero status counts as success and closes the screen; status 0
						// without login "0" leaves the screen open with no message.
						if(status!=0)
						{
							if(addressClass!=null)
							{
								toast("地址修改成功");
							}
							else
							{
								toast("新增地址成功");
							}
							finish();
						}
						else
						{
							if(obj.getString("login").trim().equals("0"))
							{
								SharedPreferences settings = getSharedPreferences("user_info", Context.MODE_PRIVATE);
								Editor editor = settings.edit();
						        editor.clear();
						        editor.commit();
								hintLogin();
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else
		{
			toast("请您先完善信息！");
		}
	}
	/**
	 * Short toast on this activity's context, used for validation, network and result messages.
	 */
	private void toast(String string)
	{
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
}
