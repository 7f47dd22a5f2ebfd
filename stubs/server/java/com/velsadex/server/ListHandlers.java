/*
 * List handlers of the back-end server replacement (see ReplacementServer): the home feed, the
 * user search with its recommendations and hot words, messages, useful records, reports and
 * endorsements. Only users past their first login are listed. Paged lists answer 207001 past their
 * end.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ListHandlers {

	/** UserListEntity.Result 里照抄资料的键 */
	private static final String[] RESULT_KEYS = { "avatar", "nickname", "signature", "gender", "identity_url",
			"skill", "task", "theme_id", "identity_id", "identity_title", "profile_completion" };

	private ListHandlers() {
	}

	static void register(ReplacementServer server) {
		// 首页：别的用户，最近登录的在前
		server.register("MainListRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				List<Store.User> users = listed(viewer);
				Collections.sort(users, new Comparator<Store.User>() {
					@Override
					public int compare(Store.User a, Store.User b) {
						return Long.compare(b.profile.optLong("lastlogin_time"), a.profile.optLong("lastlogin_time"));
					}
				});
				return userList(users);
			}
		});
		// keyword 查昵称、身份和(不隐藏的)卡片上的文字；has_video_card 为 1 时只要有视频卡片的
		server.register("UserListRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				String keyword = call.text("keyword").trim();
				if (!keyword.isEmpty() && call.text("page").matches("1?")) {
					viewer.searches.remove(keyword);
					viewer.searches.add(0, keyword);
				}
				List<Store.User> found = new ArrayList<Store.User>();
				for (Store.User user : listed(null)) {
					if ((!"1".equals(call.text("has_video_card")) || Store.hasGift(user.id, "video"))
							&& (keyword.isEmpty() || text(user).contains(keyword.toLowerCase()))) {
						found.add(user);
					}
				}
				return userList(page(found, call));
			}
		});
		server.register("SearchRecommendationsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				List<Store.User> users = listed(viewer);
				Collections.sort(users, new Comparator<Store.User>() {
					@Override
					public int compare(Store.User a, Store.User b) {
						return Store.usefulCount(b.id) - Store.usefulCount(a.id);
					}
				});
				JSONArray recommendations = new JSONArray();
				JSONArray video = new JSONArray();
				for (Store.User user : users) {
					JSONObject person = Store.json("user_id", user.id, "nickname", user.profile.optString("nickname"),
							"avatar", user.profile.optString("avatar"));
					recommendations.put(person);
					if (Store.hasGift(user.id, "video")) {
						video.put(person);
					}
				}
				return Store.json("recommendations", recommendations, "persons_has_video", video,
						"hotwords", new JSONArray(hotwords()), "searchrecords", new JSONArray(viewer.searches));
			}
		});
		// 给本人的消息，新的在前；time 为只要比它新的；列出后算已读
		server.register("MessageListRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				long time = call.text("time").isEmpty() ? Long.MIN_VALUE : number(call, "time");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = Store.messages.size() - 1; i >= 0; i--) {
					JSONObject message = Store.messages.get(i);
					if (message.optInt("to_user_id") == viewer.id && message.optLong("dateline") > time
							&& matches(call, "type", message) && matches(call, "is_read", message)) {
						list.add(message);
					}
				}
				JSONArray answer = new JSONArray();
				for (JSONObject message : page(list, call)) {
					answer.put(Store.putAll(copy(message), "from_user",
							ProfileHandlers.userInfo(Store.user(message.optInt("from_user_id")), viewer)));
					Store.put(message, "is_read", 1);
				}
				return answer;
			}
		});
		server.register("UsefulRecordsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				Store.User user = other(call, "to_user_id");
				for (int[] record : Store.usefulRecords) {
					if (record[0] == viewer.id && record[1] == user.id) {
						throw new Fail(ReplacementServer.BAD_PARAMS, "已经点过有用了");
					}
				}
				if (user == viewer) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "不能给自己点有用");
				}
				Store.markUseful(viewer, user);
				return "已点有用";
			}
		});
		server.register("ReportsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				Store.User user = other(call, "user_id");
				Store.reports.add(Store.json("from_user_id", viewer.id, "user_id", user.id,
						"message", call.text("message"), "dateline", Store.now()));
				return "举报成功，我们会尽快处理";
			}
		});
		server.register("EndorsementsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				call.user();
				return endorsements(page(Store.endorsementsOf(other(call, "user_id").id, false), call));
			}
		});
		// 本人的背书，隐藏的也要；显示在背书卡片上的那条不在其中(页面把它放在第一行)
		server.register("MyEndorsementsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				List<JSONObject> list = Store.endorsementsOf(viewer.id, true);
				Store.Gift card = card(viewer);
				for (Iterator<JSONObject> i = list.iterator(); card != null && i.hasNext();) {
					if (i.next().optInt("endorsement_id") == card.data.optInt("endorsement_id")) {
						i.remove();
					}
				}
				return endorsements(page(list, call));
			}
		});
		// is_hide 隐藏/显示；show_in_gift 1 放到背书卡片上(也就不再隐藏)，0 从卡片上拿下；空串不改
		server.register("ModifyEndorsementsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User viewer = call.user();
				int id = call.number("endorsement_id");
				JSONObject endorsement = null;
				for (JSONObject item : Store.endorsementsOf(viewer.id, true)) {
					endorsement = item.optInt("endorsement_id") == id ? item : endorsement;
				}
				if (endorsement == null) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "没有这条背书");
				}
				String show = call.text("show_in_gift");
				if (!call.text("is_hide").isEmpty()) {
					Store.put(endorsement, "is_hide", call.number("is_hide") == 1 ? 1 : 0);
				}
				if ("1".equals(show)) {
					Store.put(endorsement, "is_hide", 0);
				}
				Store.put(endorsement, "update_time", Store.now());
				Store.Gift card = card(viewer);
				boolean shown = card != null && card.data.optInt("endorsement_id") == id;
				if ("1".equals(show) || shown) {
					if (card == null) {
						card = Store.addGift(viewer.id, "endorsement", null);
					}
					boolean keep = !"0".equals(show) && endorsement.optInt("is_hide") == 0;
					card.data = Store.endorsementEntity(keep ? endorsement : null);
					card.updateTime = Store.now();
				}
				return Store.endorsementEntity(endorsement);
			}
		});
	}

	/** 列出的用户：过了首次登录的，除了 viewer */
	private static List<Store.User> listed(Store.User viewer) {
		List<Store.User> users = new ArrayList<Store.User>();
		for (Store.User user : Store.users) {
			if (user.status == 1 && user != viewer) {
				users.add(user);
			}
		}
		return users;
	}

	/** UserListEntity；没有位置，latitude、longitude、distance 为空 */
	private static JSONObject userList(List<Store.User> users) {
		JSONArray results = new JSONArray();
		for (Store.User user : users) {
			JSONObject profile = Store.info(user);
			JSONObject result = Store.json("user_id", user.id, "birthday", (int) profile.optLong("birthday"));
			for (String key : RESULT_KEYS) {
				Store.put(result, key, profile.opt(key));
			}
			String cover = Store.albumCover(user);
			JSONArray endorsements = endorsements(Store.endorsementsOf(user.id, false));
			results.put(Store.putAll(result,
					"single_album_url", user.album.length() > 0 ? user.album.optJSONObject(0).optString("url") : "",
					"album_cover_image", cover, "user_last_longitude", "", "user_last_latitude", "", "distance", "",
					"useful_count", Store.usefulCount(user.id), "deal_count", 0, "service_count", 0,
					"endorsement_count", endorsements.length(),
					"has_video_card", Store.hasGift(user.id, "video") ? 1 : 0, "is_live", 0,
					"album_cover_detail", Store.json("image_url", cover, "poster_alpha", 0, "text_array", new JSONArray()),
					"endorsements", endorsements));
		}
		return Store.json("latitude", "", "longitude", "", "results", results);
	}

	/** 小写的昵称、身份和不隐藏的卡片上的文字 */
	private static String text(Store.User user) {
		StringBuilder text = new StringBuilder(user.profile.optString("nickname")).append('\n')
				.append(user.profile.optString("identity_title"));
		for (Store.Gift gift : Store.gifts(user.id)) {
			if (gift.isHide == 0) {
				strings(gift.data, text);
			}
		}
		return text.toString().toLowerCase();
	}

	private static void strings(Object value, StringBuilder text) {
		if (value instanceof JSONObject) {
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
				strings(((JSONObject) value).opt(keys.next()), text);
			}
		} else if (value instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				strings(((JSONArray) value).opt(i), text);
			}
		} else if (value instanceof String) {
			text.append('\n').append(value);
		}
	}

	/** 种子数据的热词在前，再按搜索的人数，最多 10 个 */
	private static List<String> hotwords() {
		final List<String> searched = new ArrayList<String>();
		for (Store.User user : Store.users) {
			searched.addAll(user.searches);
		}
		List<String> words = new ArrayList<String>(searched);
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Collections.frequency(searched, b) - Collections.frequency(searched, a);
			}
		});
		List<String> hot = new ArrayList<String>(Store.hotwords);
		for (String word : words) {
			if (!hot.contains(word)) {
				hot.add(word);
			}
		}
		return hot.subList(0, Math.min(10, hot.size()));
	}

	/** page(从 1 起)、per_page 那一页，空串为全部；空页 207001 */
	private static <T> List<T> page(List<T> list, Call call) throws Fail {
		int from = 0;
		int to = list.size();
		if (!call.text("page").isEmpty() && !call.text("per_page").isEmpty()) {
			int perPage = Math.max(1, call.number("per_page"));
			from = Math.min(to, Math.max(0, call.number("page") - 1) * perPage);
			to = Math.min(to, from + perPage);
		}
		if (from >= to) {
			throw new Fail(ReplacementServer.NO_DATA, "没有更多了");
		}
		return list.subList(from, to);
	}

	private static JSONArray endorsements(List<JSONObject> list) {
		JSONArray array = new JSONArray();
		for (JSONObject endorsement : list) {
			array.put(Store.endorsementEntity(endorsement));
		}
		return array;
	}

	/** 本人的背书卡片，没有时为 null */
	private static Store.Gift card(Store.User user) {
		for (Store.Gift gift : Store.gifts(user.id)) {
			if ("endorsement".equals(gift.type)) {
				return gift;
			}
		}
		return null;
	}

	/** 参数 key 指的用户；没有时 201001 */
	private static Store.User other(Call call, String key) throws Fail {
		Store.User user = Store.user(call.number(key));
		if (user == null) {
			throw new Fail(ReplacementServer.UNKNOWN_USER, "用户不存在");
		}
		return user;
	}

	/** 参数 key 为空串，或等于消息的同名键 */
	private static boolean matches(Call call, String key, JSONObject message) throws Fail {
		return call.text(key).isEmpty() || call.number(key) == message.optInt(key);
	}

	private static long number(Call call, String key) throws Fail {
		try {
			return Long.parseLong(call.text(key).trim());
		} catch (NumberFormatException e) {
			throw new Fail(ReplacementServer.BAD_PARAMS, "参数 " + key + " 不是整数");
		}
	}

	private static JSONObject copy(JSONObject object) {
		JSONObject copy = new JSONObject();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			Store.put(copy, key, object.opt(key));
		}
		return copy;
	}
}
