/*
 * Maps two page counters and one nested article to and from org.json objects. parseData reads the
 * two counts and then passes the "article" object to the Article created in the constructor, while
 * getData writes the same three keys into a new JSONObject. Parse errors are printed and
 * swallowed.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: WeixinEntity
 * @Description: 微信分享实体
 */
public class WeixinEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;
	private int followers_count;
	private int pageview_count;
	/**
	 * Created in the constructor; parseData fills this instance in place rather than replacing it,
	 * so a reference taken earlier through getArticle sees the parsed values.
	 */
	private Article article;
	public WeixinEntity() {
		followers_count=0;
		pageview_count=0;
		article=new Article();
	}
	
	@Override
	public void parseData(JSONObject jsonObject) {
		// A missing count key stops the parse before the article is read; if "article" is present
		// but lacks "summary", link and subject still change inside Article.parseData.
		try {
			followers_count=jsonObject.getInt("followers_count");
			pageview_count=jsonObject.getInt("pageview_count");
			article.parseData(jsonObject.getJSONObject("article"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public JSONObject getData() {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("followers_count", followers_count);
			jsonObject.put("pageview_count", pageview_count);
			jsonObject.put("article", article.getData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public int getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}

	public int getPageview_count() {
		return pageview_count;
	}

	public void setPageview_count(int pageview_count) {
		this.pageview_count = pageview_count;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static class Article extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;
		private String link;
		private String subject;
		private String summary;
		public Article() {
			link="";
			subject="";
			summary="";
		}
		@Override
		public void parseData(JSONObject jsonObject) {
			// Read in order; a failing key leaves it and the fields after it as they were.
			try {
				link=jsonObject.getString("link");
				subject=jsonObject.getString("subject");
				summary=jsonObject.getString("summary");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public JSONObject getData() {
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("link", link);
				jsonObject.put("subject", subject);
				jsonObject.put("summary", summary);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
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
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
	};

}
