/*
 * In-memory data of the back-end server replacement (see ReplacementServer): users with their
 * tokens, SMS codes (the SMS gateway can't be had: each code is printed to the server's log and
 * kept for lastSmsCode), cards (gifts), useful records, endorsements, messages, reports and
 * uploaded files, plus the catalogues read from the JSON files beside the server. It starts, and
 * reset() returns it, with the seed data of users.json (see Seed). The server calls it under the
 * Store.class lock.
 */
package com.velsadex.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Store {

	/** 卡片种类，与 GiftEntity 的 type 相同 */
	static final List<String> CARD_TYPES = Arrays.asList("personal", "education", "experience",
			"skill", "computer", "values", "zhihu", "douban", "mp_weixin", "weibo", "report",
			"video", "endorsement");

	static final Random random = new Random();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final List<User> users = new ArrayList<User>();
	static final List<Gift> gifts = new ArrayList<Gift>();
	/** 有用记录 {from_user_id, to_user_id} */
	static final List<int[]> usefulRecords = new ArrayList<int[]>();
	/** 背书：EndorsementEntity 的各键，另有 user_id 为被背书的人 */
	static final List<JSONObject> endorsements = new ArrayList<JSONObject>();
	static final List<Upload> uploads = new ArrayList<Upload>();
	private static final Map<String, Object> catalogues = new HashMap<String, Object>();
	/** 本服务器的地址，以 / 结尾(ReplacementServer.start 设定)；种子数据的 files/ 地址以它开头 */
	static String baseUrl = "http://127.0.0.1:18765/";
	/** SMSVerifyRequest 发的验证凭证 → 手机号 */
	static final Map<String, String> mobileTokens = new HashMap<String, String>();
	/** 消息：MessageEntity 的各键(from_user 回答时再加) */
	static final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** 举报 {from_user_id, user_id, message, dateline} */
	static final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** 搜索热词：种子数据的，之后按搜索次数 */
	static final List<String> hotwords = new ArrayList<String>();

	static {
		reset();
	}

	public static class User {
		final int id;
		/** MyUserInfoEntity.Info 的各键 */
		final JSONObject profile;
		String token = "";
		/** user_status：0 直到首次登录选完身份和卡片 */
		int status = 0;
		/** 首次登录时选中的推荐卡片种类 */
		final List<String> recommended = new ArrayList<String>();
		/** DeviceTokensRequest 登记的设备(DeviceTokenEntity 的各键) */
		JSONObject device;
		int albumStyle = 0;
		/** AlbumEntity 的数组 */
		JSONArray album = new JSONArray();
		/** 搜索过的词，新的在前 */
		final List<String> searches = new ArrayList<String>();

		User(int id, JSONObject profile) {
			this.id = id;
			this.profile = profile;
		}
	}

	/** 一张卡片；json() 为 GiftEntity 读的样子 */
	public static class Gift {
		final int id;
		final int userId;
		final String type;
		long displayOrder;
		int isHide = 0;
		final long createTime = now();
		long updateTime = createTime;
		JSONObject data;

		Gift(int id, int userId, String type, JSONObject data) {
			this.id = id;
			this.userId = userId;
			this.type = type;
			this.data = data;
			displayOrder = createTime;
		}

		JSONObject json() {
			return Store.json("gift_id", id, "type", type, "display_order", displayOrder, "is_hide", isHide,
					"create_time", createTime, "update_time", updateTime, "data", data);
		}
	}

	/** 一个上传的文件 */
	public static class Upload {
		final int id;
		final int userId;
		final String name;
		final String url;
		final byte[] bytes;

		Upload(int id, int userId, String name, String url, byte[] bytes) {
			this.id = id;
			this.userId = userId;
			this.name = name;
			this.url = url;
			this.bytes = bytes;
		}
	}

	/** 秒 */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 回到种子数据(users.json)的状态；测试在每个测试前调用 */
	public static synchronized void reset() {
		smsCodes.clear();
		users.clear();
		gifts.clear();
		usefulRecords.clear();
		endorsements.clear();
		uploads.clear();
		mobileTokens.clear();
		messages.clear();
		reports.clear();
		hotwords.clear();
		Seed.load();
	}

	// ---------------- 短信验证码 ----------------

	/** 最近发给该号码、还未用掉的验证码，没有时为 null */
	public static synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	static void sendSmsCode(String mobile) {
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(mobile, code);
		ReplacementServer.log("SMS to " + mobile + ": " + code);
	}

	/** 验证码对时用掉它 */
	static boolean takeSmsCode(String mobile, String code) {
		boolean right = code.equals(smsCodes.get(mobile));
		if (right) {
			smsCodes.remove(mobile);
		}
		return right;
	}

	// ---------------- 用户 ----------------

	static User user(int id) {
		for (User user : users) {
			if (user.id == id) {
				return user;
			}
		}
		return null;
	}

	static User userByToken(String token) {
		for (User user : users) {
			if (!token.isEmpty() && token.equals(user.token)) {
				return user;
			}
		}
		return null;
	}

	/** 资料里 key 等于 value 的用户(如 mobile、app_weixin_openid) */
	static User userWhere(String key, String value) {
		for (User user : users) {
			if (value.equals(user.profile.optString(key))) {
				return user;
			}
		}
		return null;
	}

	static User newUser(String baseUrl) {
		int id = users.size() + 1;
		long now = now();
		User user = new User(id, json("skill", "", "task", "", "theme_id", 0,
				"profile_completion", "0%",
				"profile_link", baseUrl + "profile?user_id=" + id,
				"endorsing_link", baseUrl + "endorsing?user_id=" + id,
				"values_link", baseUrl + "values?user_id=" + id,
				"chat_access_status", 1, "app_weixin_openid", "", "identity_title", "",
				"user_id", id, "mobile", "", "avatar", "", "qrcode_image", "", "nickname", "",
				"signature", "", "birthday", 0L, "gender", 0, "register_time", now,
				"lastlogin_time", now, "usergroup_id", 1, "identity_id", 0, "identity_url", "",
				"user_type", 1, "uuid", "",
				"easemob_username", String.valueOf(id),
				"easemob_password", Long.toHexString(random.nextLong()), "easemob_nickname", ""));
		users.add(user);
		return user;
	}

	/** 登录：发新的 token(旧的作废) */
	static String login(User user, String uuid) {
		user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		put(user.profile, "lastlogin_time", now());
		put(user.profile, "uuid", uuid);
		return user.token;
	}

	/** MyUserInfoEntity.Info：资料，完成度按已有的卡片种类算 */
	static JSONObject info(User user) {
		int types = 0;
		for (String type : CARD_TYPES) {
			types += hasGift(user.id, type) ? 1 : 0;
		}
		return put(user.profile, "profile_completion", (100 * types / CARD_TYPES.size()) + "%");
	}

	// ---------------- 卡片 ----------------

	/** 置顶时 app 在当前秒数上加的值 */
	static final long PIN_ADD = 3153600000L;

	/**
	 * 排序用的 display_order：GiftEntity 用 optInt 读它，置顶的值(当前秒数 + PIN_ADD，超过 2^32)
	 * 回到 app 时少了 2^32，编辑卡片时 app 把这个截过的值送回。小于 2^32 - PIN_ADD(2006年)的值
	 * 就是这样截过的，加回 2^32。
	 */
	static long orderKey(long displayOrder) {
		return displayOrder < (1L << 32) - PIN_ADD ? displayOrder + (1L << 32) : displayOrder;
	}

	/** 某人的卡片，orderKey 大的在前，相同时在 gifts 里靠后的(新加或刚置顶的)在前 */
	static List<Gift> gifts(int userId) {
		List<Gift> list = new ArrayList<Gift>();
		for (Gift gift : gifts) {
			if (gift.userId == userId) {
				list.add(gift);
			}
		}
		Collections.sort(list, new Comparator<Gift>() {
			@Override
			public int compare(Gift a, Gift b) {
				int order = Long.compare(orderKey(b.displayOrder), orderKey(a.displayOrder));
				return order != 0 ? order : gifts.indexOf(b) - gifts.indexOf(a);
			}
		});
		return list;
	}

	/** 新卡片：id 为最大的加一，display_order 为现在，不隐藏 */
	static Gift addGift(int userId, String type, JSONObject data) {
		int id = 0;
		for (Gift gift : gifts) {
			id = Math.max(id, gift.id);
		}
		Gift gift = new Gift(id + 1, userId, type, data);
		gifts.add(gift);
		return gift;
	}

	static boolean hasGift(int userId, String type) {
		for (Gift gift : gifts) {
			if (gift.userId == userId && gift.type.equals(type)) {
				return true;
			}
		}
		return false;
	}

	// ---------------- 上传 ----------------

	static Upload addUpload(int userId, String extension, String baseUrl, byte[] bytes) {
		int id = uploads.size() + 1;
		String name = "u" + id + extension;
		Upload upload = new Upload(id, userId, name, baseUrl + "files/" + name, bytes);
		uploads.add(upload);
		return upload;
	}

	static Upload upload(int id) {
		return id > 0 && id <= uploads.size() ? uploads.get(id - 1) : null;
	}

	/** 上传的文件，或种子数据的图片(数据目录的 files/ 下) */
	static synchronized byte[] file(String name) {
		for (Upload upload : uploads) {
			if (upload.name.equals(name)) {
				return upload.bytes;
			}
		}
		return name.matches("[\\w.-]+") ? resource("/files/" + name) : null;
	}

	// ---------------- 有用、背书、消息 ----------------

	static int usefulCount(int userId) {
		int count = 0;
		for (int[] record : usefulRecords) {
			count += record[1] == userId ? 1 : 0;
		}
		return count;
	}

	/** from 觉得 to 有用：记下，并给 to 发一条 type 2 的消息 */
	static void markUseful(User from, User to) {
		usefulRecords.add(new int[] { from.id, to.id });
		addMessage(2, from, to, "觉得你有用", "觉得你有用");
	}

	/** 给 to 的消息；data 为 MessageData(发送人的昵称和内容) */
	static JSONObject addMessage(int type, User from, User to, String message, String detail) {
		JSONObject msg = json("msg_id", messages.size() + 1, "type", type, "from_user_id", from.id,
				"to_user_id", to.id, "dateline", now(), "is_read", 0, "message", message, "url", "",
				"data", json("nickname", from.profile.optString("nickname"), "detail", detail));
		messages.add(msg);
		return msg;
	}

	/** from 给 user 写一条背书，并给 user 发一条新背书的消息(type 4) */
	static JSONObject addEndorsement(User from, User user, String detail) {
		long now = now();
		JSONObject endorsement = json("endorsement_id", endorsements.size() + 1, "endorser_id", from.id,
				"endorser_avatar", from.profile.optString("avatar"),
				"endorser_nickname", from.profile.optString("nickname"), "detail", detail,
				"display_order", now, "is_hide", 0, "create_time", now, "update_time", now, "user_id", user.id);
		endorsements.add(endorsement);
		addMessage(4, from, user, "给你写了一条背书", detail);
		return endorsement;
	}

	/** 某人的背书，display_order 大的在前；hidden 为 false 时只要不隐藏的 */
	static List<JSONObject> endorsementsOf(int userId, boolean hidden) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = endorsements.size() - 1; i >= 0; i--) {
			JSONObject endorsement = endorsements.get(i);
			if (endorsement.optInt("user_id") == userId && (hidden || endorsement.optInt("is_hide") == 0)) {
				list.add(endorsement);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("display_order"), a.optLong("display_order"));
			}
		});
		return list;
	}

	/** EndorsementEntity：背书的各键(不含 user_id)；null 为空的一条(endorsement_id 0)，背书卡片上没有背书时用 */
	static JSONObject endorsementEntity(JSONObject endorsement) {
		JSONObject entity = json("endorsement_id", 0, "endorser_id", 0, "endorser_avatar", "",
				"endorser_nickname", "", "detail", "", "display_order", 0, "is_hide", 0, "create_time", 0,
				"update_time", 0);
		for (Iterator<String> keys = entity.keys(); endorsement != null && keys.hasNext();) {
			String key = keys.next();
			put(entity, key, endorsement.opt(key));
		}
		return entity;
	}

	/** 相册封面(is_album_cover 为 1 的那张)的地址 */
	static String albumCover(User user) {
		String cover = "";
		for (int i = 0; i < user.album.length(); i++) {
			if (user.album.optJSONObject(i).optInt("is_album_cover") == 1) {
				cover = user.album.optJSONObject(i).optString("url");
			}
		}
		return cover;
	}

	// ---------------- 目录与JSON ----------------

	/** 服务器旁的数据文件(类路径根上的 JSON)，读一次 */
	static Object catalogue(String file) {
		Object value = catalogues.get(file);
		if (value == null) {
			try {
				value = new JSONTokener(new String(resource("/" + file), StandardCharsets.UTF_8)).nextValue();
			} catch (JSONException e) {
				throw new IllegalStateException(file, e);
			}
			catalogues.put(file, value);
		}
		return value;
	}

	/** 类路径上的文件，没有时为 null */
	static byte[] resource(String path) {
		InputStream in = Store.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(path, e);
		}
	}

	/** 由 键, 值, 键, 值... 做成的 JSONObject */
	static JSONObject json(Object... keyValues) {
		return putAll(new JSONObject(), keyValues);
	}

	static JSONObject putAll(JSONObject object, Object... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			put(object, (String) keyValues[i], keyValues[i + 1]);
		}
		return object;
	}

	static JSONObject put(JSONObject object, String key, Object value) {
		try {
			return object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
