/*
 * Single entry point for the server's HTTP API, built on one Volley queue. Each public method
 * names a path, a method, a parser and key/value pairs and passes them to request. request builds
 * a JStringRequest with query parameters for GET or a JSON body for POST, adds the access-token
 * and uuid headers, tags it and queues it. When Volley answers, answer reads the envelope and
 * either runs the parser and calls responseOk, or passes the code to fail, which picks a message
 * and calls responseFail. Transport errors and unparseable envelopes both surface as code -1.
 */
package com.velsadex.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JStringRequest;
import com.android.volley.toolbox.Volley;
import com.velsadex.R;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.entity.ComputerEntity;
import com.velsadex.entity.ComputerSkillEntity;
import com.velsadex.entity.DeviceTokenEntity;
import com.velsadex.entity.DoubanEntity;
import com.velsadex.entity.EducationEntity;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.entity.ExperienceEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.IdentityEntity;
import com.velsadex.entity.MediaEntity;
import com.velsadex.entity.MessageEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.PersonalEntity;
import com.velsadex.entity.RecommentGiftEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.entity.SearchRecommendationsEntity;
import com.velsadex.entity.SkillEntity;
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.entity.UserListEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.entity.VideoEntity;
import com.velsadex.entity.VideoTopicEntity;
import com.velsadex.entity.WeiboEntity;
import com.velsadex.entity.WeixinEntity;
import com.velsadex.entity.ZhihuEntity;
import com.velsadex.entity.base.BaseEntity;
import com.velsadex.utile.CodeHandler;
import com.velsadex.utile.DeviceTokenUtile;
import com.velsadex.utile.LogUtils;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口：每个方法对应服务器上的同名路径，读取用GET(查询参数)，写入用POST(JSON)。
 * 回答为 {"code":..,"msg":..,"data":..}，"666666" 时按回调的类型解析 data。
 */
public class JApi {

	private static final String TAG = JApi.class.getSimpleName();
	/**
	 * Only this code counts as success; any other code string from the server goes to responseFail
	 * unchanged.
	 */
	private static final String CODE_OK = "666666";
	/**
	 * Local code used for transport errors and for responses that are not a valid envelope.
	 */
	private static final String CODE_NETWORK = "-1";
	private static final int GET = Request.Method.GET;
	private static final int POST = Request.Method.POST;

	/**
	 * Lazily created singleton shared by all callers; the queue and server URL are fixed at first
	 * use.
	 */
	private static JApi jApi;
	private Context context;
	private RequestQueue requestQueue;
	private String serverUrl;

	private JApi(Context context) {
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
		// Every path is appended directly to this value, so it must end with whatever separator
		// the paths need.
		serverUrl = context.getString(R.string.server_url);
	}

	public synchronized static JApi getInstance(Context context) {
		if (jApi == null) {
			// The application context is kept, so the singleton does not hold on to the calling
			// Activity.
			jApi = new JApi(context.getApplicationContext());
		}
		return jApi;
	}

	/**
	 * 取消某页面的全部请求
	 */
	public void cancelAll(String tag) {
		// Cancels every queued or running request whose tag equals this string, and Volley then
		// delivers no callback for them. A page that tags its requests with its own name can drop
		// them all when it closes.
		requestQueue.cancelAll(tag);
	}

	/**
	 * 把回答里的 data 变成回调要的类型
	 */
	private interface Parser<T> {
		/**
		 * A JSONException thrown here is reported through fail as code -1, the same as a malformed
		 * envelope.
		 */
		T parse(JSONObject answer) throws JSONException;
	}

	/** 字符串原样给出，对象或数组给出其JSON文本 */
	private static final Parser<String> TEXT = new Parser<String>() {
		@Override
		public String parse(JSONObject answer) throws JSONException {
			// get throws when data is absent; an object gives its JSON text, a string gives
			// itself, and JSON null gives the text null.
			return answer.get("data").toString();
		}
	};

