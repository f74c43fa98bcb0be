/*
 * Lists the signed-in user's delivery addresses and lets them be added, edited or deleted. Each
 * onResume reads the login key from the "user_info" preferences and calls getAddress, which posts
 * that key to the address list endpoint. jiexi then parses the reply into addressList and either
 * creates the adapter or refreshes it. Tapping a row opens AddressAddActivity with that Address,
 * and a long press confirms, deletes and then reloads the list. A reply with login "0" clears all
 * of "user_info" and offers the login screen; when the user comes back, onResume reads the new key
 * and reloads.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaria.ipoplarec.adapter.AddressListAdapter;
import com.peltaria.ipoplarec.entity.Address;
import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理界面
 */
public class AddressActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView address_list;//地址列表布局
    private AddressListAdapter adapter;//适配器
    /**
     * The same instance is handed to the adapter, so jiexi refills it in place and only a notify
     * is needed. List row positions index straight into it.
     */
    private ArrayList<Address> addressList = new ArrayList<Address>();//地址列表集合
    /**
     * An empty string when nothing is stored under "key".
     */
    private String key;//登录凭证
    private ProgressDialog pd;//加载对话框

    /**
     * No request is made here; the first load comes from onResume, which always follows onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.address_activity);
        address_list = (ListView) findViewById(R.id.address_list);
        address_list.setOnItemClickListener(this);//设置item点击事件
        address_list.setOnItemLongClickListener(this);//设置长按监听
        // pd must exist before onResume runs, because getAddress calls pd.show().
        initPd();//初始化加载对话框
        ((TextView) findViewById(R.id.warn_tv)).setText("还没有收货地址");
    }

    //onItem点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //编辑地址：跳转到添加地址界面，并把地址传过去
        startActivity(new Intent(this, AddressAddActivity.class).putExtra("address", addressList.get(position)));
    }

    /**
     * 提示请登录对话框
     */
    private void hintLogin() {
        // The positive button opens LoginActivity; the negative button only closes the dialog.
        AlertDialog ad = new AlertDialog.Builder(this).setTitle("提示！").setMessage("您还未登录，请先登录！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(AddressActivity.this, LoginActivity.class));//跳转到登录界面
            }
        }).setNegativeButton("取消", null).create();
        ad.setCanceledOnTouchOutside(false);//设置点击外部不可取消
        ad.show();
    }

    //长按监听事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The tap listener is removed while the delete dialog is open, so the same press cannot
        // also open the editor. The dismiss listener below puts it back.
        address_list.setOnItemClickListener(null);//取消点击事件
        AlertDialog ad = new AlertDialog.Builder(this).setMessage("确定删除该地址吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String url = Constant.address_del(); //获取删除地址路径
                AjaxParams params = new AjaxParams();
                params.put("key", key);
                // The id is read when the user confirms, using the position captured at the long
                // press.
                params.put("address_id", addressList.get(position).getAddressId());
                System.out.println("访问删除地址接口：" + url + "&address_id=" + addressList.get(position).getAddressId());
                new FinalHttp().post(url, params, new AjaxCallBack<String>() {
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        toast("删除失败，请检查网络");
                    }

                    public void onSuccess(String t) {
                        System.out.println("访问删除接口成功" + t);
                        try {
                            JSONObject obj = new JSONObject(t);
                            // Here only status 0 counts as failure and any other value counts as
                            // success, unlike jiexi, which accepts only 1. A status 0 reply
                            // without login "0" shows nothing to the user.
                            if (obj.getInt("status") == 0) {
                                if (obj.getString("login").trim().equals("0")) {
                                    // Clearing the whole file empties the key, so the next
                                    // onResume posts an empty key until the user logs in again.
                                    getSharedPreferences("user_info", MODE_PRIVATE).edit().clear().commit();
                                    hintLogin();//弹出未登陆提示框
                                }
                            } else {
                                toast("删除地址成功");
                                // The list is reloaded from the server instead of removing the row
                                // locally.
                                getAddress();//再次请求刷新地址列表
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast("删除地址失败");
                        }
                    }
                });
            }
        }).show();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                address_list.setOnItemClickListener(AddressActivity.this);
            }
        });
        return false;
    }

    /**
     * 初始化加载对话框
     */
    private void initPd() {
        pd = new ProgressDialog(this);
        pd.setMessage("努力加载中...");
        pd.setCanceledOnTouchOutside(false);//设置点击外部不可取消
    }

    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a key saved by LoginActivity is used as soon as the user
        // returns.
        key = getSharedPreferences("user_info", MODE_PRIVATE).getString("key", "");//得到保存在共享参数里的key，登录后回来时是新保存的key
        getAddress();//请求刷新地址列表
    }

    /**
     * 各种点击事件
     *
     * @param v 被点击的控件
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.newadd://添加新地址
                startActivity(new Intent(this, AddressAddActivity.class));
                break;
        }
    }


    /**
     * 访问地址列表接口
     */

    private void getAddress() {
        // Both callbacks dismiss this dialog, including the JSON error path.
        pd.show();//显示加载对话框
        String url = Constant.address_list();
        AjaxParams params = new AjaxParams("key", key);
        System.out.println("访问地址列表接口：" + url);
        new FinalHttp().post(url, params, new AjaxCallBack<String>() {
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (pd.isShowing()) {
                    pd.dismiss();//关闭加载对话框
                }
                toast("连接失败，请检查网络");
            }

            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // jiexi may throw part way through; the catch below still dismisses pd and
                    // shows the json_failed text.
                    jiexi(t);
                    if (pd.isShowing()) {
                        pd.dismiss();//关闭加载对话框
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    toast(getString(R.string.json_failed));
                }
            }
        });
    }

    /**
     * 解析数据
     *
     * @param json json数据
     * @throws JSONException
     */
    private void jiexi(String json) throws JSONException {
        System.out.println("访问地址列表接口成功：" + json);
        JSONObject obj = new JSONObject(json);
        // Any status other than 1 shows the server's error text. Missing error or login fields
        // throw a JSONException, which getAddress catches.
        if (obj.getInt("status") != 1) {
            toast(obj.getString("error"));
            if (obj.getString("login").trim().equals("0")) {
                getSharedPreferences("user_info", MODE_PRIVATE).edit().clear().commit();
                hintLogin();//弹出未登陆提示框
            }
        } else {
            JSONArray address_array = obj.getJSONObject("datas").getJSONArray("address_list");
            // The noAddress view is shown for an empty array and hidden otherwise, so it stays
            // correct after deletions.
            if (address_array.length() == 0) {//显示无收货地址字样
                findViewById(R.id.noAddress).setVisibility(View.VISIBLE);
            } else {//隐藏无收货地址字样
                findViewById(R.id.noAddress).setVisibility(View.GONE);
            }
            // Cleared before refilling, so repeated loads from onResume or after a delete do not
            // duplicate rows.
            addressList.clear();
            for (int i = 0; i < address_array.length(); i++) {
                JSONObject addressObj = address_array.getJSONObject(i);
                String address_id = addressObj.getString("address_id");
                String true_name = addressObj.getString("true_name");//收件人
                String city_id = addressObj.getString("city_id");//城市ID
                String area_id = addressObj.getString("area_id");//地区ID
                String area_info = addressObj.getString("area_info");//地区
                String address = addressObj.getString("address");//地址
                String tel_phone = addressObj.getString("tel_phone");//电话
                String mob_phone = addressObj.getString("mob_phone");//手机
                // Trimmed so that stray whitespace in the flag does not affect comparisons made
                // later.
                String is_default = addressObj.getString("is_default").trim();//是否默认
                addressList.add(new Address(address_id, true_name, city_id, area_id, area_info, address,
                        tel_phone, mob_phone, is_default));
            }
            // The adapter is created on the first successful load only; later loads refresh it
            // over the same list.
            if (adapter == null) {
                adapter = new AddressListAdapter(this, addressList);
                address_list.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提示框
     *
     * @param message 提示的消息
     */
    private void toast(String message) {
        Toast.makeText(AddressActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
