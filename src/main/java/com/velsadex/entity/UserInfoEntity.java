/*
 * Holds one user's profile and converts it to and from an org.json object. parseData first copies
 * forty scalar keys into fields. It then fills the album cover detail and four lists (album,
 * gifts, recommended gift cards, highlights) by handing each JSON element to a new child entity.
 * getData writes back the same set of keys and builds each array from the children's own getData
 * output. Every scalar field starts at 0, 0l or an empty string and every list starts empty. A
 * JSONException stops parsing at the failing key and is only printed, leaving the later fields as
 * they were.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;

	private int user_id = 0;

	private String mobile = "";

	private String avatar = "";

	private String qrcode_image = "";

	private String nickname = "";

	private String signature = "";

	/**
	 * birthday, register_time and lastlogin_time are read with getLong and written back as longs;
	 * nothing here converts their units.
	 */
	private long birthday = 0l;

	private int gender = 0;

	private long register_time = 0l;

	private long lastlogin_time = 0l;

	private int usergroup_id = 0;

	private int identity_id = 0;

	private String identity_url = "";

	private int user_type = 0;

	private String uuid = "";

	private int album_style = 0;

	private String album_cover_image = "";

	private String skill = "";

	private String task = "";

	private int useful_count = 0;

	private int deal_count = 0;

	private int service_count = 0;

	private int endorsement_count = 0;

	private int theme_id = 0;

	private String profile_completion = "";

	private String profile_link = "";

	private String endorsing_link = "";

	private String values_link = "";

	private String easemob_username = "";

	private String easemob_password = "";

	private String easemob_nickname = "";

	private String user_last_longitude = "";

	private String user_last_latitude = "";

	private String user_last_geohash = "";

	private String identity_title = "";

	private int chat_access_status = 0;

	private String app_weixin_openid = "";

	/**
	 * Kept as the raw int the JSON carries, like useful_avaliable and message_avaliable; no
	 * mapping to a boolean is done here.
	 */
	private int has_video_card = 0;

	private int useful_avaliable = 0;

	private int message_avaliable = 0;

	/**
	 * Created up front so parseData can fill it in place. getData then has an object to serialize
	 * even when "album_cover_detail" was null or absent.
	 */
	private AlbumCoverDetailEntity albumCoverDetailEntity = new AlbumCoverDetailEntity();

	/**
	 * The four lists start empty, and parseData only appends to them; it does not clear them
	 * first.
	 */
	private List<GiftEntity> giftEntities = new ArrayList<GiftEntity>();

	private List<AlbumEntity> albumEntities = new ArrayList<AlbumEntity>();

	private List<HightLightEntity> hightLightEntities = new ArrayList<HightLightEntity>();

	private List<RecommentGiftEntity> recommentGiftEntities = new ArrayList<RecommentGiftEntity>();

	@Override
	public void parseData(JSONObject jsonObject) {

		// Scalars are read before the nested parts. One missing or unconvertible scalar key, say
		// "message_avaliable", ends the call there and leaves album_cover_detail and all four
		// lists untouched.
		try {
			user_last_longitude = jsonObject.getString("user_last_longitude");
			user_last_latitude = jsonObject.getString("user_last_latitude");
			user_last_geohash = jsonObject.getString("user_last_geohash");
			identity_title = jsonObject.getString("identity_title");
			chat_access_status = jsonObject.getInt("chat_access_status");
			app_weixin_openid = jsonObject.getString("app_weixin_openid");
			has_video_card = jsonObject.getInt("has_video_card");
			user_id = jsonObject.getInt("user_id");
			mobile = jsonObject.getString("mobile");
			avatar = jsonObject.getString("avatar");
			qrcode_image = jsonObject.getString("qrcode_image");
			profile_completion = jsonObject.getString("profile_completion");
			nickname = jsonObject.getString("nickname");
			signature = jsonObject.getString("signature");
			// getLong matches the long fields, so values outside the int range are kept whole.
			birthday = jsonObject.getLong("birthday");
			gender = jsonObject.getInt("gender");
			register_time = jsonObject.getLong("register_time");
			lastlogin_time = jsonObject.getLong("lastlogin_time");
			usergroup_id = jsonObject.getInt("usergroup_id");
			identity_id = jsonObject.getInt("identity_id");
			identity_url = jsonObject.getString("identity_url");
			user_type = jsonObject.getInt("user_type");
			uuid = jsonObject.getString("uuid");

			album_style = jsonObject.getInt("album_style");
			album_cover_image = jsonObject.getString("album_cover_image");
			skill = jsonObject.getString("skill");
			task = jsonObject.getString("task");
			useful_count = jsonObject.getInt("useful_count");
			deal_count = jsonObject.getInt("deal_count");
			service_count = jsonObject.getInt("service_count");
			endorsement_count = jsonObject.getInt("endorsement_count");
			theme_id = jsonObject.getInt("theme_id");
			profile_link = jsonObject.getString("profile_link");
			endorsing_link = jsonObject.getString("endorsing_link");
			values_link = jsonObject.getString("values_link");
			easemob_username = jsonObject.getString("easemob_username");
			easemob_password = jsonObject.getString("easemob_password");
			easemob_nickname = jsonObject.getString("easemob_nickname");
			useful_avaliable = jsonObject.getInt("useful_avaliable");
			message_avaliable = jsonObject.getInt("message_avaliable");

			// isNull is true both for a missing key and for a JSON null. Either case skips the
			// detail and keeps the current albumCoverDetailEntity; any other value must be an
			// object, or getJSONObject throws.
			if (!jsonObject.isNull("album_cover_detail")) {

				albumCoverDetailEntity.parseData(jsonObject
						.getJSONObject("album_cover_detail"));

			}

			// Unlike album_cover_detail, the four arrays must be present: a missing "album" throws
			// and stops parsing before gifts, recommend_gift_cards and highlights. Items are
			// appended to the existing list, so parsing twice into one instance duplicates them.
			// For example, JSON with two albums parsed twice leaves four AlbumEntity items.
			JSONArray albumJsonArray = jsonObject.getJSONArray("album");

			for (int i = 0; i < albumJsonArray.length(); i++) {

				AlbumEntity albumEntity = new AlbumEntity();

				albumEntity.parseData(albumJsonArray.getJSONObject(i));

				albumEntities.add(albumEntity);

			}

			JSONArray giftJsonArray = jsonObject.getJSONArray("gifts");

			for (int i = 0; i < giftJsonArray.length(); i++) {

				GiftEntity giftEntity = new GiftEntity();

				giftEntity.parseData(giftJsonArray.getJSONObject(i));

				giftEntities.add(giftEntity);

			}

			// Read from the "recommend_gift_cards" key into recommentGiftEntities; getData writes
			// it back under the same key.
			JSONArray recommentGiftJsonArray = jsonObject
					.getJSONArray("recommend_gift_cards");

			for (int i = 0; i < recommentGiftJsonArray.length(); i++) {

				RecommentGiftEntity recommentGiftEntity = new RecommentGiftEntity();

				recommentGiftEntity.parseData(recommentGiftJsonArray
						.getJSONObject(i));

				recommentGiftEntities.add(recommentGiftEntity);

			}

			JSONArray hightLightJsonArray = jsonObject
					.getJSONArray("highlights");

			for (int i = 0; i < hightLightJsonArray.length(); i++) {

				HightLightEntity hightLightEntity = new HightLightEntity();

				// Highlight elements are read with getString(i), not as objects like the other
				// three arrays, and each string is handed to HightLightEntity.parseData.
				hightLightEntity.parseData(hightLightJsonArray.getString(i));

				hightLightEntities.add(hightLightEntity);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

	}

	@Override
	public JSONObject getData() {

		// A new object is built from the current field values on each call. It carries the same
		// forty-five keys parseData reads, written in a different order, so a failing put leaves
		// out the keys after it.
		JSONObject data = new JSONObject();

		try {

			data.put("user_last_longitude", user_last_longitude);
			
			data.put("user_last_latitude", user_last_latitude);
			
			data.put("user_last_geohash", user_last_geohash);
			
			data.put("identity_title", identity_title);
			
			data.put("chat_access_status", chat_access_status);
			
			data.put("app_weixin_openid", app_weixin_openid);
			
			data.put("has_video_card", has_video_card);
			
			data.put("user_id", user_id);
			data.put("mobile", mobile);
			data.put("avatar", avatar);
			data.put("qrcode_image", qrcode_image);
			data.put("profile_completion", profile_completion);
			data.put("nickname", nickname);
			data.put("easemob_nickname", easemob_nickname);
			
			data.put("easemob_password", easemob_password);
			
			data.put("easemob_username", easemob_username);
			
			data.put("values_link", values_link);
			data.put("endorsing_link", endorsing_link);
			data.put("profile_link", profile_link);
			data.put("theme_id", theme_id);
			data.put("endorsement_count", endorsement_count);
			data.put("service_count", service_count);
			data.put("deal_count", deal_count);
			data.put("useful_count", useful_count);
			data.put("task", task);
			data.put("skill", skill);
			data.put("album_cover_image", album_cover_image);
			data.put("album_style", album_style);
			data.put("uuid", uuid);

			data.put("user_type", user_type);
			data.put("identity_url", identity_url);
			data.put("identity_id", identity_id);
			data.put("usergroup_id", usergroup_id);
			data.put("lastlogin_time", lastlogin_time);
			data.put("register_time", register_time);
			data.put("gender", gender);
			data.put("birthday", birthday);
			data.put("signature", signature);
			
			data.put("useful_avaliable", useful_avaliable);
			
			data.put("message_avaliable", message_avaliable);
			
			// This key is written even when parseData skipped it; the default or previously held
			// albumCoverDetailEntity is serialized instead.
			data.put("album_cover_detail", albumCoverDetailEntity.getData());
		
			// Each array is rebuilt in list order from the children's getData. An empty list gives
			// an empty array under the key rather than leaving the key out.
			JSONArray albumJsonArray=new JSONArray();
			
			for(int i=0;i<albumEntities.size();i++){
				
				albumJsonArray.put(albumEntities.get(i).getData());
				
			}
			
			data.put("album", albumJsonArray);
			
			JSONArray giftJsonArray=new JSONArray();
			
			for(int i=0;i<giftEntities.size();i++){
				
				giftJsonArray.put(giftEntities.get(i).getData());
				
			}
			
			data.put("gifts", giftJsonArray);
			
			JSONArray recommentGiftJsonArray=new JSONArray();
			
			for(int i=0;i<recommentGiftEntities.size();i++){
				
				recommentGiftJsonArray.put(recommentGiftEntities.get(i).getData());
				
			}
			
			data.put("recommend_gift_cards", recommentGiftJsonArray);
			
			JSONArray hightLightJsonArray=new JSONArray();
			
			for(int i=0;i<hightLightEntities.size();i++){
				
				// Each element is whatever HightLightEntity.getData returns; parseData reads these
				// elements back with getString(i).
				hightLightJsonArray.put(hightLightEntities.get(i).getData());
				
			}
			
			data.put("highlights", hightLightJsonArray);
			
		} catch (JSONException e) {

			e.printStackTrace();

		}

		return data;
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

	public String getQrcode_image() {
		return qrcode_image;
	}

	public void setQrcode_image(String qrcode_image) {
		this.qrcode_image = qrcode_image;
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

	public int getUsergroup_id() {
		return usergroup_id;
	}

	public void setUsergroup_id(int usergroup_id) {
		this.usergroup_id = usergroup_id;
	}

	public int getIdentity_id() {
		return identity_id;
	}

	public void setIdentity_id(int identity_id) {
		this.identity_id = identity_id;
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

	public int getAlbum_style() {
		return album_style;
	}

	public void setAlbum_style(int album_style) {
		this.album_style = album_style;
	}

	public String getAlbum_cover_image() {
		return album_cover_image;
	}

	public void setAlbum_cover_image(String album_cover_image) {
		this.album_cover_image = album_cover_image;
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

	public int getUseful_count() {
		return useful_count;
	}

	public void setUseful_count(int useful_count) {
		this.useful_count = useful_count;
	}

	public int getDeal_count() {
		return deal_count;
	}

	public void setDeal_count(int deal_count) {
		this.deal_count = deal_count;
	}

	public int getService_count() {
		return service_count;
	}

	public void setService_count(int service_count) {
		this.service_count = service_count;
	}

	public int getEndorsement_count() {
		return endorsement_count;
	}

	public void setEndorsement_count(int endorsement_count) {
		this.endorsement_count = endorsement_count;
	}

	public int getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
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

	public String getProfile_completion() {
		return profile_completion;
	}

	public void setProfile_completion(String profile_completion) {
		this.profile_completion = profile_completion;
	}

	public String getUser_last_longitude() {
		return user_last_longitude;
	}

	public void setUser_last_longitude(String user_last_longitude) {
		this.user_last_longitude = user_last_longitude;
	}

	public String getUser_last_latitude() {
		return user_last_latitude;
	}

	public void setUser_last_latitude(String user_last_latitude) {
		this.user_last_latitude = user_last_latitude;
	}

	public String getUser_last_geohash() {
		return user_last_geohash;
	}

	public void setUser_last_geohash(String user_last_geohash) {
		this.user_last_geohash = user_last_geohash;
	}

	public String getIdentity_title() {
		return identity_title;
	}

	public void setIdentity_title(String identity_title) {
		this.identity_title = identity_title;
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

	public int getHas_video_card() {
		return has_video_card;
	}

	public void setHas_video_card(int has_video_card) {
		this.has_video_card = has_video_card;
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

	public int getUseful_avaliable() {
		return useful_avaliable;
	}

	public void setUseful_avaliable(int useful_avaliable) {
		this.useful_avaliable = useful_avaliable;
	}

	public int getMessage_avaliable() {
		return message_avaliable;
	}

	public void setMessage_avaliable(int message_avaliable) {
		this.message_avaliable = message_avaliable;
	}

	/**
	 * Returns the held object itself, so changes to it appear in the next getData output.
	 */
	public AlbumCoverDetailEntity getAlbumCoverDetailEntity() {
		return albumCoverDetailEntity;
	}

	/**
	 * A later parseData fills the object set here, not the one it replaced.
	 */
	public void setAlbumCoverDetailEntity(
			AlbumCoverDetailEntity albumCoverDetailEntity) {
		this.albumCoverDetailEntity = albumCoverDetailEntity;
	}

	/**
	 * Returns the live list, so items added or removed through it change the next getData output
	 * and its array order.
	 */
	public List<GiftEntity> getGiftEntities() {
		return giftEntities;
	}

	/**
	 * parseData appends into whichever list is set here or through the other list setters. A list
	 * passed in grows when the entity is parsed afterwards and is shared with the caller.
	 */
	public void setGiftEntities(List<GiftEntity> giftEntities) {
		this.giftEntities = giftEntities;
	}

	public List<RecommentGiftEntity> getRecommentGiftEntities() {
		return recommentGiftEntities;
	}

	public void setRecommentGiftEntities(
			List<RecommentGiftEntity> recommentGiftEntities) {
		this.recommentGiftEntities = recommentGiftEntities;
	}

	public List<AlbumEntity> getAlbumEntities() {
		return albumEntities;
	}

	public void setAlbumEntities(List<AlbumEntity> albumEntities) {
		this.albumEntities = albumEntities;
	}

	public List<HightLightEntity> getHightLightEntities() {
		return hightLightEntities;
	}

	public void setHightLightEntities(List<HightLightEntity> hightLightEntities) {
		this.hightLightEntities = hightLightEntities;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
