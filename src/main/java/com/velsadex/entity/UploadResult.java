/*
 * Maps one uploaded resource to the JSON pair id and url. parseData fills id and then url, and
 * getData writes the same two keys; SkillEntity.Image reuses both by extending this class.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个上传文件的结果：服务器给的资源 id 和地址。originPath 只在本地记录上传的文件，不进 JSON。
 */
public class UploadResult extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;

	private int id = 0;
	private String url = "";
	private String originPath = "";

	@Override
	public void parseData(JSONObject data) {
		try {
			// getInt throws when id is missing or not numeric, so url is then left unchanged too.
			id = data.getInt("id");
			url = data.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// originPath is not written, so it does not survive a round trip through JSON.
			jsonObject.put("id", id);
			jsonObject.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}
}
