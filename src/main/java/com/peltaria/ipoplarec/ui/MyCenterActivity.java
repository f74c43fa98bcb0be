/*
 * Holds a static exit dialog that any activity can show; confirming finishes every activity
 * registered with MyApplication and then the calling activity.
 */
package com.peltaria.ipoplarec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.peltaria.ipoplarec.entity.MyApplication;

/**
 * 个人中心：这里只有各主界面共用的退出对话框
 */
public class MyCenterActivity extends Activity {

	/**
	 * 退出对话框，title、message为null时使用默认的退出提示；确定时关闭activity和MyApplication记录的所有界面
	 */
	public static void myDialog(final Activity activity, String title, String message) {
		// Null title or message falls back to the default exit prompt; Cancel only dismisses the
		// dialog, because its listener is null.
		new AlertDialog.Builder(activity).setTitle(title == null ? "提示" : title)
				.setMessage(message == null ? "确定要退出吗？" : message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.getInstance().exit();
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
