/*
 * Profile handlers of the back-end server replacement (see ReplacementServer): the identity
 * catalogue, a user's résumé (profile, album, cards with guides for the recommended cards not
 * filled yet), profile updates and the first-login card picks.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileHandlers {

	private ProfileHandlers() {
	}

	static void register(ReplacementServer server) {
		server.register("IdentitiesRequest", new Handler() {
			@Override
			public Object handle(Call call) {
				return Store.catalogue("identities.json");
			}
		});
		server.register("UserInfoRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				Store.User user = Store.user(call.number("user_id"));
				if (user == null) {
					throw new Fail(ReplacementServer.UNKNOWN_USER, "用户不存在");
				}
				return userInfo(user, viewer);
			}
		});
		// 空串的参数不改
		server.register("UpdateInfoRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				JSONObject profile = user.profile;
				if (!call.text("identity_id").isEmpty()) {
					JSONObject identity = identity(call.number("identity_id"));
					Store.put(profile, "identity_id", identity.optInt("identity_id"));
					Store.put(profile, "identity_title", identity.optString("title"));
					Store.put(profile, "identity_url", identity.optString("image_url"));
				}
				if (!call.text("nickname").isEmpty()) {
					Store.put(profile, "nickname", call.text("nickname"));
					Store.put(profile, "easemob_nickname", call.text("nickname"));
				}
				if (!call.text("signature").isEmpty()) {
					Store.put(profile, "signature", call.text("signature"));
				}
				if (!call.text("gender").isEmpty()) {
					Store.put(profile, "gender", call.number("gender"));
				}
				if (!call.text("theme_id").isEmpty()) {
					Store.put(profile, "theme_id", call.number("theme_id"));
				}
				if (!call.text("birthday").isEmpty()) {
					try {
						Store.put(profile, "birthday", Long.parseLong(call.text("birthday")));
					} catch (NumberFormatException e) {
						throw new Fail(ReplacementServer.BAD_PARAMS, "生日不是数字");
					}
				}
				if (!call.text("avatar_id").isEmpty()) {
					Store.Upload upload = Store.upload(call.number("avatar_id"));
					if (upload == null || upload.userId != user.id) {
						throw new Fail(ReplacementServer.BAD_PARAMS, "没有这个头像");
					}
					Store.put(profile, "avatar", upload.url);
				}
				return Store.info(user);
			}
		});
		// 首次登录选的推荐卡片；选完即完成首次登录
		server.register("UpdateGiftCardsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				JSONArray cards = call.params.optJSONArray("cards");
				if (cards == null) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "缺少参数 cards");
				}
				user.recommended.clear();
				for (int i = 0; i < cards.length(); i++) {
					JSONObject card = cards.optJSONObject(i);
					String key = card == null ? "" : card.optString("key");
					if (!Store.CARD_TYPES.contains(key)) {
						throw new Fail(ReplacementServer.BAD_PARAMS, "没有卡片种类 " + key);
					}
					if (card.optInt("is_chosen") == 1 && !user.recommended.contains(key)) {
						user.recommended.add(key);
					}
				}
				user.status = 1;
				return Store.info(user);
			}
		});
	}

	static JSONObject identity(int id) throws Fail {
		JSONArray identities = (JSONArray) Store.catalogue("identities.json");
		for (int i = 0; i < identities.length(); i++) {
			if (identities.optJSONObject(i).optInt("identity_id") == id) {
				return identities.optJSONObject(i);
			}
		}
		throw new Fail(ReplacementServer.BAD_PARAMS, "没有身份 " + id);
	}

	/** UserInfoEntity：本人看得到隐藏的卡片和待添加的推荐卡片(guide) */
	static JSONObject userInfo(Store.User user, Store.User viewer) {
		boolean own = user == viewer;
		JSONObject profile = Store.info(user);
		JSONObject info = new JSONObject();
		for (Iterator<String> keys = profile.keys(); keys.hasNext();) {
			String key = keys.next();
			Store.put(info, key, profile.opt(key));
		}
		int useful = 0;
		boolean marked = false;
		for (int[] record : Store.usefulRecords) {
			useful += record[1] == user.id ? 1 : 0;
			marked |= record[0] == viewer.id && record[1] == user.id;
		}
		int endorsed = 0;
		for (JSONObject endorsement : Store.endorsements) {
			endorsed += endorsement.optInt("user_id") == user.id && endorsement.optInt("is_hide") == 0 ? 1 : 0;
		}
		String cover = "";
		for (int i = 0; i < user.album.length(); i++) {
			if (user.album.optJSONObject(i).optInt("is_album_cover") == 1) {
				cover = user.album.optJSONObject(i).optString("url");
			}
		}
		JSONArray gifts = new JSONArray();
		JSONArray highlights = new JSONArray();
		for (Store.Gift gift : Store.gifts(user.id)) {
			if (own || gift.isHide == 0) {
				gifts.put(gift.json());
				highlight(gift, highlights);
			}
		}
		JSONArray recommended = new JSONArray();
		for (String key : user.recommended) {
			boolean complete = Store.hasGift(user.id, key);
			recommended.put(Store.json("key", key, "is_chosen", 1, "is_complete", complete ? 1 : 0));
			if (own && !complete) {
				gifts.put(Store.json("gift_id", 0, "type", "guide", "display_order", 0, "is_hide", 0,
						"create_time", 0, "update_time", 0, "data", Store.json("type", key)));
			}
		}
		return Store.putAll(info, "user_last_longitude", "", "user_last_latitude", "",
				"user_last_geohash", "", "has_video_card", Store.hasGift(user.id, "video") ? 1 : 0,
				"album_style", user.albumStyle, "album_cover_image", cover, "album", user.album,
				"useful_count", useful, "deal_count", 0, "service_count", 0,
				"endorsement_count", endorsed, "useful_avaliable", own || marked ? 0 : 1,
				"message_avaliable", !own && profile.optInt("chat_access_status") == 1 ? 1 : 0,
				"gifts", gifts, "recommend_gift_cards", recommended, "highlights", highlights);
	}

	/** 海报上可选的亮点：技能、专业、职位和计算机技能 */
	private static void highlight(Store.Gift gift, JSONArray highlights) {
		if ("skill".equals(gift.type)) {
			highlights.put(gift.data.optString("ability"));
		} else if ("education".equals(gift.type)) {
			highlights.put(gift.data.optString("major"));
		} else if ("experience".equals(gift.type)) {
			names(gift.data.optJSONArray("experiences"), "job", highlights);
		} else if ("computer".equals(gift.type)) {
			names(gift.data.optJSONArray("computers"), "computer_name", highlights);
		}
	}

	private static void names(JSONArray items, String key, JSONArray names) {
		for (int i = 0; items != null && i < items.length(); i++) {
			names.put(items.optJSONObject(i).optString(key));
		}
	}
}
