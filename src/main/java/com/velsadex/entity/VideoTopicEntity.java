/*
 * Converts a JSON topic record (a string topic_id, topic and vendor, plus integer popularity and
 * display_order) to and from Java fields. A selected flag exists only on the Java side.
 * JSONExceptions are printed and swallowed.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTopicEntity extends BaseEntity<JSONObject>
{

	private static final long	serialVersionUID	= 1L;
	private String				topic_id			= "";
	private String				topic				= "";
	private String				vendor				= "";
	private int					popularity			= 0;
	private int					display_order		= 0;
	/**
	 * parseData leaves this flag as it was and getData omits it, so it changes only through
	 * setSelected.
	 */
	private boolean selected = false;

	@Override
	public void parseData(JSONObject data)
	{
		try
		{
			topic_id = data.getString("topic_id");
			topic = data.getString("topic");
			vendor = data.getString("vendor");
			// popularity and display_order must be readable as ints; a failure here keeps the
			// topic_id, topic and vendor values already read.
			popularity = data.getInt("popularity");
			display_order = data.getInt("display_order");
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
			jsonObject.put("topic_id", topic_id);
			jsonObject.put("topic", topic);
			jsonObject.put("vendor", vendor);
			jsonObject.put("popularity", popularity);
			jsonObject.put("display_order", display_order);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getTopic_id()
	{
		return topic_id;
	}

	public void setTopic_id(String topic_id)
	{
		this.topic_id = topic_id;
	}

	public String getTopic()
	{
		return topic;
	}

	public void setTopic(String topic)
	{
		this.topic = topic;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public int getPopularity()
	{
		return popularity;
	}

	public void setPopularity(int popularity)
	{
		this.popularity = popularity;
	}

	public int getDisplay_order()
	{
		return display_order;
	}

	public void setDisplay_order(int display_order)
	{
		this.display_order = display_order;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
