/*
 * Carries no data: parseData ignores its input, and getData returns a new, empty JSONObject on
 * each call.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONObject;

public class ServiceEntity extends BaseEntity<JSONObject>{
	private static final long serialVersionUID = 1L;
	
	@Override
	public void parseData(JSONObject data) {
	}
	
	@Override
	public JSONObject getData() {
		return new JSONObject();
	}
	
}
