/*
 * Reads and writes four string fields of a JSON object under the same keys, so getData of a parsed
 * object gives back those keys; any other keys in the input are dropped.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息卡片：城市、出生日期、血型和星座，都以文字保存。
 */
public class PersonalEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;

	private String city = "";
	private String birthday = "";
	private String blood_type = "";
	private String constellation = "";

	@Override
	public void parseData(JSONObject data) {
		try {
			// Keys are read in this order and the first missing one throws, leaving that field and
			// the later ones at their previous values. For example, without blood_type, city and
			// birthday update while blood_type and constellation keep their old text.
			city = data.getString("city");
			birthday = data.getString("birthday");
			blood_type = data.getString("blood_type");
			constellation = data.getString("constellation");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		// A new object is built on every call, so changing it does not change this entity.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("city", city);
			jsonObject.put("birthday", birthday);
			jsonObject.put("blood_type", blood_type);
			jsonObject.put("constellation", constellation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
}
