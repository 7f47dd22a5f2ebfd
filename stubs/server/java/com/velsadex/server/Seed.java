/*
 * Seed data of the back-end server replacement (see ReplacementServer and Store.reset): the users
 * of users.json, past their first login, with profile, album, cards of every type, endorsements of
 * one another (one shown on each endorsement card) and useful records, plus the search hot words.
 * Values "files/<name>" are the small pictures beside it (data/files), served on the server's
 * files/ path.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Fail;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class Seed {

	private static final String[] PARAMS = { "x0", "y0", "w0", "h0", "zoom0", "x1", "y1", "w1", "h1", "zoom1" };

	private Seed() {
	}

	static void load() {
		JSONObject seed = (JSONObject) absolute(Store.catalogue("users.json"));
		JSONArray hotwords = seed.optJSONArray("hotwords");
		for (int i = 0; i < hotwords.length(); i++) {
			Store.hotwords.add(hotwords.optString(i));
		}
		JSONArray items = seed.optJSONArray("users");
		for (int i = 0; i < items.length(); i++) {
			user(items.optJSONObject(i));
		}
		// 人都有了再记有用和背书
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			Store.User user = Store.users.get(i);
			JSONArray useful = item.optJSONArray("useful_from");
			for (int j = 0; j < useful.length(); j++) {
				Store.markUseful(Store.user(useful.optInt(j)), user);
			}
			JSONArray endorsements = item.optJSONArray("endorsements");
			for (int j = 0; j < endorsements.length(); j++) {
				JSONObject endorsement = endorsements.optJSONObject(j);
				JSONObject stored = Store.addEndorsement(Store.user(endorsement.optInt("from")), user,
						endorsement.optString("detail"));
				Store.put(stored, "display_order", stored.optLong("display_order") - j);
				if (endorsement.optInt("show_in_gift") == 1) {
					for (Store.Gift gift : Store.gifts(user.id)) {
						if ("endorsement".equals(gift.type)) {
							gift.data = Store.endorsementEntity(stored);
						}
					}
				}
			}
		}
	}

	private static void user(JSONObject item) {
		Store.User user = Store.newUser(Store.baseUrl);
		JSONObject identity;
		try {
			identity = ProfileHandlers.identity(item.optInt("identity_id"));
		} catch (Fail e) {
			throw new IllegalStateException(e);
		}
		Store.putAll(user.profile, "mobile", item.optString("mobile"), "nickname", item.optString("nickname"),
				"easemob_nickname", item.optString("nickname"), "identity_id", identity.optInt("identity_id"),
				"identity_title", identity.optString("title"), "identity_url", identity.optString("image_url"),
				"gender", item.optInt("gender"), "birthday", item.optLong("birthday"),
				"signature", item.optString("signature"), "skill", item.optString("skill"),
				"task", item.optString("task"), "avatar", item.optString("avatar"));
		user.status = 1;
		JSONArray cards = identity.optJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			user.recommended.add(cards.optString(i));
		}
		JSONArray album = item.optJSONArray("album");
		for (int i = 0; i < album.length(); i++) {
			JSONObject picture = album.optJSONObject(i);
			String url = picture.optString("url");
			JSONObject params = new JSONObject();
			for (String key : PARAMS) {
				Store.put(params, key, 0);
			}
			user.album.put(Store.json("id", 0, "url", url, "thumb_url", url, "is_album_cover", i == 0 ? 1 : 0,
					"order", i + 1, "params", params, "poster_info", Store.json("image_url", url, "poster_url", "",
							"slogan", picture.optJSONArray("slogan"), "highlights", picture.optJSONArray("highlights"))));
		}
		// 排在前面的卡片 display_order 大
		JSONArray gifts = item.optJSONArray("gifts");
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject gift = gifts.optJSONObject(i);
			JSONObject data = gift.optJSONObject("data");
			Store.addGift(user.id, gift.optString("type"), data != null ? data : Store.endorsementEntity(null))
					.displayOrder -= i;
		}
	}

	/** 副本，其中 "files/..." 的文字换成本服务器上的地址 */
	private static Object absolute(Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = new JSONObject();
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
				String key = keys.next();
				Store.put(object, key, absolute(((JSONObject) value).opt(key)));
			}
			return object;
		}
		if (value instanceof JSONArray) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				array.put(absolute(((JSONArray) value).opt(i)));
			}
			return array;
		}
		return value instanceof String && ((String) value).startsWith("files/") ? Store.baseUrl + value : value;
	}
}
