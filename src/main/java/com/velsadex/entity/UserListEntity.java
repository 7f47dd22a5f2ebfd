/*
 * Maps a JSON object holding a latitude, a longitude and a "results" array of user records to and
 * from Java fields, through the BaseEntity parseData/getData pair. The outer class reads its two
 * strings and then builds one nested Result per array element. Each Result reads its own flat
 * fields, an AlbumCoverDetailEntity and a list of EndorsementEntity objects. getData walks the
 * same structure in reverse, so its output can be passed back to parseData. Any JSONException is
 * printed and swallowed, and whatever was assigned before the failing key stays in place.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListEntity extends BaseEntity<JSONObject>
{

	private static final long	serialVersionUID	= 1L;
	private String				latitude			= "";
	private String				longitude			= "";
	/**
	 * Starts as an empty list, so getResults returns a list even before parseData runs; parseData
	 * adds to this list rather than replacing it.
	 */
	private List<Result>		results				= new ArrayList<UserListEntity.Result>();

	/**
	 * Reads latitude, then longitude, then results; a missing key or a value of the wrong type
	 * throws JSONException, which stops parsing at that key. For example, input with latitude but
	 * no longitude updates latitude, leaves longitude unchanged and leaves results untouched.
	 */
	@Override
	public void parseData(JSONObject data)
	{
		try
		{
			latitude = data.getString("latitude");
			longitude = data.getString("longitude");
			JSONArray jsonArray = data.getJSONArray("results");
			// Result.parseData catches its own exceptions, so a malformed element is still added
			// with whatever fields it managed to read; only getJSONObject(i) failing on a
			// non-object element ends this loop. Calling parseData twice on the same instance
			// keeps the earlier entries, followed by the new ones.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				Result result = new Result();
				result.parseData(jsonArray.getJSONObject(i));
				results.add(result);
			}
		}
		catch (JSONException e)
		{
			// The exception is printed and not rethrown, so the caller cannot tell a partial parse
			// from a full one.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh JSONObject on each call; each Result is written through its own getData, so
	 * the nested layout matches what parseData reads.
	 */
	@Override
	public JSONObject getData()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			JSONArray jsonArray = new JSONArray();
			// An empty results list still writes an empty "results" array, which parseData accepts
			// and which adds nothing.
			for (int i = 0; i < results.size(); i++)
			{
				jsonArray.put(results.get(i).getData());
			}
			jsonObject.put("results", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up in getData, and later
	 * parseData calls append to it.
	 */
	public List<Result> getResults()
	{
		return results;
	}

	public void setResults(List<Result> results)
	{
		this.results = results;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	/**
	 * One user record from the results array. Every scalar field defaults to 0 or an empty string,
	 * and the album cover and endorsement list are built up front, so getData yields a complete
	 * object even before parseData runs.
	 */
	public static class Result extends BaseEntity<JSONObject>
	{
		private static final long	serialVersionUID			= 1L;
		private int					user_id						= 0;
		private String				avatar						= "";
		private String				nickname					= "";
		private String				signature					= "";
		private int					birthday					= 0;
		private int					gender						= 0;
		private int					identity_id					= 0;
		private String				identity_url				= "";
		private String				single_album_url			= "";
		private String				album_cover_image			= "";
		private String				user_last_longitude			= "";
		private String				user_last_latitude			= "";
		private String				distance					= "";
		private int					useful_count				= 0;
		private int					deal_count					= 0;
		private int					service_count				= 0;
		private String				skill						= "";
		private String				task						= "";
		private int					theme_id					= 0;
		private String				identity_title				= "";
		private int					endorsement_count			= 0;
		private String				profile_completion			= "";
		private int					has_video_card				= 0;
		private int					is_live						= 0;
		private AlbumCoverDetailEntity	albumCoverDetailEntity	= new AlbumCoverDetailEntity();
		private List<EndorsementEntity> endorsementEntities = new ArrayList<EndorsementEntity>();

		/**
		 * Reads the scalar keys first, then album_cover_detail, then endorsements; the first
		 * missing or mistyped key stops the rest. So a record that lacks album_cover_detail keeps
		 * all its scalars but gets no endorsements. identity_id is read after theme_id here, which
		 * matters only for deciding which fields survive a failure.
		 */
		@Override
		public void parseData(JSONObject data)
		{
			try
			{
				user_id = data.getInt("user_id");
				avatar = data.getString("avatar");
				nickname = data.getString("nickname");
				signature = data.getString("signature");
				birthday = data.getInt("birthday");
				gender = data.getInt("gender");
				identity_url = data.getString("identity_url");
				single_album_url = data.getString("single_album_url");
				album_cover_image = data.getString("album_cover_image");
				user_last_longitude = data.getString("user_last_longitude");
				user_last_latitude = data.getString("user_last_latitude");
				distance = data.getString("distance");
				useful_count = data.getInt("useful_count");
				deal_count = data.getInt("deal_count");
				service_count = data.getInt("service_count");
				skill = data.getString("skill");
				task = data.getString("task");
				theme_id = data.getInt("theme_id");
				identity_id = data.getInt("identity_id");
				identity_title = data.getString("identity_title");
				endorsement_count = data.getInt("endorsement_count");
				profile_completion = data.getString("profile_completion");
				has_video_card = data.getInt("has_video_card");
				is_live = data.getInt("is_live");
				// Parses into the existing AlbumCoverDetailEntity instance rather than creating a
				// new one, so it refills whatever setAlbumCoverDetailEntity last supplied.
				albumCoverDetailEntity.parseData(data.getJSONObject("album_cover_detail"));
				JSONArray jsonArray = data.getJSONArray("endorsements");
				// Endorsements are appended to the current list, as with the outer results list;
				// an empty JSON array leaves the list as it was.
				for(int i = 0;i < jsonArray.length();i++){
					EndorsementEntity endorsementEntity = new EndorsementEntity();
					endorsementEntity.parseData(jsonArray.getJSONObject(i));
					endorsementEntities.add(endorsementEntity);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Writes every field that parseData reads under the same key, with album_cover_detail as a
		 * nested object and endorsements as an array of objects, so a Result survives a
		 * getData/parseData round trip.
		 */
		@Override
		public JSONObject getData()
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("user_id", user_id);
				jsonObject.put("avatar", avatar);
				jsonObject.put("nickname", nickname);
				jsonObject.put("signature", signature);
				jsonObject.put("birthday", birthday);
				jsonObject.put("gender", gender);
				jsonObject.put("identity_url", identity_url);
				jsonObject.put("single_album_url", single_album_url);
				jsonObject.put("album_cover_image", album_cover_image);
				jsonObject.put("user_last_longitude", user_last_longitude);
				jsonObject.put("user_last_latitude", user_last_latitude);
				jsonObject.put("distance", distance);
				jsonObject.put("useful_count", useful_count);
				jsonObject.put("deal_count", deal_count);
				jsonObject.put("service_count", service_count);
				jsonObject.put("skill", skill);
				jsonObject.put("task", task);
				jsonObject.put("identity_id", identity_id);
				jsonObject.put("theme_id", theme_id);
				jsonObject.put("identity_title", identity_title);
				jsonObject.put("endorsement_count", endorsement_count);
				jsonObject.put("profile_completion", profile_completion);
				jsonObject.put("has_video_card", has_video_card);
				jsonObject.put("is_live", is_live);
				jsonObject.put("album_cover_detail", albumCoverDetailEntity.getData());
				JSONArray jsonArray = new JSONArray();
				for(int i = 0;i < endorsementEntities.size();i++){
					jsonArray.put(endorsementEntities.get(i).getData());
				}
				jsonObject.put("endorsements", jsonArray);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return jsonObject;
		}

		public String getIdentity_title()
		{
			return identity_title;
		}

		public void setIdentity_title(String identity_title)
		{
			this.identity_title = identity_title;
		}

		public int getEndorsement_count()
		{
			return endorsement_count;
		}

		public void setEndorsement_count(int endorsement_count)
		{
			this.endorsement_count = endorsement_count;
		}

		public String getProfile_completion()
		{
			return profile_completion;
		}

		public void setProfile_completion(String profile_completion)
		{
			this.profile_completion = profile_completion;
		}

		public int getHas_video_card()
		{
			return has_video_card;
		}

		public void setHas_video_card(int has_video_card)
		{
			this.has_video_card = has_video_card;
		}

		public int getIs_live()
		{
			return is_live;
		}

		public void setIs_live(int is_live)
		{
			this.is_live = is_live;
		}

		/**
		 * Returns the held instance itself; changes made to it appear in the next getData output.
		 */
		public AlbumCoverDetailEntity getAlbumCoverDetailEntity()
		{
			return albumCoverDetailEntity;
		}

		public void setAlbumCoverDetailEntity(AlbumCoverDetailEntity albumCoverDetailEntity)
		{
			this.albumCoverDetailEntity = albumCoverDetailEntity;
		}
		
		

		/**
		 * Returns the live list that parseData appends to and getData serialises.
		 */
		public List<EndorsementEntity> getEndorsementEntities()
		{
			return endorsementEntities;
		}

		public void setEndorsementEntities(List<EndorsementEntity> endorsementEntities)
		{
			this.endorsementEntities = endorsementEntities;
		}

		public int getUser_id()
		{
			return user_id;
		}

		public void setUser_id(int user_id)
		{
			this.user_id = user_id;
		}

		public String getAvatar()
		{
			return avatar;
		}

		public int getIdentity_id()
		{
			return identity_id;
		}

		public void setIdentity_id(int identity_id)
		{
			this.identity_id = identity_id;
		}

		public void setAvatar(String avatar)
		{
			this.avatar = avatar;
		}

		public String getNickname()
		{
			return nickname;
		}

		public void setNickname(String nickname)
		{
			this.nickname = nickname;
		}

		public String getSignature()
		{
			return signature;
		}

		public void setSignature(String signature)
		{
			this.signature = signature;
		}

		public int getBirthday()
		{
			return birthday;
		}

		public void setBirthday(int birthday)
		{
			this.birthday = birthday;
		}

		public int getGender()
		{
			return gender;
		}

		public void setGender(int gender)
		{
			this.gender = gender;
		}

		public String getIdentity_url()
		{
			return identity_url;
		}

		public void setIdentity_url(String identity_url)
		{
			this.identity_url = identity_url;
		}

		public String getSingle_album_url()
		{
			return single_album_url;
		}

		public void setSingle_album_url(String single_album_url)
		{
			this.single_album_url = single_album_url;
		}

		public String getAlbum_cover_image()
		{
			return album_cover_image;
		}

		public void setAlbum_cover_image(String album_cover_image)
		{
			this.album_cover_image = album_cover_image;
		}

		public String getUser_last_longitude()
		{
			return user_last_longitude;
		}

		public void setUser_last_longitude(String user_last_longitude)
		{
			this.user_last_longitude = user_last_longitude;
		}

		public String getUser_last_latitude()
		{
			return user_last_latitude;
		}

		public void setUser_last_latitude(String user_last_latitude)
		{
			this.user_last_latitude = user_last_latitude;
		}

		public String getDistance()
		{
			return distance;
		}

		public void setDistance(String distance)
		{
			this.distance = distance;
		}

		public int getUseful_count()
		{
			return useful_count;
		}

		public void setUseful_count(int useful_count)
		{
			this.useful_count = useful_count;
		}

		public int getDeal_count()
		{
			return deal_count;
		}

		public void setDeal_count(int deal_count)
		{
			this.deal_count = deal_count;
		}

		public int getService_count()
		{
			return service_count;
		}

		public void setService_count(int service_count)
		{
			this.service_count = service_count;
		}

		public String getSkill()
		{
			return skill;
		}

		public void setSkill(String skill)
		{
			this.skill = skill;
		}

		public String getTask()
		{
			return task;
		}

		public void setTask(String task)
		{
			this.task = task;
		}

		public int getTheme_id()
		{
			return theme_id;
		}

		public void setTheme_id(int theme_id)
		{
			this.theme_id = theme_id;
		}

		public static long getSerialversionuid()
		{
			return serialVersionUID;
		}
	}
}
