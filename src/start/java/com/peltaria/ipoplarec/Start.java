/*
 * Runs one activity from the ui package under Robolectric, named by the activity system property
 * (default HomeActivity) and given string extras from the extras property. It then lays out the
 * window at 1080 by 1920 and prints every visible non-empty text, the latest toast and the message
 * of any dialog still showing. A ShopServer runs for the duration unless another one already holds
 * its port.
 */
package com.peltaria.ipoplarec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ShopServer;

/**
 * The start: runs one Activity (-Dactivity=HomeActivity, -Dextras=name=value,...) under Robolectric
 * against the stand-in server and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShopServer server = null;
		try {
			// A BindException means the port is taken, so the run uses the server already
			// listening there and does not stop it at the end.
			server = new ShopServer();
		} catch (java.net.BindException e) {
			System.out.println("using the stand-in server that already runs");
		}
		// External storage is reported as mounted, so code that checks the storage state takes its
		// mounted path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent();
		// Each comma-separated pair splits at its first =, so a=b=c gives key a and value b=c;
		// pairs without = are skipped, and every value is put as a string.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		Class<? extends Activity> cls = Class.forName("com.peltaria.ipoplarec.ui." + System.getProperty("activity", "HomeActivity")).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		Net.settle();
		Net.settle();
		View root = activity.getWindow().getDecorView();
		// Measure and layout are done explicitly, so every view has a size before the tree is
		// printed.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		System.out.println("==== " + cls.getSimpleName() + " ====");
		print(root);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first in child order, printing texts in that order.
	 */
	private static void print(View view) {
		// Anything not VISIBLE, INVISIBLE as well as GONE, is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
