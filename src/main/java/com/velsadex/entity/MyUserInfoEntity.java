/*
 * Holds a user status code, an access token and a nested Info record of profile fields, and
 * converts them to and from org.json objects. parseData reads the two top-level keys and hands the
 * "user_info" object to Info.parseData. getData rebuilds the same shape by nesting Info.getData
 * under "user_info". Both levels catch JSONException themselves, so a malformed response never
 * throws to the caller; instead the fields after the failing key keep their previous values.
 * Parsing fills the existing Info instance in place rather than creating a new one.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoEntity extends BaseEntity<JSONObject> {
	private static final long serialVersionUID = 1L;
	/**
	 * 用户状态
	 */
	private int user_status = 0;
	/**
	 * 鉴权令牌 access_token
	 */
	private String access_token = "";
	
	/**
	 * Created eagerly so that parseData and getData can call it without a null check. Passing null
	 * to setInfo would make both methods throw a NullPointerException.
	 */
	private Info info = new Info();
	
	/**
	 * Flat profile record found under "user_info". Every field starts as an empty string or zero,
	 * and that is what the getters return until a parse assigns the field.
	 */
	public static class Info extends BaseEntity<JSONObject>{
		private static final long serialVersionUID = 1L;
		private int user_id = 0;
		private String mobile = "";
		private String avatar = "";
		private String qrcode_image = "";
		private String nickname = "";
		private String signature = "";
		private long birthday = 0;
		private int gender = 0;
		private long register_time = 0;
		private long lastlogin_time = 0;
		private int usergroup_id = 0;
		private int identity_id = 0;
		private String identity_title = "";
		private String identity_url = "";
		private int user_type = 0;
		private String uuid = "";
		private String skill = "";
		private String task = "";
		private int theme_id = 0;
		private String profile_completion = "";
		private String profile_link = "";
		private String endorsing_link = "";
		private String values_link = "";
		private String easemob_username = "";
		private String easemob_password = "";
		private String easemob_nickname = "";
		private int chat_access_status = 0;
		private String app_weixin_openid = "";
		/**
		 * Reads every key with the throwing getters, in the order written, so in effect every key
		 * is required and the first missing or mistyped one aborts the rest. For example, if
		 * "theme_id" is absent, skill and task are updated but theme_id and every field read after
		 * it keep whatever they held before.
		 */
		@Override
		public void parseData(JSONObject data) {
			try {
				skill = data.getString("skill");
				task = data.getString("task");
				theme_id = data.getInt("theme_id");
				profile_completion = data.getString("profile_completion");
				profile_link = data.getString("profile_link");
				endorsing_link = data.getString("endorsing_link");
				values_link = data.getString("values_link");
				chat_access_status = data.getInt("chat_access_status");
				app_weixin_openid = data.getString("app_weixin_openid");
				identity_title = data.getString("identity_title");
				user_id = data.getInt("user_id");
				mobile = data.getString("mobile");
				avatar = data.getString("avatar");
				qrcode_image = data.getString("qrcode_image");
				nickname = data.getString("nickname");
				signature = data.getString("signature");
				birthday = data.getLong("birthday");
				gender = data.getInt("gender");
				register_time = data.getLong("register_time");
				lastlogin_time = data.getLong("lastlogin_time");
				usergroup_id = data.getInt("usergroup_id");
				identity_id = data.getInt("identity_id");
				identity_url = data.getString("identity_url");
				user_type = data.getInt("user_type");
				uuid = data.getString("uuid");
				easemob_username = data.getString("easemob_username");
				easemob_password = data.getString("easemob_password");
				easemob_nickname = data.getString("easemob_nickname");
			} catch (JSONException e) {
				// The error is only printed and the method returns normally, so a caller cannot
				// tell a partial parse from a complete one.
				e.printStackTrace();
			}
		}
		
		/**
		 * Writes all 28 fields under exactly the keys parseData reads, in a different order, which
		 * does not matter for lookups by key. A field added to one method needs the matching key
		 * in the other to keep the two symmetric.
		 */
		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("skill", skill);
				jsonObject.put("task", task);
				jsonObject.put("theme_id", theme_id);
				jsonObject.put("profile_completion", profile_completion);
				jsonObject.put("profile_link", profile_link);
				jsonObject.put("endorsing_link", endorsing_link);
				jsonObject.put("values_link", values_link);
				jsonObject.put("chat_access_status", chat_access_status);
				jsonObject.put("app_weixin_openid", app_weixin_openid);
				jsonObject.put("identity_title", identity_title);
				jsonObject.put("user_id", user_id);
				jsonObject.put("mobile", mobile);
				jsonObject.put("avatar", avatar);
				jsonObject.put("qrcode_image", qrcode_image);
				jsonObject.put("nickname", nickname);
				jsonObject.put("easemob_nickname", easemob_nickname);
				jsonObject.put("easemob_password", easemob_password);
				jsonObject.put("easemob_username", easemob_username);
				jsonObject.put("uuid", uuid);
				jsonObject.put("user_type", user_type);
				jsonObject.put("identity_url", identity_url);
				jsonObject.put("identity_id", identity_id);
				jsonObject.put("usergroup_id", usergroup_id);
				jsonObject.put("lastlogin_time", lastlogin_time);
				jsonObject.put("register_time", register_time);
				jsonObject.put("gender", gender);
				jsonObject.put("birthday", birthday);
				jsonObject.put("signature", signature);
			} catch (JSONException e) {
				// The keys are literals and the values are ints, longs and strings, so this catch
				// is not expected to fire; the object built so far is returned either way.
				e.printStackTrace();
			}
			return jsonObject;
		}
		public int getUser_id() {
			return user_id;
		}
		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
		public int getGender() {
			return gender;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
		public int getUsergroup_id() {
			return usergroup_id;
		}
		public void setUsergroup_id(int usergroup_id) {
			this.usergroup_id = usergroup_id;
		}
		public String getIdentity_url() {
			return identity_url;
		}
		public void setIdentity_url(String identity_url) {
			this.identity_url = identity_url;
		}
		public int getUser_type() {
			return user_type;
		}
		public void setUser_type(int user_type) {
			this.user_type = user_type;
		}
		public String getUuid() {
			return uuid;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		public String getEasemob_username() {
			return easemob_username;
		}
		public void setEasemob_username(String easemob_username) {
			this.easemob_username = easemob_username;
		}
		public String getEasemob_password() {
			return easemob_password;
		}
		public void setEasemob_password(String easemob_password) {
			this.easemob_password = easemob_password;
		}
		public String getEasemob_nickname() {
			return easemob_nickname;
		}
		public void setEasemob_nickname(String easemob_nickname) {
			this.easemob_nickname = easemob_nickname;
		}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
		public String getQrcode_image() {
			return qrcode_image;
		}

		public void setQrcode_image(String qrcode_image) {
			this.qrcode_image = qrcode_image;
		}

		public int getIdentity_id() {
			return identity_id;
		}

		public void setIdentity_id(int identity_id) {
			this.identity_id = identity_id;
		}

		public long getBirthday() {
			return birthday;
		}

		public void setBirthday(long birthday) {
			this.birthday = birthday;
		}

		public long getRegister_time() {
			return register_time;
		}

		public void setRegister_time(long register_time) {
			this.register_time = register_time;
		}

		public long getLastlogin_time() {
			return lastlogin_time;
		}

		public void setLastlogin_time(long lastlogin_time) {
			this.lastlogin_time = lastlogin_time;
		}

		public String getIdentity_title() {
			return identity_title;
		}

		public void setIdentity_title(String identity_title) {
			this.identity_title = identity_title;
		}

		public String getSkill() {
			return skill;
		}

		public void setSkill(String skill) {
			this.skill = skill;
		}

		public String getTask() {
			return task;
		}

		public void setTask(String task) {
			this.task = task;
		}

		public int getTheme_id() {
			return theme_id;
		}

		public void setTheme_id(int theme_id) {
			this.theme_id = theme_id;
		}

		public String getProfile_completion() {
			return profile_completion;
		}

		public void setProfile_completion(String profile_completion) {
			this.profile_completion = profile_completion;
		}

		public String getProfile_link() {
			return profile_link;
		}

		public void setProfile_link(String profile_link) {
			this.profile_link = profile_link;
		}

		public String getEndorsing_link() {
			return endorsing_link;
		}

		public void setEndorsing_link(String endorsing_link) {
			this.endorsing_link = endorsing_link;
		}

		public String getValues_link() {
			return values_link;
		}

		public void setValues_link(String values_link) {
			this.values_link = values_link;
		}

		public int getChat_access_status() {
			return chat_access_status;
		}

		public void setChat_access_status(int chat_access_status) {
			this.chat_access_status = chat_access_status;
		}

		public String getApp_weixin_openid() {
			return app_weixin_openid;
		}

		public void setApp_weixin_openid(String app_weixin_openid) {
			this.app_weixin_openid = app_weixin_openid;
		}
		
		
	}
	
	/**
	 * Sets user_status and access_token first, then parses "user_info" into the existing info. If
	 * "user_status" is missing, nothing changes. If "user_info" is missing or is not an object,
	 * the status and token are already updated while info keeps its old values. Errors inside
	 * Info.parseData are caught there and never reach this catch.
	 */
	@Override
	public void parseData(JSONObject data) {
		try {
			user_status = data.getInt("user_status");
			access_token = data.getString("access_token");
			info.parseData(data.getJSONObject("user_info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces the same three-key shape that parseData expects, with Info's own object nested
	 * under "user_info".
	 */
	@Override
	public JSONObject getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_status", user_status);
			jsonObject.put("access_token", access_token);
			jsonObject.put("user_info", info.getData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	public int getUser_status() {
		return user_status;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns the live Info instance rather than a copy, so edits made through it change what
	 * getData writes later.
	 */
	public Info getInfo() {
		return info;
	}

	/**
	 * Later calls to parseData fill the instance passed here, because parseData never replaces
	 * info.
	 */
	public void setInfo(Info info) {
		this.info = info;
	}
	
}
