/*
 * Maps a skill card to and from JSON. parseData reads the three strings, then each element of
 * images through UploadResult's parser, then the nested article. getData writes the same keys
 * back, with images as an array of id/url objects and article as its own object. Local-only state
 * such as an image's filePatch never reaches the JSON, and getImages shares the list with callers
 * by reference.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKILL 卡片：技能名称、简述、链接、最多三张图片，以及服务器按链接取回的文章摘要。
 */
public class SkillEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;

	private String ability = "";
	private String detail = "";
	private String link = "";
	/**
	 * Starts empty and is never null; the editor adds, replaces and removes entries in place.
	 */
	private List<SkillEntity.Image> images = new ArrayList<SkillEntity.Image>();
	/**
	 * Never null, so the cards can read its fields without a check.
	 */
	private SkillEntity.Article article = new SkillEntity.Article();

	@Override
	public void parseData(JSONObject data) {
		try {
			// The first missing key among ability, detail, link, images and article stops the
			// rest: without link, ability and detail are set but images and article stay as they
			// were.
			ability = data.getString("ability");
			detail = data.getString("detail");
			link = data.getString("link");
			JSONArray jsonArray = data.getJSONArray("images");
			// Parsed images are appended to the list already held; a failure at element n keeps
			// elements 0 to n-1 and skips article.
			for (int i = 0; i < jsonArray.length(); i++) {
				SkillEntity.Image image = new SkillEntity.Image();
				image.parseData(jsonArray.getJSONObject(i));
				images.add(image);
			}
			// Errors inside the article are caught by Article itself, so here only a missing or
			// non-object article throws.
			article.parseData(data.getJSONObject("article"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ability", ability);
			jsonObject.put("detail", detail);
			jsonObject.put("link", link);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				// Each image contributes only id and url; filePatch and originPath are left out.
				jsonArray.put(images.get(i).getData());
			}
			jsonObject.put("images", jsonArray);
			jsonObject.put("article", article.getData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getAbility() {
		return ability;
	}

	public void setAbility(String ability) {
		this.ability = ability;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<SkillEntity.Image> getImages() {
		return images;
	}

	public void setImages(List<SkillEntity.Image> images) {
		// Replaces the list by reference; getData later iterates whatever list is set here.
		this.images = images;
	}

	public SkillEntity.Article getArticle() {
		return article;
	}

	public void setArticle(SkillEntity.Article article) {
		this.article = article;
	}

	/**
	 * 一张图片：上传后的 id 和地址(即上传结果)。filePatch 是尚未上传的本地文件，不进 JSON。
	 */
	public static class Image extends UploadResult {

		private static final long serialVersionUID = 1L;

		private String filePatch = "";

		public String getFilePatch() {
			return filePatch;
		}

		public void setFilePatch(String filePatch) {
			this.filePatch = filePatch;
		}
	}

	/**
	 * 链接指向的文章：标题、摘要、缩略图、默认图和发布时间(秒)。
	 */
	public static class Article extends BaseEntity<JSONObject> {

		private static final long serialVersionUID = 1L;

		private String subject = "";
		private String summary = "";
		private String thumb_image_url = "";
		private String default_image_url = "";
		/**
		 * Stays 0 when any earlier key is missing, since dateline is read last.
		 */
		private long dateline = 0;

		@Override
		public void parseData(JSONObject data) {
			try {
				// Read in order, and a missing key stops the rest, so a missing subject leaves all
				// five fields unchanged.
				subject = data.getString("subject");
				summary = data.getString("summary");
				thumb_image_url = data.getString("thumb_image_url");
				default_image_url = data.getString("default_image_url");
				dateline = data.getLong("dateline");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("subject", subject);
				jsonObject.put("summary", summary);
				jsonObject.put("thumb_image_url", thumb_image_url);
				jsonObject.put("default_image_url", default_image_url);
				jsonObject.put("dateline", dateline);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getThumb_image_url() {
			return thumb_image_url;
		}

		public void setThumb_image_url(String thumb_image_url) {
			this.thumb_image_url = thumb_image_url;
		}

		public String getDefault_image_url() {
			return default_image_url;
		}

		public void setDefault_image_url(String default_image_url) {
			this.default_image_url = default_image_url;
		}

		public long getDateline() {
			return dateline;
		}

		public void setDateline(long dateline) {
			this.dateline = dateline;
		}
	}
}
