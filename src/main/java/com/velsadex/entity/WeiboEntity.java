/*
 * Maps a user profile with its posts and followers to and from org.json objects. parseData reads
 * keys from a JSONObject into fields and hands each element of the statuses and followers arrays
 * to a fresh nested Status or Follower. getData builds a new JSONObject from the same keys,
 * calling each nested entity's getData in list order. The constructor gives every field an empty
 * string, zero or empty list so getters return non-null values before any parse, and JSON errors
 * are printed and swallowed, so callers get no signal that a parse stopped partway.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: WeiboEntity
 * @Description: 微博分享实体
 */
public class WeiboEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String screen_name;
	private String avatar;
	private String homepage;
	private int followers_count;
	/**
	 * Filled by parseData in array order; the getter returns this same list, so changes made
	 * through it show up in the next getData.
	 */
	private List<Status> statuses;
	private List<Follower> followers;

	public WeiboEntity() {
		uid = "";
		screen_name = "";
		avatar = "";
		homepage = "";
		followers_count = 0;
		statuses = new ArrayList<Status>();
		followers = new ArrayList<Follower>();

	}

	@Override
	public void parseData(JSONObject jsonObject) {
		// Keys are read in this order and the first missing or mistyped key throws JSONException,
		// ending the parse there: if "followers" is absent, the profile fields and statuses are
		// already set while followers keeps its old contents.
		try {
			uid = jsonObject.getString("uid");
			screen_name = jsonObject.getString("screen_name");
			avatar = jsonObject.getString("avatar");
			homepage = jsonObject.getString("homepage");
			followers_count = jsonObject.getInt("followers_count");
			JSONArray statusArray = jsonObject.getJSONArray("statuses");
			// Entries are appended to what the list already holds: a two-element array on a fresh
			// entity gives statuses a size of two, and a second parseData call on the same
			// instance gives four.
			for (int i = 0; i < statusArray.length(); i++) {
				Status status = new Status();
				// Status.parseData catches its own errors, so a partly filled Status is still
				// added here and the loop goes on.
				status.parseData(statusArray.getJSONObject(i));
				statuses.add(status);
			}
			JSONArray followerArray = jsonObject.getJSONArray("followers");
			for (int i = 0; i < followerArray.length(); i++) {
				Follower follower = new Follower();
				follower.parseData(followerArray.getJSONObject(i));
				followers.add(follower);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject getData() {
		// A fresh object is built on each call; a field set to null through its setter leaves its
		// key out, since org.json's put removes a key given a null value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("screen_name", screen_name);
			jsonObject.put("avatar", avatar);
			jsonObject.put("homepage", homepage);
			jsonObject.put("followers_count", followers_count);
			JSONArray array = new JSONArray();
			// Arrays keep list order, so parsing this output rebuilds the lists in the same order.
			for (int i = 0; i < statuses.size(); i++) {
				array.put(statuses.get(i).getData());
			}
			jsonObject.put("statuses", array);
			JSONArray follersArray = new JSONArray();
			for (int i = 0; i < followers.size(); i++) {
				follersArray.put(followers.get(i).getData());
			}
			jsonObject.put("followers", follersArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public int getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}

	public List<Status> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<Status> statuses) {
		this.statuses = statuses;
	}

	public List<Follower> getFollowers() {
		return followers;
	}

	public void setFollowers(List<Follower> followers) {
		this.followers = followers;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static class Status extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;
		private String text;
		private int reposts_count;
		private String link;
		private String thumb_image_url;
		/**
		 * Only held in memory: neither parseData nor getData touches it, so it is false on any
		 * Status built from JSON.
		 */
		private boolean selected;

		public Status() {
			selected=false;
			text = "";
			reposts_count = 0;
			link = "";
			thumb_image_url = "";
		}

		@Override
		public void parseData(JSONObject jsonObject) {
			// Stops at the first missing or mistyped key; without "link", text and reposts_count
			// are set while link and thumb_image_url keep their old values, empty on a fresh
			// Status.
			try {
				text=jsonObject.getString("text");
				reposts_count=jsonObject.getInt("reposts_count");
				link=jsonObject.getString("link");
				thumb_image_url=jsonObject.getString("thumb_image_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("text", text);
				jsonObject.put("reposts_count", reposts_count);
				jsonObject.put("link", link);
				jsonObject.put("thumb_image_url", thumb_image_url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getReposts_count() {
			return reposts_count;
		}

		public void setReposts_count(int reposts_count) {
			this.reposts_count = reposts_count;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getThumb_image_url() {
			return thumb_image_url;
		}

		public void setThumb_image_url(String thumb_image_url) {
			this.thumb_image_url = thumb_image_url;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
	};

	public static class Follower extends BaseEntity<JSONObject> {

		private static final long serialVersionUID = 1L;
		private String screen_name;
		private int followers_count;
		private String avatar;
		/**
		 * Like Status.selected, never read from or written to JSON.
		 */
		private boolean selected;
		public Follower() {
			selected=false;
			screen_name = "";
			followers_count = 0;
			avatar = "";
		}

		@Override
		public void parseData(JSONObject jsonObject) {
			// Same stop-at-first-failure rule as Status: a missing "followers_count" leaves
			// screen_name set and avatar unchanged.
			try {
				screen_name = jsonObject.getString("screen_name");
				followers_count=jsonObject.getInt("followers_count");
				avatar = jsonObject.getString("avatar");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("screen_name", screen_name);
				jsonObject.put("followers_count", followers_count);
				jsonObject.put("avatar", avatar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getScreen_name() {
			return screen_name;
		}

		public void setScreen_name(String screen_name) {
			this.screen_name = screen_name;
		}

		public int getFollowers_count() {
			return followers_count;
		}

		public void setFollowers_count(int followers_count) {
			this.followers_count = followers_count;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}

}
