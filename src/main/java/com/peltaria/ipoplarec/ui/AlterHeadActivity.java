/*
 * Lets the user replace their avatar: it shows the current image from the "head_url" extra, lets
 * the user take a photo or pick one from the gallery, crops it to 150x150, and uploads the result
 * with the stored "key". Every step works on one temp JPEG whose location `first()` puts in
 * `imageUri`. The camera and the crop write that file, `onActivityResult` reads it for the
 * preview, `doClick` uploads it only if it exists, and `onBackPressed` deletes it. Request codes
 * 0, 1 and 2 route each activity result to its step.
 */
package com.peltaria.ipoplarec.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltaria.ipoplarec.entity.Constant;
import com.peltaria.zgxjxcw.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterHeadActivity extends Activity {
	private ImageView iv;
	/**
	 * Request codes matched in onActivityResult; both the camera and gallery results go on to a
	 * crop request that uses the crop code.
	 */
	private static final int take_pictures = 0;
	private static final int photo_album = 1;
	private static final int crop = 2;
	// 裁剪图片Uri
	private Uri imageUri;
	private FinalBitmap fb;
	/**
	 * Shown when the upload starts and dismissed in both the success and failure callbacks.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.alter_head_activity);
		fb = FinalBitmap.create(this);
		iv = (ImageView) this.findViewById(R.id.imageView);
		String headUrl = this.getIntent().getStringExtra("head_url");
		fb.display(iv, headUrl);
		pd = new ProgressDialog(this);
		pd.setMessage("正在保存修改...");
		pd.setCanceledOnTouchOutside(false);
		
		// Must run before any click, because doClick and onBackPressed both build a File from
		// imageUri.
		first();
	}

	/**
	 * 设置图片在图库或相机中的保存路径
	 */
	@SuppressLint("SdCardPath")
	private void first() {
		String PIC_PATH = getSDPath() + "/temp.jpg";
		imageUri = Uri.parse("file://" + PIC_PATH);
		System.out.println("uriToString:" + imageUri.toString());
		System.out.println("pathString: /sdcard/temp.jpg\n文件是否存在："
				+ new File("/sdcard/temp.jpg").exists());
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.imageView:
			selectDialog();
			break;
		case R.id.alter:
			File f = new File(URI.create(imageUri.toString()));
			System.out.println("提交时  文件是否存在："+f.exists());
			if (!f.exists()) {
				Toast.makeText(this, "请先修改头像", Toast.LENGTH_SHORT).show();
			} else {
				saveAlter(f);
			}

			break;
		default:
			break;
		}
	}

	private void saveAlter(File f) {
		pd.show();
		// An empty string is sent when no key was ever stored under "user_info".
		String key = this.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("key","");
		AjaxParams params = new AjaxParams();
		 
		try {
			// Sent as a multipart file part named "alter_head".
			params.put("alter_head", f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("key", key);
		String url = Constant.alter_head;
		FinalHttp fh = new FinalHttp();
		
		fh.post(url, params, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(pd.isShowing()) {
					pd.dismiss();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(pd.isShowing()) {
					pd.dismiss();
				}
				System.out.println("访问修改图片接口成功："+t);
				try {
					JSONObject obj = new JSONObject(t);
					// Status 1 means saved; otherwise "login" equal to "0" separates a missing
					// login from other failures, and a missing "login" field throws and is caught
					// below without a toast.
					if(obj.getInt("status")==1) {
						Toast.makeText(AlterHeadActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						// The temp file is deleted before leaving, so onBackPressed finds nothing
						// left to delete.
						f.delete();
						AlterHeadActivity.this.onBackPressed();
					}else {
						if("0".equals(obj.getString("login"))) {
							Toast.makeText(AlterHeadActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(AlterHeadActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	private void selectDialog() {
		// The positive button opens the camera, the negative one the gallery.
		new AlertDialog.Builder(this).setTitle("请选择图片来源：")
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						paiZhao();
					}
				}).setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						xiangChe();
					}
				}).show();
	}

	/**
	 * The SD card's root when the external storage state is MEDIA_MOUNTED, else the app's cache folder.
	 */
	public String getSDPath() {
		// The cache directory is the default and is replaced by the external storage root only
		// when the state is MEDIA_MOUNTED.
		File sdDir = getCacheDir();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		System.out.println("sd卡是否存在：" + sdCardExist);
		return sdDir.getPath();
	}

	/**
	 * 调用照相机对图片进行采集
	 */
	private void paiZhao() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image into the temp file instead of
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		this.startActivityForResult(intent, take_pictures);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 调用相册选择图片
	 */
	private void xiangChe() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// 从相册选择图片
		intent.setType("image/*");
		this.startActivityForResult(intent, photo_album);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so imageUri keeps whatever it held before.
		if (resultCode == RESULT_OK) { // RESULT_OK = -1
			switch (requestCode) {
			case take_pictures:
				// 直接将拍摄采集的原图对进行剪切
				try (InputStream in = this.getContentResolver().openInputStream(imageUri)) {
					// Opening the stream throws an IOException if the camera wrote no file, so a
					// crop is requested only when the photo can be opened; the decoded bitmap
					// itself is discarded.
					BitmapFactory.decodeStream(in);
					// Crops in place: the source and the output are both imageUri.
					cropImageUri(imageUri, imageUri, 150, 150, crop);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			case photo_album:
				// 先获取相册中图片的Uri
				Uri uri = data.getData();
				System.out.println("相册返回的uri.toString: " + uri.toString());
				try (InputStream in = this.getContentResolver().openInputStream(uri)) {
					BitmapFactory.decodeStream(in);
					// 对相册中的图片进行剪切，剪切后的图片保存到imageUri
					cropImageUri(uri, imageUri, 150, 150, crop);
				} catch (IOException e) {
					e.printStackTrace();
				} 
				// 不break，接着显示imageUri中当前的图片
			// 对裁剪后的图片进行处理
			case crop:
				// 获取裁剪后的图片，并显示出来
				try (InputStream in = this.getContentResolver().openInputStream(imageUri)) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					iv.setImageBitmap(bitmap);
					System.out.println("裁剪后的图片imageUri.toString："+imageUri.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 图片裁剪
	 * 
	 * @param dataUri
	 * @param outUri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri dataUri, Uri outUri, int outputX, int outputY,
			int requestCode) {
		// Asks for a 1:1 crop scaled to outputX by outputY, written to outUri as JPEG; because
		// return-data is false, no bitmap comes back in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(dataUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 剪切宽度比例
		intent.putExtra("aspectY", 1);// 剪切高度比例
		intent.putExtra("outputX", outputX);// 裁剪后的图片的width
		intent.putExtra("outputY", outputY);// 裁剪后的图片的height
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("circleCrop", true);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onBackPressed() {
		// Runs on every back exit, including the back view in doClick, so an unsaved crop is not
		// left in the temp file.
		File f = new File(URI.create(imageUri.toString()));
		System.out.println("返回时  文件是否存在："+f.exists());
		if (f.exists()) {
			f.delete();
		}
		super.onBackPressed();
	}

}
