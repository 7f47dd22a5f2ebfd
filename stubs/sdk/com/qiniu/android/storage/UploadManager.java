// Stand-in for the Qiniu upload SDK's uploader. The real one only talks to Qiniu's hosts, so this one
// posts the file to the address that the upload token names: the token the app's server issues is
// "<accessKey>:<sign>:<base64url of a JSON put-policy>" and the policy's "callbackUrl" is the server's
// upload address. The file's bytes are the POST body, with headers "Authorization: UpToken <token>" and
// "X-File-Name: <file name>". The transfer runs on a background thread; complete is called on the main
// looper with the server's JSON answer, or with null and an error info when it fails.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadManager {
	/** options: the real SDK's upload options; the callers pass none. */
	public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
			Object options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject response = null;
				ResponseInfo info;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(callbackUrl(token)).openConnection();
					try {
						connection.setDoOutput(true);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Authorization", "UpToken " + token);
						connection.setRequestProperty("X-File-Name", file.getName());
						connection.setRequestProperty("Content-Type", "application/octet-stream");
						connection.setFixedLengthStreamingMode(file.length());
						OutputStream out = connection.getOutputStream();
						copy(new FileInputStream(file), out);
						out.close();
						int status = connection.getResponseCode();
						if (status / 100 == 2) {
							response = new JSONObject(read(connection.getInputStream()));
							info = new ResponseInfo(status, null);
						} else {
							info = new ResponseInfo(status, "HTTP " + status);
						}
					} finally {
						connection.disconnect();
					}
				} catch (IOException | JSONException | IllegalArgumentException e) {
					response = null;
					info = new ResponseInfo(-1, String.valueOf(e));
				}
				final JSONObject answer = response;
				final ResponseInfo answerInfo = info;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, answerInfo, answer);
					}
				});
			}
		}).start();
	}

	/** The put-policy's "callbackUrl", from the token's third part. */
	private static String callbackUrl(String token) throws IOException, JSONException {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3) {
			throw new IllegalArgumentException("bad upload token");
		}
		String policy = new String(Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
		return new JSONObject(policy).getString("callbackUrl");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		return bytes.toString("UTF-8");
	}
}
