/*
 * Keeps one file per key in an ACache folder under the app cache directory, storing JSON as UTF-8
 * text and Serializable values through object streams. All instances share one static lock, so no
 * two calls in the process touch the files at once. Errors are printed and swallowed: a failed put
 * gives no signal and a failed read returns null. Both formats use the key as the file name, so a
 * put of either kind replaces whatever was stored under that key.
 */
package com.velsadex.utile;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘键值缓存：应用缓存目录下的 ACache 文件夹，每个键一个文件。JSON 以 UTF-8 文本保存，
 * Serializable 对象用 ObjectOutputStream 保存。读不到或读失败时返回 null。
 */
public class ACache {

	/** 主线程和后台线程都会读写同一个键，读写互斥 */
	private static final Object LOCK = new Object();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(cacheDir, key);
	}

	public void put(String key, JSONObject value) {
		synchronized (LOCK) {
			FileOutputStream out = null;
			try {
				// Opening the stream truncates the file, so the new value fully replaces the old
				// one.
				out = new FileOutputStream(file(key));
				out.write(value.toString().getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(out);
			}
		}
	}

	public JSONObject getAsJSONObject(String key) {
		synchronized (LOCK) {
			File file = file(key);
			if (!file.exists()) {
				return null;
			}
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// The buffer is sized from the file length; if the stream ends sooner, only the
				// bytes actually read are decoded, e.g. 8 of 10.
				byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				// An empty or non-JSON file throws JSONException here and the method returns null.
				return new JSONObject(new String(bytes, 0, read, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			} finally {
				close(in);
			}
		}
	}

	public void put(String key, Serializable value) {
		synchronized (LOCK) {
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(file(key)));
				out.writeObject(value);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(out);
			}
		}
	}

	public Object getAsObject(String key) {
		synchronized (LOCK) {
			File file = file(key);
			if (!file.exists()) {
				return null;
			}
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				// Throws ClassNotFoundException, and so returns null, when the stored object's
				// class cannot be loaded.
				return in.readObject();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				close(in);
			}
		}
	}

	/**
	 * 删除一个键，文件被删掉时返回 true
	 */
	public boolean remove(String key) {
		synchronized (LOCK) {
			// Also false when no file exists for the key.
			return file(key).delete();
		}
	}

	/**
	 * Accepts null because the finally blocks run even when opening a stream threw before it was
	 * assigned.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
