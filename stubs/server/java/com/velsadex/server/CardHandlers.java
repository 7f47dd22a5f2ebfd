/*
 * Card (gift) handlers of the back-end server replacement (see ReplacementServer): adding and
 * changing the token user's cards of every type (one handler for all types), deleting, pinning
 * and reordering them. A filled card takes the place of its guide entry in UserInfoRequest.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CardHandlers {

	/** 卡片种类与接口名的中段：Add<中段>GiftsRequest、Modify<中段>GiftsRequest(视频只能添加) */
	private static final String[][] NAMES = { { "personal", "Personal" }, { "education", "Education" },
			{ "experience", "Experience" }, { "skill", "Skill" }, { "computer", "Computer" },
			{ "values", "Values" }, { "zhihu", "Zhihu" }, { "douban", "Douban" }, { "weibo", "Weibo" },
			{ "mp_weixin", "Weixin" }, { "report", "Report" }, { "video", "Video" } };

	private CardHandlers() {
	}

	static void register(ReplacementServer server) {
		for (String[] name : NAMES) {
			server.register("Add" + name[1] + "GiftsRequest", new GiftHandler(name[0], true));
			if (!"video".equals(name[0])) {
				server.register("Modify" + name[1] + "GiftsRequest", new GiftHandler(name[0], false));
			}
		}
		server.register("DeleteGiftsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.gifts.remove(own(call.user(), call.required("gift_id")));
				return "删除成功";
			}
		});
		// 置顶：app 送来 现在 + Store.PIN_ADD；同一秒里置顶的，后置顶的在前
		server.register("ModifyDisplayOrderRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.Gift gift = own(call.user(), call.required("gift_id"));
				gift.displayOrder = displayOrder(call);
				gift.updateTime = Store.now();
				Store.gifts.remove(gift);
				Store.gifts.add(gift);
				return "修改成功";
			}
		});
		// gift_ids 为新的顺序，第一个在最上；没列出的卡片删除
		server.register("ModifyCardsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				JSONArray ids = call.params.optJSONArray("gift_ids");
				if (ids == null) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "缺少参数 gift_ids");
				}
				List<Store.Gift> order = new ArrayList<Store.Gift>();
				for (int i = 0; i < ids.length(); i++) {
					Store.Gift gift = own(user, ids.optString(i));
					if (order.contains(gift)) {
						throw new Fail(ReplacementServer.BAD_PARAMS, "卡片重复 " + gift.id);
					}
					order.add(gift);
				}
				// 卡片原有的排序值(Store.gifts 已从大到小)依次给新的顺序(相同的减一)，最大值不变，之后的置顶仍在最前
				List<Long> keys = new ArrayList<Long>();
				for (Store.Gift gift : Store.gifts(user.id)) {
					if (order.contains(gift)) {
						keys.add(Store.orderKey(gift.displayOrder));
					} else {
						Store.gifts.remove(gift);
					}
				}
				long last = Long.MAX_VALUE;
				for (int i = 0; i < order.size(); i++) {
					last = Math.min(keys.get(i), last - 1);
					order.get(i).displayOrder = last;
				}
				return "保存成功";
			}
		});
	}

	/** Add…GiftsRequest 与 Modify…GiftsRequest：回答新的或改过的卡片 */
	private static class GiftHandler implements Handler {
		private final String type;
		private final boolean add;

		GiftHandler(String type, boolean add) {
			this.type = type;
			this.add = add;
		}

		@Override
		public Object handle(Call call) throws Fail {
			Store.User user = call.user();
			JSONObject data = call.params.optJSONObject("data");
			if (data == null) {
				throw new Fail(ReplacementServer.BAD_PARAMS, "缺少参数 data");
			}
			if ("video".equals(type)) {
				video(user, data);
			} else if ("personal".equals(type)) {
				// 星座取自生日"年代|星座"的后一半；选的是月份时没有星座
				String[] birthday = data.optString("birthday").split("\\|");
				Store.put(data, "constellation", birthday.length > 1 && birthday[1].endsWith("座") ? birthday[1] : "");
			} else if ("computer".equals(type)) {
				computers(data);
			} else if ("education".equals(type)) {
				// 这里没有学校的图片：校徽和校名图都为空，简历上显示校名文字
				Store.putAll(data, "school_badge", "", "school_name_image", "");
			}
			if (add) {
				return Store.addGift(user.id, type, data).json();
			}
			Store.Gift gift = own(user, call.required("gift_id"));
			if (!gift.type.equals(type)) {
				throw new Fail(ReplacementServer.BAD_PARAMS, "卡片 " + gift.id + " 不是 " + type);
			}
			if (!call.text("is_hide").isEmpty()) {
				int hide = call.number("is_hide");
				if (hide != 0 && hide != 1) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "is_hide 应为 0 或 1");
				}
				gift.isHide = hide;
			}
			if (!call.text("display_order").isEmpty()) {
				gift.displayOrder = displayOrder(call);
			}
			gift.data = data;
			gift.updateTime = Store.now();
			return gift.json();
		}
	}

	/** 视频卡片：video_id 为本人上传的视频，地址取上传的文件 */
	private static void video(Store.User user, JSONObject data) throws Fail {
		Store.Upload upload = Store.upload(data.optInt("video_id"));
		if (upload == null || upload.userId != user.id) {
			throw new Fail(ReplacementServer.BAD_PARAMS, "没有这个视频");
		}
		for (String key : new String[] { "video_orign_url", "video_m3u8_url" }) {
			if (data.optString(key).isEmpty()) {
				Store.put(data, key, upload.url);
			}
		}
	}

	/** 计算机卡片：app 只送来 computer_id，名称和图标取自目录 */
	private static void computers(JSONObject data) throws Fail {
		JSONArray computers = data.optJSONArray("computers");
		JSONArray categories = (JSONArray) Store.catalogue("computer_skills.json");
		for (int i = 0; computers != null && i < computers.length(); i++) {
			JSONObject computer = computers.optJSONObject(i);
			JSONObject known = null;
			for (int c = 0; c < categories.length(); c++) {
				JSONArray list = categories.optJSONObject(c).optJSONArray("computers");
				for (int k = 0; k < list.length(); k++) {
					if (list.optJSONObject(k).optInt("computer_id") == computer.optInt("computer_id")) {
						known = list.optJSONObject(k);
					}
				}
			}
			if (known == null) {
				throw new Fail(ReplacementServer.BAD_PARAMS, "没有计算机技能 " + computer.opt("computer_id"));
			}
			Store.putAll(computer, "computer_name", known.optString("name"), "computer_image_url",
					known.optString("image_url"), "computer_image_on_url", known.optString("image_on_url"));
		}
	}

	/** 本人的卡片 */
	private static Store.Gift own(Store.User user, String giftId) throws Fail {
		for (Store.Gift gift : Store.gifts) {
			if (gift.userId == user.id && String.valueOf(gift.id).equals(giftId.trim())) {
				return gift;
			}
		}
		throw new Fail(ReplacementServer.BAD_PARAMS, "没有这张卡片 " + giftId);
	}

	private static long displayOrder(Call call) throws Fail {
		try {
			return Long.parseLong(call.required("display_order").trim());
		} catch (NumberFormatException e) {
			throw new Fail(ReplacementServer.BAD_PARAMS, "display_order 不是整数");
		}
	}
}
