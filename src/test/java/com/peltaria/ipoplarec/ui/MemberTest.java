/*
 * Exercises the account screens: login, the address list with its add and edit form, feedback,
 * avatar upload and password change. Login state lives in the user_info shared preferences, whose
 * key entry the later screens read, so login() has to run before any step that needs a signed-in
 * user. The server accepts user test with password 123456 until the password test changes it. The
 * helpers type into fields, press the latest dialog's positive button and read what the region
 * wheels show.
 */
package com.peltaria.ipoplarec.ui;

import static com.peltaria.ipoplarec.ui.HomeTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.peltaria.ipoplarec.Net;
import com.peltaria.ipoplarec.entity.Address;
import com.peltaria.zgxjxcw.R;

import java.io.File;
import java.nio.file.Files;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MemberTest extends Net {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void confirm() {
		// Also idles the looper, so whatever the button queued has run before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String key(Activity a) {
		return a.getSharedPreferences("user_info", 0).getString("key", "");
	}

	private LoginActivity login(LoginActivity login, String password) throws Exception {
		type(login, R.id.username, "test");
		type(login, R.id.password, password);
		// Clearing toasts first lets the wait tell a new toast from an old one. The wait's result
		// is not asserted; callers check the outcome themselves.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	private String login() throws Exception {
		// Logs in as test with the working password and returns the key that was saved.
		return key(login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "123456"));
	}

	private void addAddress(String name) throws Exception {
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		type(add, R.id.name, name);
		// The region picker opens as an AlertDialog holding three WheelViews. The county wheel is
		// filled after the server answers, so the test waits for its first county before
		// confirming.
		add.findViewById(R.id.addressInfoLayout).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		WheelView county = (WheelView) picker.findViewById(R.id.county);
		assertTrue(waitFor(() -> county.getDisplayedValues() != null && "西湖区".equals(county.getDisplayedValues()[0])));
		picker.findViewById(R.id.yes).performClick();
		assertEquals("浙江省 杭州市 西湖区", text(add, R.id.addressInfo));
		type(add, R.id.streetAddress, "文三路1号");
		type(add, R.id.fixedPhone, "13800000000");
		add.findViewById(R.id.submit).performClick();
		// The form finishes only once the server has accepted the address; the success toast is
		// read after that.
		assertTrue(waitFor(add::isFinishing));
		assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
	}

	/** What NumberPicker does when a tap or a fling lands on another row. */
	static void setValueAsATapDoes(AlertDialog picker, int wheel, int value) {
		// Calls the private setValueInternal with notify set to true, by reflection, so the
		// wheel's value-change listener fires as it would on a real tap. NumberPicker's public
		// setValue passes false and would not notify.
		ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, picker.findViewById(wheel), "setValueInternal",
				ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
	}

	static String shown(AlertDialog picker, int wheel) {
		WheelView view = (WheelView) picker.findViewById(wheel);
		// Returns null until the wheel has values; otherwise it returns the label at the current
		// index.
		return view.getDisplayedValues() == null ? null : view.getDisplayedValues()[view.getCurrentItem()];
	}

	@Test
	public void loginSavesTheKeyAndAWrongPasswordToasts() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty form toasts straight away. A wrong password toasts and keeps the screen open;
		// the right one finishes it and stores a 32-character key and the user name.
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		ShadowToast.reset();
		login(login, "123456");
		assertTrue(login.isFinishing());
		assertEquals(32, key(login).length());
		assertEquals("test", login.getSharedPreferences("user_info", 0).getString("username", ""));
	}

	@Test
	public void addressListAsksForLoginThenShowsTheUsersAddresses() throws Exception {
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity list = controller.get();
		// Without a key, the list toasts and shows a dialog, and confirming it starts
		// LoginActivity.
		assertTrue(waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast())));
		confirm();
		login(next(list, LoginActivity.class), "123456");
		// Pausing and resuming makes the list reload with the new key. The user has no addresses
		// yet, so the empty view shows.
		controller.pause().resume();
		assertTrue(waitFor(() -> list.findViewById(R.id.noAddress).getVisibility() == View.VISIBLE));
		assertEquals("还没有收货地址", text(list, R.id.warn_tv));
		addAddress("张三");
		controller.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		assertEquals(View.GONE, list.findViewById(R.id.noAddress).getVisibility());
		assertEquals("张三", ((Address) rows.getAdapter().getItem(0)).getName());
	}

	@Test
	public void anExpiredKeyClearsThePrefsAndAFailedConnectionToasts() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
		// A stored key that the server rejects must make the screen wipe all of user_info and ask
		// for login again.
		prefs.edit().putString("key", "expired").putString("username", "test").commit();
		Robolectric.buildActivity(AddressActivity.class).setup();
		assertTrue(waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(prefs.getAll().isEmpty());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		server.stop();
		// Once the server is stopped, a second screen must toast the connection failure.
		Robolectric.buildActivity(AddressActivity.class).setup();
		assertTrue(waitFor(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void longPressDeletesAnAddressAndTheListReloads() throws Exception {
		login();
		addAddress("张三");
		addAddress("李四");
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		// The long-click listener is called directly for row 0. Confirming the dialog deletes that
		// address, and the reloaded list keeps only the second one.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		confirm();
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
		assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四", ((Address) rows.getAdapter().getItem(0)).getName());
	}

	@Test
	public void addAnAddressWithTheWheelsAndEditItKeepingItsIds() throws Exception {
		login();
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		type(add, R.id.name, "张三");
		// Submitting with only a name must toast that the form is incomplete.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请您先完善信息！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.addressInfoLayout).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(waitFor(() -> "西湖区".equals(shown(picker, R.id.county))));
		setValueAsATapDoes(picker, R.id.province, 1);
		setValueAsATapDoes(picker, R.id.province, 0);// back before the first turn's cities arrive
		// settle lets any late answer from the first turn land. The city wheel must then end with
		// two entries.
		settle();
		assertEquals(2, ((WheelView) picker.findViewById(R.id.city)).getDisplayedValues().length);
		setValueAsATapDoes(picker, R.id.province, 1);
		assertTrue(waitFor(() -> "".equals(shown(picker, R.id.county)) && "南京市".equals(shown(picker, R.id.city))));
		setValueAsATapDoes(picker, R.id.city, 1);
		// Moving the city wheel to index 1 must update the city and county wheels together before
		// the choice is confirmed.
		assertTrue(waitFor(() -> "姑苏区".equals(shown(picker, R.id.county)) && "苏州市".equals(shown(picker, R.id.city))));
		picker.findViewById(R.id.yes).performClick();
		assertEquals("江苏省 苏州市 姑苏区", text(add, R.id.addressInfo));
		type(add, R.id.streetAddress, "中山路2号");
		type(add, R.id.fixedPhone, "13900000000");
		add.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(add::isFinishing));

		AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		Address saved = (Address) rows.getAdapter().getItem(0);
		// The saved address carries area id 2 and city id 22 for the chosen wheels, together with
		// the joined region text shown in the form.
		assertArrayEquals(new String[] { "2", "22", "江苏省 苏州市 姑苏区" }, new String[] { saved.getArea_id(), saved.getCity_id(), saved.getArea_info() });
		// A row click opens the same form in edit mode with the saved fields filled in.
		rows.performItemClick(null, 0, 0);
		AddressAddActivity edit = next(list, AddressAddActivity.class);
		assertEquals("地址修改", text(edit, R.id.title_text));
		assertEquals("中山路2号", text(edit, R.id.streetAddress));
		type(edit, R.id.name, "王五");
		edit.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
		AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView edited = (ListView) again.findViewById(R.id.address_list);
		assertTrue(waitFor(() -> edited.getAdapter() != null && edited.getAdapter().getCount() == 1));
		Address after = (Address) edited.getAdapter().getItem(0);
		// Editing must keep the address id and both region ids, so only the name changes.
		assertArrayEquals(new String[] { saved.getAddressId(), "2", "22", "王五" },
				new String[] { after.getAddressId(), after.getArea_id(), after.getCity_id(), after.getName() });
	}

	@Test
	public void feedbackChecksItsLengthThenPostsAndCloses() throws Exception {
		login();
		AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class).setup().get();
		advise.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// 501 copies of one character go just over the 500-character limit.
		type(advise, R.id.editText1, new String(new char[501]).replace('\0', '好'));
		advise.findViewById(R.id.submit).performClick();
		assertEquals("内容长度不可超过500", ShadowToast.getTextOfLatestToast());
		type(advise, R.id.editText1, "希望增加更多机床");
		advise.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(advise::isFinishing));
		assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
		// The server's feedback list must hold the posted text at index 0.
		assertEquals("希望增加更多机床", server.feedback.get(0));
		server.stop();
		// A second submit with the server stopped must toast the failure and close the progress
		// dialog.
		advise.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(() -> advise.getString(R.string.net_connect_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void avatarUploadsTheCameraOrGalleryPictureAndToastsWithoutOne() throws Exception {
		login();
		// Storage is removed, but the screen still opens, and pressing the change button with no
		// picture toasts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(AlterHeadActivity.class).setup().get().findViewById(R.id.alter).performClick();
		assertEquals("without an SD card the screen opens", "请先修改头像", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlterHeadActivity head = avatar(DialogInterface.BUTTON_POSITIVE);
		Intent camera = shadowOf(head).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		// The camera Intent must point its output at temp.jpg in the external storage root. The
		// test writes a picture there itself before it hands back the result.
		assertEquals(Uri.fromFile(temp), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.write(temp.toPath(), stub.ShopServer.png("camera"));
		// Accepting the camera result starts the crop request that upload checks.
		shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
		upload(head, temp, "camera");

		head = avatar(DialogInterface.BUTTON_NEGATIVE);
		Intent gallery = shadowOf(head).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(head.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), stub.ShopServer.png("picked"));
		shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// No crop app runs, so the picked picture is copied into temp.jpg, the file whose bytes
		// the upload must send.
		Files.copy(picked.toPath(), temp.toPath());
		upload(head, temp, "picked");
	}

	/** Opens the avatar screen, checks the toast without a picture, then takes the given choice. */
	private AlterHeadActivity avatar(int button) {
		AlterHeadActivity head = Robolectric.buildActivity(AlterHeadActivity.class,
				new Intent().putExtra("head_url", "http://shop.example/img/head.png")).setup().get();
		head.findViewById(R.id.alter).performClick();
		assertEquals("请先修改头像", ShadowToast.getTextOfLatestToast());
		// Tapping the image shows a choice dialog: the positive button starts the camera and the
		// negative button starts the gallery.
		head.findViewById(R.id.imageView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return head;
	}

	/** Hands back the crop's result (the picture is already in temp.jpg), then 修改 uploads it. */
	private void upload(AlterHeadActivity head, File temp, String picture) throws Exception {
		Intent crop = shadowOf(head).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// An empty result Intent is enough for the screen to accept the crop.
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());
		head.findViewById(R.id.alter).performClick();
		assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// The server must store the exact picture bytes under the user name, and the temp file
		// must be gone once the save succeeds.
		assertArrayEquals(stub.ShopServer.png(picture), server.avatars.get("test"));
		assertFalse(temp.exists());
		// Reset so the next round's wait sees only a new toast.
		ShadowToast.reset();
	}

	@Test
	public void passwordChecksFieldsShowsServerErrorsAndChangesIt() throws Exception {
		String key = login();
		AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class,
				new Intent().putExtra("key", key)).setup().get();
		View submit = alter.findViewById(R.id.submit);
		// The checks come in order: old password first, then a new password of at least 6
		// characters, then a matching confirmation. Each failing check toasts at once.
		submit.performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.password, "000000");
		type(alter, R.id.new_password, "abc");
		type(alter, R.id.verify_password, "abc");
		submit.performClick();
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.verify_password, "abcdefg");
		submit.performClick();
		assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(alter, R.id.new_password, "abcdefg");
		submit.performClick();
		// Only the server knows the old password is wrong, so this toast needs a wait.
		assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(alter, R.id.password, "123456");
		submit.performClick();
		assertTrue(waitFor(alter::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the change, the old password fails and the new one logs in.
		assertEquals("用户名或密码错误", loginToast("123456"));
		assertTrue(login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "abcdefg").isFinishing());

		AlterPasswordActivity expired = Robolectric.buildActivity(AlterPasswordActivity.class,
				new Intent().putExtra("key", "expired")).setup().get();
		type(expired, R.id.password, "abcdefg");
		type(expired, R.id.new_password, "1234567");
		type(expired, R.id.verify_password, "1234567");
		expired.findViewById(R.id.submit).performClick();
		// An expired key makes the screen show a dialog, and confirming it opens LoginActivity.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		confirm();
		next(expired, LoginActivity.class);
	}

	private String loginToast(String password) throws Exception {
		// Returns the latest toast after a login attempt with the given password.
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), password);
		return ShadowToast.getTextOfLatestToast();
	}
}
