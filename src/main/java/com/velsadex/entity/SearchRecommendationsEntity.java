/*
 * Holds two lists of user summaries (user_id, nickname, avatar) and two string arrays, and
 * converts them to and from an org.json object. parseData walks the "recommendations" and
 * "persons_has_video" arrays, building one nested entity per element through that entity's own
 * parseData. It then copies "hotwords" and "searchrecords" into freshly sized arrays. getData
 * reverses each step under the same keys. The two nested classes have identical fields and code
 * but remain separate types. Each parse appends to the lists but replaces the arrays.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecommendationsEntity extends BaseEntity<JSONObject> {
	private static final long serialVersionUID = 1L;
	/**
	 * Start as zero-length arrays so that getData can loop over them before any parse has run.
	 */
	private String[] hotwords  = new String[0];
	private String[] searchrecords  = new String[0];
	/**
	 * parseData appends to these lists and never clears them, so parsing twice into the same
	 * instance duplicates entries.
	 */
	private List<PersonsHasVideo> personsHasVideos = new ArrayList<PersonsHasVideo>();
	private List<Recommmendation> recommmendations = new ArrayList<Recommmendation>();
	
	/**
	 * One element of "persons_has_video". parseData requires all three keys, in the order user_id,
	 * nickname, avatar.
	 */
	public static class PersonsHasVideo extends BaseEntity<JSONObject> {
		private static final long serialVersionUID = 1L;
		private int user_id = 0;
		private String nickname = "";
		private String avatar = "";
		
		/**
		 * A missing "user_id" leaves all three fields at their defaults, while a missing "avatar"
		 * still sets the first two.
		 */
		@Override
		public void parseData(JSONObject data) {
			try {
				user_id = data.getInt("user_id");
				nickname = data.getString("nickname");
				avatar = data.getString("avatar");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public JSONObject getData() {
			JSONObject jsonObject= new JSONObject();
			try {
				jsonObject.put("nickname", nickname);
				jsonObject.put("user_id", user_id);
				jsonObject.put("avatar", avatar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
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
	/**
	 * One element of "recommendations", with the same three keys and the same parsing rules as
	 * PersonsHasVideo.
	 */
	public static class Recommmendation extends BaseEntity<JSONObject> {
		private static final long serialVersionUID = 1L;
		private int user_id = 0;
		private String nickname = "";
		private String avatar = "";
		
		@Override
		public void parseData(JSONObject data) {
			try {
				user_id = data.getInt("user_id");
				nickname = data.getString("nickname");
				avatar = data.getString("avatar");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public JSONObject getData() {
			JSONObject jsonObject= new JSONObject();
			try {
				jsonObject.put("user_id", user_id);
				jsonObject.put("nickname", nickname);
				jsonObject.put("avatar", avatar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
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
	/**
	 * The four sections are parsed in a fixed order inside one try, so a failure stops everything
	 * after it. For example, if "hotwords" is missing, both lists are filled but hotwords and
	 * searchrecords keep their previous arrays.
	 */
	@Override
	public void parseData(JSONObject data) {
		try {
			JSONArray jsonArray = data.getJSONArray("recommendations");
			for (int i = 0; i < jsonArray.length(); i++) {
				Recommmendation recommmendation = new Recommmendation();
				// Errors inside Recommmendation.parseData are caught there, so a faulty element is
				// still added, holding whatever fields were read before the error. If the element
				// is not an object at all, getJSONObject throws first and the outer catch ends the
				// whole parse.
				recommmendation.parseData(jsonArray.getJSONObject(i));
				recommmendations.add(recommmendation);
			}
			jsonArray = data.getJSONArray("persons_has_video");
			for (int i = 0; i < jsonArray.length(); i++) {
				PersonsHasVideo personsHasVideo = new PersonsHasVideo();
				personsHasVideo.parseData(jsonArray.getJSONObject(i));
				personsHasVideos.add(personsHasVideo);
			}
			jsonArray = data.getJSONArray("hotwords");
			// The array is sized from the JSON length before it is filled. An empty JSON array
			// therefore yields a zero-length String[], never null, and ["a","b"] yields a two-slot
			// array.
			hotwords = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				hotwords[i] = jsonArray.getString(i);
			}
			jsonArray = data.getJSONArray("searchrecords");
			// Replaced only once "searchrecords" is found, so if this key is missing the old array
			// stays in place.
			searchrecords = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				searchrecords[i] = jsonArray.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		// Recommendations and persons with video go out as nested objects, hotwords and
		// searchrecords as plain string arrays, under the keys parseData reads.
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			// Each element is serialised through its own getData, so the nested objects carry the
			// same three keys that Recommmendation.parseData reads.
			for (int i = 0; i < recommmendations. size(); i++) {
				jsonArray.put(recommmendations.get(i).getData());
			}
			jsonObject.put("recommendations", jsonArray);
			jsonArray = new JSONArray();
			for (int i = 0; i < personsHasVideos.size(); i++) {
				jsonArray.put(personsHasVideos.get(i).getData());
			}
			jsonObject.put("persons_has_video", jsonArray);
			jsonArray = new JSONArray();
			for (int i = 0; i < hotwords.length; i++) {
				jsonArray.put(hotwords[i]);
			}
			jsonObject.put("hotwords", jsonArray);
			jsonArray = new JSONArray();
			for (int i = 0; i < searchrecords.length; i++) {
				jsonArray.put(searchrecords[i]);
			}
			jsonObject.put("searchrecords", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in the next
	 * getData.
	 */
	public String[] getHotwords() {
		return hotwords;
	}
	public void setHotwords(String[] hotwords) {
		this.hotwords = hotwords;
	}
	public String[] getSearchrecords() {
		return searchrecords;
	}
	public void setSearchrecords(String[] searchrecords) {
		this.searchrecords = searchrecords;
	}
	/**
	 * Returns the live list, so adding to it or removing from it changes what getData writes.
	 */
	public List<PersonsHasVideo> getPersonsHasVideos() {
		return personsHasVideos;
	}
	public void setPersonsHasVideos(List<PersonsHasVideo> personsHasVideos) {
		this.personsHasVideos = personsHasVideos;
	}
	public List<Recommmendation> getRecommmendations() {
		return recommmendations;
	}

	public void setRecommmendations(List<Recommmendation> recommmendations) {
		this.recommmendations = recommmendations;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
