/*
 * Converts a JSON video record of scalar fields plus a "video_topics" string array to and from
 * Java fields. parseData reads the keys in declaration order, and getData writes the same keys
 * back, so its output parses again. JSONExceptions are printed and swallowed, and fields set
 * before the failing key keep their new values.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEntity extends BaseEntity<JSONObject>
{

	private static final long	serialVersionUID	= 1L;
	private int					video_id			= 0;
	private String				video_orign_url		= "";
	private String				video_thumb_url		= "";
	private String				video_thumb_jpg		= "";
	private String				video_duration		= "";
	private String				video_m3u8_url		= "";
	/**
	 * Never read from or written to JSON; it changes only through its setter and does not appear
	 * in getData output.
	 */
	private String				video_local_path	= "";
	private String[]			video_topics		= new String[]{};

	@Override
	public void parseData(JSONObject data)
	{
		try
		{
			// video_id must be readable as an int; if it is not, none of the following fields
			// change.
			video_id = data.getInt("video_id");
			video_orign_url = data.getString("video_orign_url");
			video_thumb_url = data.getString("video_thumb_url");
			video_thumb_jpg = data.getString("video_thumb_jpg");
			video_duration = data.getString("video_duration");
			video_m3u8_url = data.getString("video_m3u8_url");
			JSONArray jsonArray = data.getJSONArray("video_topics");
			// A new array sized to the JSON array replaces the old one, so topics from an earlier
			// parse are dropped; an empty JSON array gives a zero-length array rather than null.
			video_topics = new String[jsonArray.length()];
			for(int i = 0;i< jsonArray.length();i++){
				video_topics[i] = jsonArray.getString(i);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new object on each call; video_topics is copied element by element into a new
	 * JSONArray, so later reassignment of slots in the Java array does not alter the returned
	 * object.
	 */
	@Override
	public JSONObject getData()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("video_id", video_id);
			jsonObject.put("video_orign_url", video_orign_url);
			jsonObject.put("video_thumb_url", video_thumb_url);
			jsonObject.put("video_thumb_jpg", video_thumb_jpg);
			jsonObject.put("video_duration", video_duration);
			jsonObject.put("video_m3u8_url", video_m3u8_url);
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i< video_topics.length;i++){
				jsonArray.put(video_topics[i]);
			}
			jsonObject.put("video_topics", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String getVideo_local_path()
	{
		return video_local_path;
	}

	public void setVideo_local_path(String video_local_path)
	{
		this.video_local_path = video_local_path;
	}

	public int getVideo_id()
	{
		return video_id;
	}

	public void setVideo_id(int video_id)
	{
		this.video_id = video_id;
	}

	public String getVideo_orign_url()
	{
		return video_orign_url;
	}

	public void setVideo_orign_url(String video_orign_url)
	{
		this.video_orign_url = video_orign_url;
	}

	public String getVideo_thumb_url()
	{
		return video_thumb_url;
	}

	public void setVideo_thumb_url(String video_thumb_url)
	{
		this.video_thumb_url = video_thumb_url;
	}

	public String getVideo_thumb_jpg()
	{
		return video_thumb_jpg;
	}

	public void setVideo_thumb_jpg(String video_thumb_jpg)
	{
		this.video_thumb_jpg = video_thumb_jpg;
	}

	public String getVideo_duration()
	{
		return video_duration;
	}

	public void setVideo_duration(String video_duration)
	{
		this.video_duration = video_duration;
	}

	public String getVideo_m3u8_url()
	{
		return video_m3u8_url;
	}

	public void setVideo_m3u8_url(String video_m3u8_url)
	{
		this.video_m3u8_url = video_m3u8_url;
	}
	


	public String[] getVideo_topics()
	{
		return video_topics;
	}

	public void setVideo_topics(String[] video_topics)
	{
		this.video_topics = video_topics;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