	private static <T extends BaseEntity<JSONObject>> T make(Class<T> type, JSONObject data) {
		try {
			// newInstance needs a public no-argument constructor, so nested entity types must be
			// static classes.
			T entity = type.newInstance();
			entity.parseData(data);
			return entity;
		} catch (InstantiationException e) {
			// Reflection failures are thrown instead of reported; they are not JSONExceptions, so
			// answer does not catch them.
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T extends BaseEntity<JSONObject>> Parser<T> one(final Class<T> type) {
		return new Parser<T>() {
			@Override
			public T parse(JSONObject answer) throws JSONException {
				// Throws JSONException when data is missing or is not an object.
				return make(type, answer.getJSONObject("data"));
			}
		};
	}

	private static <T extends BaseEntity<JSONObject>> Parser<ArrayList<T>> list(final Class<T> type) {
		return new Parser<ArrayList<T>>() {
			@Override
			public ArrayList<T> parse(JSONObject answer) throws JSONException {
				// Items keep the server's order; an element that is not an object throws and fails
				// the whole answer.
				JSONArray array = answer.getJSONArray("data");
				ArrayList<T> entities = new ArrayList<T>();
				for (int i = 0; i < array.length(); i++) {
					entities.add(make(type, array.getJSONObject(i)));
				}
				return entities;
			}
		};
	}

	/**
	 * 参数值转成JSON：实体取 getData，数组和列表逐项转换，字符串原样
	 */
	private static Object toJson(Object value) {
		// Entities become their getData value, arrays are turned into lists, and lists are
		// converted item by item, recursively. For example, String[]{"3","5"} becomes ["3","5"],
		// and a list of entities becomes an array of their JSON objects.
		if (value instanceof BaseEntity) {
			return ((BaseEntity<?>) value).getData();
		}
		if (value instanceof Object[]) {
			return toJson(Arrays.asList((Object[]) value));
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		// Anything else is returned as is; for a null value JSONObject.put removes the key, so
		// null parameters are left out of the body.
		return value;
	}

	/**
	 * 发出请求。params 为成对的 参数名, 值
	 */
	private <T> void request(String tag, int method, String path, final Parser<T> parser,
			final OnResponse<T> onResponse, Object... params) {
		final String url = serverUrl + path;
		// Volley calls these listeners on the main thread by default; url is captured only for
		// logging.
		JStringRequest request = new JStringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.v(TAG, url + " -> " + response);
				answer(response, parser, onResponse);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.v(TAG, url + " -> " + error);
				// The server's answer was not read, so serverMsg is empty and any message comes
				// from CodeHandler.
				fail(onResponse, CODE_NETWORK, "");
			}
		});
		try {
			JSONObject body = new JSONObject();
			// params alternates names and values. An odd count throws
			// ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException,
			// both on the caller's thread.
			for (int i = 0; i < params.length; i += 2) {
				String key = (String) params[i];
				if (method == GET) {
					// GET values are cast to String, so only string values can be sent as query
					// parameters.
					request.putParams(key, (String) params[i + 1]);
				} else {
					body.put(key, toJson(params[i + 1]));
				}
			}
			// The body is set only for POST; a method other than GET or POST would send no
			// parameters.
			if (method == POST) {
				request.putJson(body.toString());
			}
		} catch (JSONException e) {
			// A JSONException from building the body, such as one for a NaN number, reaches the
			// caller as an unchecked exception instead of a callback.
			throw new IllegalArgumentException(e);
		}
		// Without a stored device entity the uuid header falls back to Utils.getUniqueUUID; a
		// stored entity without a uuid gives an empty string through optString.
		DeviceTokenEntity device = DeviceTokenUtile.getInstane(context).get();
		// Headers are read for each request, so a new access token applies from the next call on;
		// setTag links the request to cancelAll.
		request.putHeader("access-token", MyUserInfoUtile.getInstane(context).getAccessToken())
				.putHeader("uuid", device != null ? device.getData().optString("uuid")
						: Utils.getUniqueUUID(context))
				.setCharsetName("utf-8")
				.setTag(tag);
		LogUtils.v(TAG, url);
		requestQueue.add(request);
	}

