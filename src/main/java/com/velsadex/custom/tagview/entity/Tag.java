package com.velsadex.custom.tagview.entity;

/**
 * TagCloudLinkView 中的一个标签。
 */
public class Tag {

	private final String text;

	/**
	 * @param id 标签的序号（显示时 TagCloudLinkView 自己按位置编号，这里不另存）
	 */
	public Tag(int id, String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
