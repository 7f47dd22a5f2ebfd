/*
 * Account handlers of the back-end server replacement (see ReplacementServer): SMS codes, mobile
 * and WeChat login, device binding and logout.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountHandlers {

	private AccountHandlers() {
	}

	static void register(ReplacementServer server) {
		server.register("SMSRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String mobile = call.required("mobile");
				if (!mobile.matches("1\\d{10}")) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "手机号不对");
				}
				Store.sendSmsCode(mobile);
				return "验证码已发送";
			}
		});
		server.register("MobileLoginRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String mobile = call.required("mobile");
				if (!Store.takeSmsCode(mobile, call.required("code"))) {
					throw new Fail(ReplacementServer.WRONG_SMS_CODE, "验证码错误");
				}
				Store.User user = Store.userWhere("mobile", mobile);
				if (user == null) {
					user = Store.newUser(call.baseUrl());
					Store.put(user.profile, "mobile", mobile);
				}
				return login(user, call.text("uuid"));
			}
		});
		// 微信替身给的 code 为 "<openid>.<随机串>"，openid 决定是哪个微信账号
		server.register("WeiXinLoginRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String code = call.required("code");
				String openid = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
				if (openid.isEmpty()) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "微信授权码不对");
				}
				Store.User user = Store.userWhere("app_weixin_openid", openid);
				if (user == null) {
					user = Store.newUser(call.baseUrl());
					Store.put(user.profile, "app_weixin_openid", openid);
					Store.put(user.profile, "nickname", "微信用户" + openid);
					Store.put(user.profile, "easemob_nickname", "微信用户" + openid);
				}
				return login(user, call.text("device_id"));
			}
		});
		server.register("DeviceTokensRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				user.device = Store.json("uuid", call.required("uuid"), "user_id", user.id,
						"type", call.number("type"), "device_token", call.text("device_token"),
						"location", new JSONArray());
				return user.device;
			}
		});
		server.register("LogoutRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				user.token = "";
				user.device = null;
				return "已退出登录";
			}
		});
	}

	/** MyUserInfoEntity：登录状态、新 token 和资料 */
	private static JSONObject login(Store.User user, String uuid) {
		return Store.json("user_status", user.status, "access_token", Store.login(user, uuid),
				"user_info", Store.info(user));
	}
}