	/**
	 * Example: {"code":"666666","data":{...}} runs the parser and calls responseOk;
	 * {"code":"100","msg":"x"} skips the parser and calls fail with 100 and x.
	 */
	private <T> void answer(String response, Parser<T> parser, OnResponse<T> onResponse) {
		T data;
		String code;
		String msg;
		try {
			JSONObject answer = new JSONObject(response);
			// A missing code, or text that is not a JSON object, throws and is reported as -1.
			code = answer.getString("code");
			msg = answer.optString("msg");
			// The parser runs only on success, so an error answer whose data has another shape
			// cannot fail parsing.
			data = CODE_OK.equals(code) ? parser.parse(answer) : null;
		} catch (JSONException e) {
			fail(onResponse, CODE_NETWORK, "");
			return;
		}
		// The callbacks run after the try, so nothing they do is mistaken for a parse failure.
		if (CODE_OK.equals(code)) {
			onResponse.responseOk(data);
		} else {
			fail(onResponse, code, msg);
		}
	}

	/**
	 * 失败信息取 CodeHandler 的，它没有时用服务器的
	 */
	private void fail(OnResponse<?> onResponse, String code, String serverMsg) {
		// Local text for the code comes first; when CodeHandler gives an empty or null text the
		// server's msg is used, so an unknown code 100 with msg x reports x.
		String msg = CodeHandler.getInstance(context).getMessage(code);
		onResponse.responseFail(code, TextUtils.isEmpty(msg) ? serverMsg : msg);
	}

	// ---------------- 账户 ----------------

	public void SMSRequest(String tag, String mobile, OnResponse<String> onResponse) {
		// Calls that use TEXT hand data to the callback as a string, whether the server sent a
		// string or an object.
		request(tag, POST, "SMSRequest", TEXT, onResponse, "mobile", mobile);
	}

	public void SMSVerifyRequest(String tag, String mobile, String code, OnResponse<String> onResponse) {
		request(tag, POST, "SMSVerifyRequest", TEXT, onResponse, "mobile", mobile, "code", code);
	}

	public void MobileLoginRequest(String tag, String mobile, String code, String uuid,
			OnResponse<MyUserInfoEntity> onResponse) {
		request(tag, POST, "MobileLoginRequest", one(MyUserInfoEntity.class), onResponse,
				"mobile", mobile, "code", code, "uuid", uuid);
	}

	public void WeiXinLoginRequest(String tag, String code, String device_id,
			OnResponse<MyUserInfoEntity> onResponse) {
		request(tag, POST, "WeiXinLoginRequest", one(MyUserInfoEntity.class), onResponse,
				"code", code, "device_id", device_id);
	}

	public void UpdateWeixinRequest(String tag, String user_id, String code,
			OnResponse<MyUserInfoEntity.Info> onResponse) {
		request(tag, POST, "UpdateWeixinRequest", one(MyUserInfoEntity.Info.class), onResponse,
				"user_id", user_id, "code", code);
	}

	public void UpdateMobileRequest(String tag, String user_id, String old_mobile, String old_token,
			String mobile, String token, OnResponse<MyUserInfoEntity.Info> onResponse) {
		request(tag, POST, "UpdateMobileRequest", one(MyUserInfoEntity.Info.class), onResponse,
				"user_id", user_id, "old_mobile", old_mobile, "old_token", old_token,
				"mobile", mobile, "token", token);
	}

	public void DeviceTokensRequest(String tag, String type, String uuid, String device_token,
			String package_name, String status, OnResponse<DeviceTokenEntity> onResponse) {
		request(tag, POST, "DeviceTokensRequest", one(DeviceTokenEntity.class), onResponse,
				"type", type, "uuid", uuid, "device_token", device_token,
				"package_name", package_name, "status", status);
	}

	public void LogoutRequest(String tag, String user_id, OnResponse<String> onResponse) {
		request(tag, POST, "LogoutRequest", TEXT, onResponse, "user_id", user_id);
	}

	public void GetOSSTokenRequest(String tag, String token_type, String bucket,
			String resource_type, String use_for, OnResponse<String> onResponse) {
		// The only GET in this group, so its four values travel as query parameters.
		request(tag, GET, "GetOSSTokenRequest", TEXT, onResponse, "token_type", token_type,
				"bucket", bucket, "resource_type", resource_type, "use_for", use_for);
	}

	// ---------------- 用户资料 ----------------

	public void IdentitiesRequest(String tag, OnResponse<ArrayList<IdentityEntity>> onResponse) {
		// List calls parse every element of the data array into a new entity.
		request(tag, GET, "IdentitiesRequest", list(IdentityEntity.class), onResponse);
	}

