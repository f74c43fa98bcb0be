// Stand-in for afinal's FinalBitmap: shows the loading image, then the picture downloaded through FinalHttp.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.IOException;

public class FinalBitmap {
	private final Context context;
	private int maxHeight;
	private int loadingImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(final ImageView imageView, final String url) {
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		imageView.setTag(url);
		File file;
		try {
			file = File.createTempFile("bitmap", ".img", context.getCacheDir());
		} catch (IOException e) {
			return;
		}
		// Each call downloads the picture again to a new temporary file; afinal's FinalBitmap
		// keeps memory and disk caches, so a picture already shown is not fetched again.
		new FinalHttp().download(url, file.getPath(), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File f) {
				Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
				f.delete();
				if (bitmap != null && url.equals(imageView.getTag())) {
					if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
						bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxHeight / bitmap.getHeight(), maxHeight, true);
					}
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}
}
