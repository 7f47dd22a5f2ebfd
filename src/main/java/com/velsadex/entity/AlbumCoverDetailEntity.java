/*
 * Maps an album cover description between JSON and fields: an image URL, a poster alpha and a list
 * of TextArray items, each holding a text, its colour and font, and a set of position and size
 * numbers. parseData reads each key in turn, and getData writes the same keys back, nesting each
 * item's own JSON under "text_array". A missing or mistyped key throws JSONException, which is
 * printed and ends parsing at that point, so fields read earlier keep their new values and the
 * rest keep what they had. parseData appends to textArrays rather than replacing it, so parsing
 * twice into one object repeats the items.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumCoverDetailEntity extends BaseEntity<JSONObject> { 

	private static final long serialVersionUID = 1L;
	
	private String image_url = "";
	private double poster_alpha = 0;
	/**
	 * Starts empty and non-null; parseData adds to whichever list is held, including one passed to
	 * setTextArrays.
	 */
	private List<AlbumCoverDetailEntity.TextArray> textArrays = 
					new ArrayList<AlbumCoverDetailEntity.TextArray>();

	@Override
	public void parseData(JSONObject data) {
		try {
			//Parse image data
			this.image_url = data.getString("image_url");
			this.poster_alpha = data.getDouble("poster_alpha");
			
			//Parse TextArray data
			JSONArray jsonArray = data.getJSONArray("text_array");
			for (int i = 0; i < jsonArray.length(); i++) {
				AlbumCoverDetailEntity.TextArray textArray = new AlbumCoverDetailEntity.TextArray();
				textArray.parseData(jsonArray.getJSONObject(i));
				this.textArrays.add(textArray);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		// The object is returned even when a put fails, holding only the keys written before the
		// failure; for example, a NaN poster_alpha makes put throw, so "text_array" is left out.
		JSONObject jsonObject = new JSONObject();
		try {
			//Add image data.
			jsonObject.put("image_url", this.image_url);
			jsonObject.put("poster_alpha", this.poster_alpha);
			//add textArray data.
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < textArrays.size(); i++) {
				jsonArray.put(textArrays.get(i).getData());
			}
			jsonObject.put("text_array", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public double getPoster_alpha() {
		return poster_alpha;
	}

	public void setPoster_alpha(double poster_alpha) {
		this.poster_alpha = poster_alpha;
	}

	public List<AlbumCoverDetailEntity.TextArray> getTextArrays() {
		return textArrays;
	}

	/**
	 * The list is stored by reference, so a later parseData adds items into the caller's list.
	 */
	public void setTextArrays(List<AlbumCoverDetailEntity.TextArray> textArrays) {
		this.textArrays = textArrays;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/**
	 * One text item of the cover; it parses and writes twelve keys with the same names as its
	 * fields.
	 */
	public static class TextArray extends BaseEntity<JSONObject> {
	
		private static final long serialVersionUID = 1L;
		
		private String text = "";
		private String text_color = "";
		private String font_name = "";
		
		private double orign_x = 0;
	    private double orign_y = 0;
	    private double center_x = 0;
	    private double center_y = 0;
	    private double size_width = 0;
	    private double size_height = 0;
		private double rotation = 0;
		
		private double font_size = 0;
		private double screen_witdh = 0;
		
		@Override
		public void parseData(JSONObject data) {
			try {
				// Keys are read in this order, so a missing "font_name", for instance, leaves
				// every numeric field at its earlier value.
				this.text = data.getString("text");
				this.text_color = data.getString("text_color");
				this.font_name = data.getString("font_name");
				this.orign_x = data.getDouble("orign_x");
				this.orign_y = data.getDouble("orign_y");
				this.center_x = data.getDouble("center_x");
				this.center_y = data.getDouble("center_y");
				this.size_width = data.getDouble("size_width");
				this.size_height = data.getDouble("size_height");
				this.rotation = data.getDouble("rotation");
				this.font_size = data.getDouble("font_size");
				this.screen_witdh = data.getDouble("screen_witdh");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				// Writes the same twelve keys parseData reads, so its output has the shape
				// parseData expects; a NaN or infinite number makes put throw and drops the keys
				// after it.
				jsonObject.put("screen_witdh", this.screen_witdh);
				jsonObject.put("font_size", this.font_size);
				jsonObject.put("rotation", this.rotation);
				jsonObject.put("size_height", this.size_height);
				jsonObject.put("size_width", this.size_width);
				jsonObject.put("center_y", this.center_y);
				jsonObject.put("center_x", this.center_x);
				jsonObject.put("orign_y", this.orign_y);
				jsonObject.put("orign_x", this.orign_x);
				jsonObject.put("font_name", this.font_name);
				jsonObject.put("text_color", this.text_color);
				jsonObject.put("text", this.text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText_color() {
			return text_color;
		}

		public void setText_color(String text_color) {
			this.text_color = text_color;
		}

		public String getFont_name() {
			return font_name;
		}

		public void setFont_name(String font_name) {
			this.font_name = font_name;
		}

		public double getOrign_x() {
			return orign_x;
		}

		public void setOrign_x(double orign_x) {
			this.orign_x = orign_x;
		}

		public double getOrign_y() {
			return orign_y;
		}

		public void setOrign_y(double orign_y) {
			this.orign_y = orign_y;
		}

		public double getCenter_x() {
			return center_x;
		}

		public void setCenter_x(double center_x) {
			this.center_x = center_x;
		}

		public double getCenter_y() {
			return center_y;
		}

		public void setCenter_y(double center_y) {
			this.center_y = center_y;
		}

		public double getSize_width() {
			return size_width;
		}

		public void setSize_width(double size_width) {
			this.size_width = size_width;
		}

		public double getSize_height() {
			return size_height;
		}

		public void setSize_height(double size_height) {
			this.size_height = size_height;
		}

		public double getRotation() {
			return rotation;
		}

		public void setRotation(double rotation) {
			this.rotation = rotation;
		}

		public double getFont_size() {
			return font_size;
		}

		public void setFont_size(double font_size) {
			this.font_size = font_size;
		}

		public double getScreen_witdh() {
			return screen_witdh;
		}

		public void setScreen_witdh(double screen_witdh) {
			this.screen_witdh = screen_witdh;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}


}