	public void UserInfoRequest(String tag, String user_id, OnResponse<UserInfoEntity> onResponse) {
		request(tag, GET, "UserInfoRequest", one(UserInfoEntity.class), onResponse,
				"user_id", user_id);
	}

	public void UpdateInfoRequest(String tag, String user_id, String identity_id, String nickname,
			String signature, String gender, String theme_id, String birthday, String avatar_id,
			OnResponse<MyUserInfoEntity.Info> onResponse) {
		// Every profile field is sent on each update; passing null for a field omits that key from
		// the body.
		request(tag, POST, "UpdateInfoRequest", one(MyUserInfoEntity.Info.class), onResponse,
				"user_id", user_id, "identity_id", identity_id, "nickname", nickname,
				"signature", signature, "gender", gender, "theme_id", theme_id,
				"birthday", birthday, "avatar_id", avatar_id);
	}

	public void UpdateGiftCardsRequest(String tag, String user_id,
			ArrayList<RecommentGiftEntity> cards, OnResponse<MyUserInfoEntity.Info> onResponse) {
		// cards becomes a JSON array of each card's getData.
		request(tag, POST, "UpdateGiftCardsRequest", one(MyUserInfoEntity.Info.class), onResponse,
				"user_id", user_id, "cards", cards);
	}

	public void UpdateAlbumRequest(String tag, String user_id, String album_style,
			List<AlbumEntity> album, OnResponse<MyUserInfoEntity.Info> onResponse) {
		request(tag, POST, "UpdateAlbumRequest", one(MyUserInfoEntity.Info.class), onResponse,
				"user_id", user_id, "album_style", album_style, "album", album);
	}

	public void CreatePosterRequest(String tag, AlbumEntity.PosterInfo poster_info,
			OnResponse<String> onResponse) {
		// poster_info is a single entity and is sent as its getData object.
		request(tag, POST, "CreatePosterRequest", TEXT, onResponse, "poster_info", poster_info);
	}

	// ---------------- 列表、搜索、消息 ----------------

	public void MainListRequest(String tag, OnResponse<UserListEntity> onResponse) {
		request(tag, GET, "MainListRequest", one(UserListEntity.class), onResponse);
	}

	public void UserListRequest(String tag, String page, String per_page, String keyword,
			String has_video_card, OnResponse<UserListEntity> onResponse) {
		// Paging values and filters are strings because GET values must be strings.
		request(tag, GET, "UserListRequest", one(UserListEntity.class), onResponse, "page", page,
				"per_page", per_page, "keyword", keyword, "has_video_card", has_video_card);
	}

	public void SearchRecommendationsRequest(String tag,
			OnResponse<SearchRecommendationsEntity> onResponse) {
		request(tag, GET, "SearchRecommendationsRequest", one(SearchRecommendationsEntity.class),
				onResponse);
	}

	public void MessageListRequest(String tag, String page, String per_page, String time,
			String is_read, String type, OnResponse<ArrayList<MessageEntity>> onResponse) {
		request(tag, GET, "MessageListRequest", list(MessageEntity.class), onResponse, "page", page,
				"per_page", per_page, "time", time, "is_read", is_read, "type", type);
	}

	public void UsefulRecordsRequest(String tag, String to_user_id, OnResponse<String> onResponse) {
		request(tag, POST, "UsefulRecordsRequest", TEXT, onResponse, "to_user_id", to_user_id);
	}

	public void ReportsRequest(String tag, String user_id, String message,
			OnResponse<String> onResponse) {
		request(tag, POST, "ReportsRequest", TEXT, onResponse, "user_id", user_id,
				"message", message);
	}

	// ---------------- 背书 ----------------

	public void EndorsementsRequest(String tag, String user_id, String page, String per_page,
			String order, OnResponse<ArrayList<EndorsementEntity>> onResponse) {
		request(tag, GET, "EndorsementsRequest", list(EndorsementEntity.class), onResponse,
				"user_id", user_id, "page", page, "per_page", per_page, "order", order);
	}

