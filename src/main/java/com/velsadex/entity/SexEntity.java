/*
 * Maps a single JSON string to sex: parseData stores it and getData returns it, while selected
 * stays outside the JSON.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

/**
 * 性别选项：名称取自 Utils.Gender。selected 只是界面状态。
 */
public class SexEntity extends BaseEntity<String> {

	private static final long serialVersionUID = 1L;

	private String sex = "";
	private boolean selected = false;

	@Override
	public void parseData(String data) {
		// No check is made, so any string, including null, is stored.
		this.sex = data;
	}

	@Override
	public String getData() {
		return sex;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
