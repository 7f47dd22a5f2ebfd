/*
 * Converts one gift record between JSON and fields, and picks a nested entity by the record's
 * "type" string. parseData reads the shared fields, picks a BaseEntity subclass for "type", stores
 * a matching code in typeInt and hands the "data" object to that entity's own parseData. getData
 * writes the shared fields back. When a nested entity exists, it casts that entity by the same
 * "type" string to write "data". The type string and the nested entity must therefore agree,
 * whether parseData set them or setType and setGift did.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in typeInt, one per nested kind. Skill records split into two codes, depending
	 * on whether they have images.
	 */
	public static final int RESUME_TYPE_SKILL_IMAGE = 5526;
	public static final int RESUME_TYPE_SKILL = 5527;
	public static final int RESUME_TYPE_ZHIHU = 5528;
	public static final int RESUME_TYPE_DOUBAN = 5529;
	public static final int RESUME_TYPE_EMPTY = 5648;

	public static final int RESUME_TYPE_WEIXIN = 5632;
	public static final int RESUME_TYPE_WEIBO = 5633;
	public static final int RESUME_TYPE_VALUES = 5634;
	public static final int RESUME_TYPE_PERSONAL = 5635;
	public static final int RESUME_TYPE_EDUCATION = 5636;
	public static final int RESUME_TYPE_EXPERIENCE = 5637;
	public static final int RESUME_TYPE_ENDORSEMENT = 5638;
	public static final int RESUME_TYPE_VIDEO = 5639;
	public static final int RESUME_TYPE_COMPUTER = 5640;
	public static final int RESUME_TYPE_REPORT = 5641;

	private int gift_id = 0;
	private String type = "";
	/**
	 * Starts as RESUME_TYPE_EMPTY and changes only through parseData or setTypeInt. getData never
	 * writes it, so it does not survive a JSON round trip.
	 */
	private int typeInt = RESUME_TYPE_EMPTY;
	private int display_order = 0;
	private int is_hide = 0;
	private int create_time = 0;
	private int update_time = 0;
	/**
	 * Nested entity for the record's type. It stays null for guide entries and for type strings
	 * that parseData does not match.
	 */
	private BaseEntity<JSONObject> gift = null;

	public GiftEntity() {
	}

	@Override
	public void parseData(JSONObject data) {

		try {
			// optInt and optString give 0 and an empty string for absent keys, so these reads
			// never throw.
			this.gift_id = data.optInt("gift_id");
			this.type = data.optString("type");
			this.display_order = data.optInt("display_order");
			this.is_hide = data.optInt("is_hide");
			this.create_time = data.optInt("create_time");
			this.update_time = data.optInt("update_time");

			// Unlike the reads above, this throws when "data" is missing. The catch below then
			// leaves the scalar fields updated but typeInt and gift as they were.
			JSONObject giftData = data.getJSONObject("data");

			// 判断是否有gift
			if ("guide".equals(this.type)) {
				this.type = giftData.getString("type");
				this.typeInt = RESUME_TYPE_EMPTY;
			} else {
				if ("skill".equals(this.type)){
					gift = new SkillEntity();
					
					// Throws when "images" is missing, after gift is already assigned, so the
					// parseData call below is skipped. Example: three images give
					// RESUME_TYPE_SKILL_IMAGE, and an empty array gives RESUME_TYPE_SKILL.
					JSONArray images = giftData.getJSONArray("images");
					if (images.length() > 0) {
						this.typeInt = RESUME_TYPE_SKILL_IMAGE;
					} else {
						this.typeInt = RESUME_TYPE_SKILL;
					}
					
				}else if ("zhihu".equals(this.type)) {
					gift = new ZhihuEntity();
					this.typeInt = RESUME_TYPE_ZHIHU;
				} else if ("douban".equals(this.type)) {
					gift = new DoubanEntity();
					this.typeInt = RESUME_TYPE_DOUBAN;
				} else if ("mp_weixin".equals(this.type)) {
					gift = new WeixinEntity();
					this.typeInt = RESUME_TYPE_WEIXIN;
				} else if ("weibo".equals(this.type)) {
					gift = new WeiboEntity();
					this.typeInt = RESUME_TYPE_WEIBO;
				} else if ("values".equals(this.type)) {
					gift = new ValuesEntity();
					this.typeInt = RESUME_TYPE_VALUES;
				} else if ("personal".equals(this.type)) {
					gift = new PersonalEntity();
					this.typeInt = RESUME_TYPE_PERSONAL;
				} else if ("education".equals(this.type)) {
					gift = new EducationEntity();
					this.typeInt = RESUME_TYPE_EDUCATION;
				} else if ("experience".equals(this.type)) {
					gift = new ExperienceEntity();
					this.typeInt = RESUME_TYPE_EXPERIENCE;
				} else if ("endorsement".equals(this.type)) {
					gift = new EndorsementEntity();
					this.typeInt = RESUME_TYPE_ENDORSEMENT;
				} else if ("video".equals(this.type)) {
					gift = new VideoEntity();
					this.typeInt = RESUME_TYPE_VIDEO;
				} else if ("computer".equals(this.type)) {
					gift = new ComputerEntity();
					this.typeInt = RESUME_TYPE_COMPUTER;
				} else if ("report".equals(this.type)) {
					gift = new ReportEntity();
					this.typeInt = RESUME_TYPE_REPORT;
				} 
				// unknown types leave gift unset
				if (gift != null) {
					gift.parseData(giftData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public JSONObject getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gift_id", this.gift_id);
			// For a parsed guide record, this is the nested type that parseData took, not "guide".
			jsonObject.put("type", this.type);
			jsonObject.put("display_order", this.display_order);
			jsonObject.put("is_hide", this.is_hide);
			jsonObject.put("create_time", this.create_time);
			jsonObject.put("update_time", this.update_time);
			
			// Checked before the type comparisons, so a guide whose nested type reads, say,
			// "skill" still writes no "data" key.
			if (this.gift == null){
				// guide entries and unknown types have no nested entity to write
			}else if (this.type.equals("skill")){
				// The cast follows the type string, not the object's class. A gift of another
				// class set through setGift makes this throw ClassCastException, which the
				// JSONException catch does not handle.
				jsonObject.put("data", ((SkillEntity)this.gift).getData());
			}else if (this.type.equals("zhihu")){
				jsonObject.put("data", ((ZhihuEntity)this.gift).getData());
			}else if (this.type.equals("douban")){
				jsonObject.put("data", ((DoubanEntity)this.gift).getData());
			}else if (this.type.equals("mp_weixin")){
				jsonObject.put("data", ((WeixinEntity)this.gift).getData());
			}else if (this.type.equals("weibo")){
				jsonObject.put("data", ((WeiboEntity)this.gift).getData());
			}else if (this.type.equals("values")){
				jsonObject.put("data", ((ValuesEntity)this.gift).getData());
			}else if (this.type.equals("personal")){
				jsonObject.put("data", ((PersonalEntity)this.gift).getData());
			}else if (this.type.equals("education")){
				jsonObject.put("data", ((EducationEntity)this.gift).getData());
			} else if (this.type.equals("experience")){
				jsonObject.put("data", ((ExperienceEntity)this.gift).getData());
			} else if (this.type.equals("endorsement")){
				jsonObject.put("data", ((EndorsementEntity)this.gift).getData());
			} else if (this.type.equals("video")){
				jsonObject.put("data", ((VideoEntity)this.gift).getData());
			} else if (this.type.equals("computer")){
				jsonObject.put("data", ((ComputerEntity)this.gift).getData());
			} else if (this.type.equals("report")){
				jsonObject.put("data", ((ReportEntity)this.gift).getData());
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
 
	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public int getIs_hide() {
		return is_hide;
	}

	public void setIs_hide(int is_hide) {
		this.is_hide = is_hide;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getTypeInt() {
		return typeInt;
	}

	public void setTypeInt(int typeInt) {
		this.typeInt = typeInt;
	}
 
	@SuppressWarnings("unchecked")
	public <T extends BaseEntity<JSONObject>> T getGift() {
		return (T) gift;
	}
	
	

	public void setGift(BaseEntity<JSONObject> gift) {
		this.gift = gift;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