	public void MyEndorsementsRequest(String tag, String page, String per_page, String order,
			OnResponse<ArrayList<EndorsementEntity>> onResponse) {
		request(tag, GET, "MyEndorsementsRequest", list(EndorsementEntity.class), onResponse,
				"page", page, "per_page", per_page, "order", order);
	}

	public void ModifyEndorsementsRequest(String tag, String endorsement_id, String is_hide,
			String show_in_gift, OnResponse<EndorsementEntity> onResponse) {
		request(tag, POST, "ModifyEndorsementsRequest", one(EndorsementEntity.class), onResponse,
				"endorsement_id", endorsement_id, "is_hide", is_hide, "show_in_gift", show_in_gift);
	}

	// ---------------- 卡片管理 ----------------

	public void DeleteGiftsRequest(String tag, String gift_id, OnResponse<String> onResponse) {
		request(tag, POST, "DeleteGiftsRequest", TEXT, onResponse, "gift_id", gift_id);
	}

	public void ModifyDisplayOrderRequest(String tag, String gift_id, String display_order,
			OnResponse<String> onResponse) {
		request(tag, POST, "ModifyDisplayOrderRequest", TEXT, onResponse, "gift_id", gift_id,
				"display_order", display_order);
	}

	public void ModifyCardsRequest(String tag, String[] gift_ids, OnResponse<String> onResponse) {
		// The id array is sent as a JSON array of strings in array order.
		request(tag, POST, "ModifyCardsRequest", TEXT, onResponse, "gift_ids", gift_ids);
	}

	/** 新建一张卡片，data 为卡片内容 */
	private void addGift(String tag, String path, BaseEntity<JSONObject> data,
			OnResponse<GiftEntity> onResponse) {
		// The card is nested under data, so a SkillEntity becomes
		// {"data":{"ability":...,"images":[...],"article":{...}}}.
		request(tag, POST, path, one(GiftEntity.class), onResponse, "data", data);
	}

	/** 修改一张卡片的显示状态、顺序和内容 */
	private void modifyGift(String tag, String path, String gift_id, String is_hide,
			String display_order, BaseEntity<JSONObject> data, OnResponse<GiftEntity> onResponse) {
		// Same body as addGift plus the card's id, visibility and order; a null string omits its
		// key.
		request(tag, POST, path, one(GiftEntity.class), onResponse, "gift_id", gift_id,
				"is_hide", is_hide, "display_order", display_order, "data", data);
	}

	public void AddPersonalGiftsRequest(String tag, PersonalEntity data, OnResponse<GiftEntity> onResponse) {
		// Each Add and Modify pair differs only in its path and entity type, and each parses the
		// answer as a GiftEntity.
		addGift(tag, "AddPersonalGiftsRequest", data, onResponse);
	}

	public void ModifyPersonalGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, PersonalEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyPersonalGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddEducationGiftsRequest(String tag, EducationEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddEducationGiftsRequest", data, onResponse);
	}

	public void ModifyEducationGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, EducationEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyEducationGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddExperienceGiftsRequest(String tag, ExperienceEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddExperienceGiftsRequest", data, onResponse);
	}

	public void ModifyExperienceGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, ExperienceEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyExperienceGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddSkillGiftsRequest(String tag, SkillEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddSkillGiftsRequest", data, onResponse);
	}

	public void ModifySkillGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, SkillEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifySkillGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddComputerGiftsRequest(String tag, ComputerEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddComputerGiftsRequest", data, onResponse);
	}

	public void ModifyComputerGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, ComputerEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyComputerGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddValuesGiftsRequest(String tag, ValuesEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddValuesGiftsRequest", data, onResponse);
	}

	public void ModifyValuesGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, ValuesEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyValuesGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddZhihuGiftsRequest(String tag, ZhihuEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddZhihuGiftsRequest", data, onResponse);
	}

	public void ModifyZhihuGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, ZhihuEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyZhihuGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddDoubanGiftsRequest(String tag, DoubanEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddDoubanGiftsRequest", data, onResponse);
	}

	public void ModifyDoubanGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, DoubanEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyDoubanGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddWeiboGiftsRequest(String tag, WeiboEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddWeiboGiftsRequest", data, onResponse);
	}

