/*
 * Binding handlers of the back-end server replacement (see ReplacementServer): SMSVerifyRequest
 * turns a right SMS code into a verification token for the number; UpdateMobileRequest moves the
 * account to a new number with the tokens of the old and the new one; UpdateWeixinRequest binds
 * the WeChat account of a WeChat stand-in code.
 */
package com.velsadex.server;

import com.velsadex.server.ReplacementServer.Call;
import com.velsadex.server.ReplacementServer.Fail;
import com.velsadex.server.ReplacementServer.Handler;

final class BindingHandlers {

	private BindingHandlers() {
	}

	static void register(ReplacementServer server) {
		server.register("SMSVerifyRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				String mobile = call.required("mobile");
				if (!Store.takeSmsCode(mobile, call.required("code"))) {
					throw new Fail(ReplacementServer.WRONG_SMS_CODE, "验证码错误");
				}
				String token = Long.toHexString(Store.random.nextLong()) + Long.toHexString(Store.random.nextLong());
				Store.mobileTokens.put(token, mobile);
				return token;
			}
		});
		// 原来没有手机号时 old_mobile、old_token 为空
		server.register("UpdateMobileRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				String old = user.profile.optString("mobile");
				String mobile = call.required("mobile");
				if (!old.isEmpty() && !(old.equals(call.text("old_mobile")) && verified(call, "old_token", old))
						|| !verified(call, "token", mobile)) {
					throw new Fail(ReplacementServer.WRONG_SMS_CODE, "手机号验证失败");
				}
				Store.User owner = Store.userWhere("mobile", mobile);
				if (owner != null && owner != user) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "该手机号已绑定其他账号");
				}
				Store.mobileTokens.remove(call.text("old_token"));
				Store.mobileTokens.remove(call.text("token"));
				Store.put(user.profile, "mobile", mobile);
				return Store.info(user);
			}
		});
		// 微信替身给的 code 为 "<openid>.<随机串>"
		server.register("UpdateWeixinRequest", new Handler() {
			@Override
			public Object handle(Call call) throws Fail {
				Store.User user = call.user();
				String openid = call.required("code").replaceFirst("\\..*", "");
				if (openid.isEmpty()) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "微信授权码不对");
				}
				Store.User owner = Store.userWhere("app_weixin_openid", openid);
				if (owner != null && owner != user) {
					throw new Fail(ReplacementServer.BAD_PARAMS, "该微信已绑定其他账号");
				}
				Store.put(user.profile, "app_weixin_openid", openid);
				return Store.info(user);
			}
		});
	}

	/** 参数 key 是 SMSVerifyRequest 给 mobile 的凭证 */
	private static boolean verified(Call call, String key, String mobile) {
		return mobile.equals(Store.mobileTokens.get(call.text(key)));
	}
}
