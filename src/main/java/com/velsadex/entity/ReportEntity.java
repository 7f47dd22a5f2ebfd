/*
 * Maps a report item to and from an org.json object under matching keys. The item holds media id,
 * name and two image URLs, plus subject, summary, thumbnail, link, a long report_date and a
 * default image URL. parseData mixes lenient and strict reads, while getData writes every field
 * back.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEntity extends BaseEntity<JSONObject> {
	private static final long serialVersionUID = 1L;
	private int media_id = 0;
	private String media_name = "";
	private String media_image_url = "";
	private String media_image_on_url = "";
	private String subject = "";
	private String summary = "";
	private String thumb_image_url = "";
	private String link = "";
	private long report_date = 0;
	private String default_image_url ="";

	/**
	 * The four media fields and link use the opt readers, which give 0 or an empty string when the
	 * key is absent. subject, summary, thumb_image_url, report_date and default_image_url use
	 * throwing getters. Because reads run in order, a missing "thumb_image_url" stops the parse
	 * before link, report_date and default_image_url are read. In that case link keeps its old
	 * value even though it is optional.
	 */
	@Override
	public void parseData(JSONObject data) {
		try {
			media_id =  data.optInt("media_id");
			media_name = data.optString("media_name");
			media_image_url = data.optString("media_image_url");
			media_image_on_url = data.optString("media_image_on_url");
			subject = data.getString("subject");
			summary = data.getString("summary");
			thumb_image_url = data.getString("thumb_image_url");
			link = data.optString("link");
			report_date = data.getLong("report_date");
			default_image_url = data.getString("default_image_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes all ten fields, so a parsed item comes back out with every key, including those that
	 * were absent on input and defaulted to 0 or an empty string.
	 */
	@Override
	public JSONObject getData() {
		JSONObject jsonObject= new JSONObject();
		try {
			jsonObject.put("media_id", media_id);
			jsonObject.put("media_name", media_name);
			jsonObject.put("media_image_url", media_image_url);
			jsonObject.put("media_image_on_url", media_image_on_url);
			jsonObject.put("subject", subject);
			jsonObject.put("summary", summary);
			jsonObject.put("thumb_image_url", thumb_image_url);
			jsonObject.put("link", link);
			jsonObject.put("report_date", report_date);
			jsonObject.put("default_image_url", default_image_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	
	public int getMedia_id() {
		return media_id;
	}

	public void setMedia_id(int media_id) {
		this.media_id = media_id;
	}

	public String getMedia_name() {
		return media_name;
	}


	public void setMedia_name(String media_name) {
		this.media_name = media_name;
	}


	public String getMedia_image_url() {
		return media_image_url;
	}


	public void setMedia_image_url(String media_image_url) {
		this.media_image_url = media_image_url;
	}


	public String getMedia_image_on_url() {
		return media_image_on_url;
	}


	public void setMedia_image_on_url(String media_image_on_url) {
		this.media_image_on_url = media_image_on_url;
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
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public long getReport_date() {
		return report_date;
	}
	public void setReport_date(long report_date) {
		this.report_date = report_date;
	}

	public String getDefault_image_url() {
		return default_image_url;
	}

	public void setDefault_image_url(String default_image_url) {
		this.default_image_url = default_image_url;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