	public void ModifyWeiboGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, WeiboEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyWeiboGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddWeixinGiftsRequest(String tag, WeixinEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddWeixinGiftsRequest", data, onResponse);
	}

	public void ModifyWeixinGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, WeixinEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyWeixinGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddReportGiftsRequest(String tag, ReportEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddReportGiftsRequest", data, onResponse);
	}

	public void ModifyReportGiftsRequest(String tag, String gift_id, String is_hide,
			String display_order, ReportEntity data, OnResponse<GiftEntity> onResponse) {
		modifyGift(tag, "ModifyReportGiftsRequest", gift_id, is_hide, display_order, data, onResponse);
	}

	public void AddVideoGiftsRequest(String tag, VideoEntity data, OnResponse<GiftEntity> onResponse) {
		addGift(tag, "AddVideoGiftsRequest", data, onResponse);
	}

	// ---------------- 目录 ----------------

	public void VideoTopicRequest(String tag, String page, String per_page,
			OnResponse<ArrayList<VideoTopicEntity>> onResponse) {
		// Paged catalog list: page and per_page are passed through as query strings.
		request(tag, GET, "VideoTopicRequest", list(VideoTopicEntity.class), onResponse,
				"page", page, "per_page", per_page);
	}

	public void TestBanksRequest(String tag, String bank_id, OnResponse<TestBanksEntity> onResponse) {
		request(tag, GET, "TestBanksRequest", one(TestBanksEntity.class), onResponse,
				"bank_id", bank_id);
	}

	public void ComputerSkillsRequest(String tag, OnResponse<ArrayList<ComputerSkillEntity>> onResponse) {
		request(tag, GET, "ComputerSkillsRequest", list(ComputerSkillEntity.class), onResponse);
	}

	public void MediasRequest(String tag, OnResponse<ArrayList<MediaEntity>> onResponse) {
		request(tag, GET, "MediasRequest", list(MediaEntity.class), onResponse);
	}

	// ---------------- 外部网站 ----------------

	public void ZhihuSNSRequest(String tag, String homepage, OnResponse<ZhihuEntity> onResponse) {
		// These calls ask the server about an external profile or link and parse its result; any
		// third-party tokens are forwarded as plain query parameters.
		request(tag, GET, "ZhihuSNSRequest", one(ZhihuEntity.class), onResponse,
				"homepage", homepage);
	}

	public void DoubanSNSRequest(String tag, String homepage, String uid, String access_token,
			OnResponse<DoubanEntity> onResponse) {
		request(tag, GET, "DoubanSNSRequest", one(DoubanEntity.class), onResponse,
				"homepage", homepage, "uid", uid, "access_token", access_token);
	}

	public void WeiboSNSRequest(String tag, String code, String uid, String access_token,
			OnResponse<WeiboEntity> onResponse) {
		request(tag, GET, "WeiboSNSRequest", one(WeiboEntity.class), onResponse,
				"code", code, "uid", uid, "access_token", access_token);
	}

	public void WeiboLinkSNSRequest(String tag, String link, OnResponse<WeiboEntity.Status> onResponse) {
		// Nested result types such as WeiboEntity.Status are created through make, so they need a
		// public no-argument constructor.
		request(tag, GET, "WeiboLinkSNSRequest", one(WeiboEntity.Status.class), onResponse,
				"link", link);
	}

	public void WeiboFanSNSRequest(String tag, String nickname, String code, String uid,
			String access_token, OnResponse<WeiboEntity.Follower> onResponse) {
		request(tag, GET, "WeiboFanSNSRequest", one(WeiboEntity.Follower.class), onResponse,
				"nickname", nickname, "code", code, "uid", uid, "access_token", access_token);
	}

	public void WeixinSNSRequest(String tag, String link, OnResponse<WeixinEntity.Article> onResponse) {
		request(tag, GET, "WeixinSNSRequest", one(WeixinEntity.Article.class), onResponse,
				"link", link);
	}

	public void ReportSNSRequest(String tag, String media_id, String url,
			OnResponse<ReportEntity> onResponse) {
		// Both media_id and url go as query parameters, and the answer's data is parsed into a
		// ReportEntity.
		request(tag, GET, "ReportSNSRequest", one(ReportEntity.class), onResponse,
				"media_id", media_id, "url", url);
	}
}
