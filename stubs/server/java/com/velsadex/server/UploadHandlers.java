/*
 * Upload handlers of the back-end server replacement (see ReplacementServer): GetOSSTokenRequest
 * issues an upload token "<access key>:<signature>:<base64url put policy>" whose policy names this
 * server's "upload" path as callbackUrl; "upload" takes the file the Qiniu stand-in posts with
 * "Authorization: UpToken <token>" and "X-File-Name", stores it and answers its id and URL.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadHandlers {

	private static final String ACCESS_KEY = "replacement";
	/**
	 * The signing key is drawn from Store.random each time this class is loaded, so every token
	 * issued before a restart fails the signature check in the upload handler; a real Qiniu
	 * account signs upload tokens with a fixed secret key that stays the same from one run to the
	 * next.
	 */
	private static final byte[] SECRET = Long.toHexString(Store.random.nextLong()).getBytes(StandardCharsets.UTF_8);

	private UploadHandlers() {
	}

	static void register(ReplacementServer server) {
		server.register("GetOSSTokenRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				if (!"upload".equals(call.text("token_type"))) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "token_type 应为 upload");
				}
				String policy = Store.json("scope", call.required("bucket"),
						"deadline", Store.now() + 3600, "callbackUrl", call.baseUrl() + "upload",
						"endUser", user.id, "use_for", call.required("use_for"),
						"resource_type", call.required("resource_type")).toString();
				String encoded = base64(policy.getBytes(StandardCharsets.UTF_8));
				return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
			}
		});
		server.register("upload", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String[] token = call.header("Authorization").replaceFirst("^UpToken ", "").split(":");
				Store.User user = null;
				try {
					if (token.length == 3 && token[1].equals(sign(token[2]))) {
						JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]),
								StandardCharsets.UTF_8));
						user = policy.getLong("deadline") >= Store.now() ? Store.user(policy.getInt("endUser")) : null;
					}
				} catch (JSONException e) {
					user = null;
				}
				if (user == null) {
					throw new Fail(ReplacementServer.BAD_UPLOAD_TOKEN, "上传凭证无效");
				}
				if (call.body.length == 0) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "没有文件");
				}
				String name = call.header("X-File-Name");
				String extension = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
				Store.Upload upload = Store.addUpload(user.id, extension, call.baseUrl(), call.body);
				return Store.json("id", upload.id, "url", upload.url);
			}
		});
	}

	private static String base64(byte[] bytes) {
		return Base64.getUrlEncoder().encodeToString(bytes);
	}

	private static String sign(String encodedPolicy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
			return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
