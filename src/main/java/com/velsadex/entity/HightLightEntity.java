/*
 * Maps a single JSON string to name: parseData stores it and getData returns the same field, so
 * getName and getData match.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

/**
 * 一条亮点：服务器给的是一个字符串。selected 只是界面状态，不参与读写。
 */
public class HightLightEntity extends BaseEntity<String> {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private boolean selected = false;

	@Override
	public void parseData(String data) {
		// No check is made, so any string, including null, is stored.
		this.name = data;
	}

	@Override
	public String getData() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
