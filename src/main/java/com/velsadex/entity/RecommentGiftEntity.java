/*
 * Converts a record made of a string key and two int flags, is_chosen and is_complete, to and from
 * an org.json object under the same three keys.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommentGiftEntity extends BaseEntity<JSONObject> {
	private static final long serialVersionUID = 1L;
	private String key = "";
	private int is_chosen = 0;
	private int is_complete = 0;
	
	/**
	 * All three keys are read with throwing getters in order. If "key" is missing, both flags stay
	 * unchanged, and the exception is only printed.
	 */
	@Override
	public void parseData(JSONObject data) {
		try {
			key = data.getString("key");
			is_chosen = data.getInt("is_chosen");
			is_complete = data.getInt("is_complete");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public JSONObject getData() {
		JSONObject jsonObject= new JSONObject();
		try {
			jsonObject.put("key", key);
			jsonObject.put("is_chosen", is_chosen);
			jsonObject.put("is_complete", is_complete);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public int getIs_chosen() {
		return is_chosen;
	}
	public void setIs_chosen(int is_chosen) {
		this.is_chosen = is_chosen;
	}
	public int getIs_complete() {
		return is_complete;
	}
	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
}
