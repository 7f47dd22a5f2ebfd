/*
 * Plain serializable holder with no JSON mapping; name stays empty and imgSrc 0 until set.
 */
package com.velsadex.entity;

import java.io.Serializable;

/**
 * 添加卡片列表的一项：卡片名称和图标资源，只在本地构造。
 */
public class AddGiftEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name = "";
	private int imgSrc = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(int imgSrc) {
		this.imgSrc = imgSrc;
	}
}
