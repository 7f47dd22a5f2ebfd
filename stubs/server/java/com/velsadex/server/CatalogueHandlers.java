/*
 * Catalogue and outside-site handlers of the back-end server replacement (see ReplacementServer).
 * The catalogues (computer skills, test banks, press media, video topics) and the outside sites
 * read for the link cards (Zhihu, Douban and Weibo accounts, WeChat articles, press articles) are
 * the small JSON files beside the server; an unknown page, link or account answers 202001.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueHandlers {

	private CatalogueHandlers() {
	}

	static void register(ReplacementServer server) {
		server.register("ComputerSkillsRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				call.user();
				return Store.catalogue("computer_skills.json");
			}
		});
		server.register("MediasRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				call.user();
				return Store.catalogue("medias.json");
			}
		});
		server.register("TestBanksRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				call.user();
				JSONObject bank = find("test_banks.json", "id", call.required("bank_id"));
				if (bank == null) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "没有题库 " + call.text("bank_id"));
				}
				return bank;
			}
		});
		server.register("VideoTopicRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				call.user();
				int page = call.number("page");
				int perPage = call.number("per_page");
				if (page < 1 || perPage < 1) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "页码不对");
				}
				JSONArray topics = (JSONArray) Store.catalogue("video_topics.json");
				JSONArray result = new JSONArray();
				for (int i = (page - 1) * perPage; i < Math.min(topics.length(), page * perPage); i++) {
					result.put(topics.opt(i));
				}
				if (result.length() == 0) {
					throw new Fail(ReplacementServer.NO_DATA, "没有更多话题");
				}
				return result;
			}
		});
		server.register("ZhihuSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				return known(find("zhihu.json", "homepage", call.required("homepage")));
			}
		});
		server.register("DoubanSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				return known(find("douban.json", "homepage", call.required("homepage")));
			}
		});
		// uid 与 access_token 来自微博替身的授权
		server.register("WeiboSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				return weibo(call);
			}
		});
		server.register("WeiboFanSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String nickname = call.required("nickname").trim();
				JSONArray fans = weibo(call).optJSONArray("followers");
				for (int i = 0; i < fans.length(); i++) {
					if (nickname.equals(fans.optJSONObject(i).optString("screen_name"))) {
						return fans.optJSONObject(i);
					}
				}
				throw new Fail(ReplacementServer.UNKNOWN_PAGE, "没有找到粉丝 " + nickname);
			}
		});
		server.register("WeiboLinkSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String link = page(call.required("link"));
				JSONArray accounts = (JSONArray) Store.catalogue("weibo.json");
				for (int i = 0; i < accounts.length(); i++) {
					JSONArray statuses = accounts.optJSONObject(i).optJSONArray("statuses");
					for (int j = 0; j < statuses.length(); j++) {
						if (link.equals(page(statuses.optJSONObject(j).optString("link")))) {
							return statuses.optJSONObject(j);
						}
					}
				}
				throw new Fail(ReplacementServer.UNKNOWN_PAGE, "没有找到这条微博");
			}
		});
		server.register("WeixinSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				return known(find("weixin.json", "link", call.required("link")));
			}
		});
		// 报道的媒体取自媒体目录，文章按地址找
		server.register("ReportSNSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				JSONObject media = media(call.number("media_id"));
				JSONObject article = known(find("reports.json", "link", call.required("url")));
				return Store.putAll(new JSONObject(), "media_id", media.optInt("media_id"),
						"media_name", media.optString("name"), "media_image_url", media.optString("image_url"),
						"media_image_on_url", media.optString("image_on_url"),
						"subject", article.optString("subject"), "summary", article.optString("summary"),
						"thumb_image_url", article.optString("thumb_image_url"),
						"link", article.optString("link"), "report_date", article.optLong("report_date"),
						"default_image_url", media.optString("image_on_url"));
			}
		});
	}

	/** 微博账号：uid 与其授权的 access_token */
	private static JSONObject weibo(Call call) throws Fail {
		String uid = call.required("uid");
		call.required("access_token");
		JSONObject account = find("weibo.json", "uid", uid);
		if (account == null) {
			throw new Fail(ReplacementServer.UNKNOWN_PAGE, "没有微博账号 " + uid);
		}
		return account;
	}

	private static JSONObject media(int id) throws Fail {
		JSONArray categories = (JSONArray) Store.catalogue("medias.json");
		for (int i = 0; i < categories.length(); i++) {
			JSONArray medias = categories.optJSONObject(i).optJSONArray("medias");
			for (int j = 0; j < medias.length(); j++) {
				if (medias.optJSONObject(j).optInt("media_id") == id) {
					return medias.optJSONObject(j);
				}
			}
		}
		throw new Fail(ReplacementServer.BAD_PARAMS, "没有媒体 " + id);
	}

	/** 数据文件(数组)里 key 与 value 相同的一项，地址按 page 比较；没有时为 null */
	private static JSONObject find(String file, String key, String value) {
		JSONArray items = (JSONArray) Store.catalogue(file);
		for (int i = 0; i < items.length(); i++) {
			if (page(value).equals(page(items.optJSONObject(i).optString(key)))) {
				return items.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject known(JSONObject page) throws Fail {
		if (page == null) {
			throw new Fail(ReplacementServer.UNKNOWN_PAGE, "没有找到这个页面");
		}
		return page;
	}

	/** 比较用的地址：去掉协议、www. 和结尾的 / */
	private static String page(String url) {
		return url.trim().toLowerCase(Locale.ROOT).replaceFirst("^https?://", "").replaceFirst("^www\\.", "")
				.replaceFirst("/+$", "");
	}
}
