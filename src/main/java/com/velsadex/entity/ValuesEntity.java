/*
 * Converts a JSON object with an optional "celebrity" object and two string arrays, "opinion" and
 * "style", to and from Java fields. parseData hands the celebrity to the nested Celebrity class
 * and copies each array into a freshly sized String[]; getData reverses this. JSONExceptions are
 * printed and swallowed.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValuesEntity extends BaseEntity<JSONObject>
{

	private static final long	serialVersionUID	= 1L;
	private Celebrity			celebrity			= new Celebrity();
	private String[]			opinion				= new String[] {};
	private String[]			style				= new String[] {};

	@Override
	public void parseData(JSONObject data)
	{
		try
		{
			// isNull is true both for a missing key and for JSON null, so either case skips the
			// call and keeps the current Celebrity, whose fields default to empty strings.
			if (!data.isNull("celebrity"))
			{
				celebrity.parseData(data.getJSONObject("celebrity"));
			}
			JSONArray jsonArray = data.getJSONArray("opinion");
			// The array is replaced, not appended to, and is sized from the JSON array first. If
			// an element then fails getString, the remaining slots stay null and style is not
			// read. Example: ["a","b"] gives the length-2 array {"a","b"}.
			opinion = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++)
			{
				opinion[i] = jsonArray.getString(i);
			}

			jsonArray = data.getJSONArray("style");
			style = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++)
			{
				style[i] = jsonArray.getString(i);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Always writes a celebrity object, even when the input had none, so a round trip turns a null
	 * or absent celebrity into one with an empty name, image_url and reason.
	 */
	@Override
	public JSONObject getData()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("celebrity", celebrity.getData());
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < opinion.length; i++)
			{
				jsonArray.put(opinion[i]);
			}
			jsonObject.put("opinion", jsonArray);
			jsonArray = new JSONArray();
			for (int i = 0; i < style.length; i++)
			{
				jsonArray.put(style[i]);
			}
			jsonObject.put("style", jsonArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public Celebrity getCelebrity()
	{
		return celebrity;
	}

	public void setCelebrity(Celebrity celebrity)
	{
		this.celebrity = celebrity;
	}

	public String[] getOpinion()
	{
		return opinion;
	}

	public void setOpinion(String[] opinion)
	{
		this.opinion = opinion;
	}

	public String[] getStyle()
	{
		return style;
	}

	public void setStyle(String[] style)
	{
		this.style = style;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	/**
	 * A flat record of three strings; parseData requires every key, and the first missing one
	 * stops the remaining keys from being read.
	 */
	public static class Celebrity extends BaseEntity<JSONObject>
	{
		private static final long	serialVersionUID	= 1L;
		private String				name				= "";
		private String				image_url			= "";
		private String				reason				= "";

		@Override
		public void parseData(JSONObject data)
		{
			try
			{
				name = data.getString("name");
				image_url = data.getString("image_url");
				reason = data.getString("reason");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData()
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("name", name);
				jsonObject.put("image_url", image_url);
				jsonObject.put("reason", reason);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return jsonObject;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getImage_url()
		{
			return image_url;
		}

		public void setImage_url(String image_url)
		{
			this.image_url = image_url;
		}

		public String getReason()
		{
			return reason;
		}

		public void setReason(String reason)
		{
			this.reason = reason;
		}

		public static long getSerialversionuid()
		{
			return serialVersionUID;
		}
	}
}
