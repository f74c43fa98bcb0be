// Stand-in for afinal's FinalHttp: HttpURLConnection on a background thread, callbacks posted to the main looper.
// A connection error or a non-2xx status calls onFailure; onSuccess gets the body as a String, or the File for download.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final String BOUNDARY = "----FinalHttpBoundary";

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send(url, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? new AjaxParams() : params, null, callBack);
	}

	/**
	 * The whole download is held in memory before it is written to target, and nothing is
	 * returned; afinal's download writes to the file as it goes and returns a handler that can
	 * stop it.
	 */
	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(url, null, target, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String url, final AjaxParams params, final String target, AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		POOL.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (params != null) {
						writeBody(conn, params);
					}
					final int code = conn.getResponseCode();
					if (code < 200 || code > 299) {
						conn.disconnect();
						fail(main, callBack, null, code, "HTTP " + code);
						return;
					}
					byte[] body = read(conn.getInputStream(), conn.getContentLengthLong(), main, callBack);
					final Object result;
					if (target != null) {
						File file = new File(target);
						OutputStream out = new FileOutputStream(file);
						out.write(body);
						out.close();
						result = file;
					} else {
						result = new String(body, "UTF-8");
					}
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (Exception e) {
					fail(main, callBack, e, 0, "连接失败：" + e);
				}
			}
		});
	}

	private static void fail(Handler main, final AjaxCallBack<Object> callBack, final Throwable t, final int errorNo, final String msg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws Exception {
		conn.setDoOutput(true);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params.files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.fields.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			body.write(sb.toString().getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			for (Map.Entry<String, String> e : params.fields.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : params.files.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(Files.readAllBytes(e.getValue().toPath()));
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
	}

	private static byte[] read(InputStream in, final long count, Handler main, final AjaxCallBack<Object> callBack) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
			final long current = out.size();
			main.post(new Runnable() {
				public void run() {
					callBack.onLoading(count, current);
				}
			});
		}
		in.close();
		return out.toByteArray();
	}
}
