/*
 * Maps one album photo between JSON and fields: an id, two URLs, a cover flag, an order, a Params
 * group of ten integers and a PosterInfo with two URLs and two string lists. parseData reads the
 * top-level keys and hands the "params" and "poster_info" objects to the nested instances already
 * held, which fill themselves in place. getData rebuilds the same structure by nesting their
 * getData output. A failed read throws JSONException, which is printed and stops parsing there,
 * leaving later fields with their previous values. The selected flag and PosterInfo's filePatch
 * and scaleFilePatch never appear in the JSON, so they exist only in memory and do not survive a
 * getData then parseData round trip.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumEntity extends BaseEntity<JSONObject> { 
	
	private static final long serialVersionUID = 1L;
	
	private int id = 0;
	private String url = "";
	private String thumb_url = "";
	private int is_album_cover = 0;
	private int order = 0;
	/**
	 * Selection state kept in memory only; neither parseData nor getData touches it.
	 */
	private boolean selected = false;
	
	/**
	 * Both nested objects start non-null so parseData can fill them without creating new ones;
	 * whatever object a setter installed is the one filled.
	 */
	private AlbumEntity.Params params = new AlbumEntity.Params();
	private AlbumEntity.PosterInfo posterInfo = new AlbumEntity.PosterInfo();
	
	@Override
	public void parseData(JSONObject data) {
		try {
			this.id = data.getInt("id");
			this.url = data.getString("url");
			this.thumb_url = data.getString("thumb_url");
			// Kept as the raw integer; no conversion to a boolean is made.
			this.is_album_cover = data.getInt("is_album_cover");
			this.order = data.getInt("order");
			// A missing "params" object throws here, so posterInfo is left untouched as well.
			JSONObject jsonObject = data.getJSONObject("params");
			this.params.parseData(jsonObject);
			jsonObject = data.getJSONObject("poster_info");
			this.posterInfo.parseData(jsonObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", this.id);
			jsonObject.put("url", this.url);
			jsonObject.put("thumb_url", this.thumb_url);
			jsonObject.put("is_album_cover", this.is_album_cover);
			jsonObject.put("order", this.order);
			// Nested entities are written through their own getData, mirroring the nested parse
			// above.
			jsonObject.put("params", this.params.getData());
			jsonObject.put("poster_info", this.posterInfo.getData());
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
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public int getIs_album_cover() {
		return is_album_cover;
	}
	public void setIs_album_cover(int is_album_cover) {
		this.is_album_cover = is_album_cover;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Params getParams() {
		return params;
	}
	
	public void setParams(Params params) {
		this.params = params;
	}
	
	public PosterInfo getPosterInfo() {
		return posterInfo;
	}
	
	public void setPosterInfo(PosterInfo posterInfo) {
		this.posterInfo = posterInfo;
	}



	/**
	 * Two groups of five integers, suffixed 0 and 1, each stored under a JSON key identical to its
	 * field name.
	 */
	public static class Params extends BaseEntity<JSONObject> {

		private static final long serialVersionUID = 1L;
		
		private int x0 = 0;
		private int y0 = 0;
		private int w0 = 0;
		private int h0 = 0;
		private int zoom0 = 0;
		
		private int x1 = 0;
		private int y1 = 0;
		private int w1 = 0;
		private int h1 = 0;
		private int zoom1 = 0;
		
		
		@Override
		public void parseData(JSONObject data) {
			try {
				// Read in the order written, so a missing key, say "w0", leaves it and every later
				// field at the earlier value.
				this.x0 = data.getInt("x0");
				this.y0 = data.getInt("y0");
				this.w0 = data.getInt("w0");
				this.h0 = data.getInt("h0");
				this.zoom0 = data.getInt("zoom0");
				
				this.x1 = data.getInt("x1");
				this.y1 = data.getInt("y1");
				this.w1 = data.getInt("w1");
				this.h1 = data.getInt("h1");
				this.zoom1 = data.getInt("zoom1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("x0", this.x0);
				jsonObject.put("y0", this.y0);
				jsonObject.put("w0", this.w0);
				jsonObject.put("h0", this.h0);
				jsonObject.put("zoom0", this.zoom0);
			
				jsonObject.put("x1", this.x1);
				jsonObject.put("y1", this.y1);
				jsonObject.put("w1", this.w1);
				jsonObject.put("h1", this.h1);
				jsonObject.put("zoom1", this.zoom1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		public int getX0() {
			return x0;
		}
		public void setX0(int x0) {
			this.x0 = x0;
		}
		public int getY0() {
			return y0;
		}
		public void setY0(int y0) {
			this.y0 = y0;
		}
		public int getW0() {
			return w0;
		}
		public void setW0(int w0) {
			this.w0 = w0;
		}
		public int getH0() {
			return h0;
		}
		public void setH0(int h0) {
			this.h0 = h0;
		}
		public int getZoom0() {
			return zoom0;
		}
		public void setZoom0(int zoom0) {
			this.zoom0 = zoom0;
		}
		public int getX1() {
			return x1;
		}
		public void setX1(int x1) {
			this.x1 = x1;
		}
		public int getY1() {
			return y1;
		}
		public void setY1(int y1) {
			this.y1 = y1;
		}
		public int getW1() {
			return w1;
		}
		public void setW1(int w1) {
			this.w1 = w1;
		}
		public int getH1() {
			return h1;
		}
		public void setH1(int h1) {
			this.h1 = h1;
		}
		public int getZoom1() {
			return zoom1;
		}
		public void setZoom1(int zoom1) {
			this.zoom1 = zoom1;
		}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
	}
	
	/**
	 * Poster details: two URLs and two string arrays travel through JSON, while the two file path
	 * fields are set only through their setters.
	 */
	public static class PosterInfo extends BaseEntity<JSONObject> {
		
		private static final long serialVersionUID = 1L;
		
		private String image_url = "";
		private String poster_url = "";
		private String filePatch = "";
		private String scaleFilePatch = "";
		private String[] slogan = new String[0];
		private String[] highlights = new String[0];
		
		@Override
		public void parseData(JSONObject data) {
			try {
				this.image_url = data.getString("image_url");
				this.poster_url = data.getString("poster_url");
				
				JSONArray jsonArray = data.getJSONArray("slogan");
				// The field is replaced with a new array before filling, so if reading an element
				// throws, slogan keeps the new length with the unread slots null, and highlights
				// is not parsed.
				this.slogan = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					this.slogan[i] = jsonArray.getString(i);
				}
				
				jsonArray = data.getJSONArray("highlights");
				this.highlights = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					this.highlights[i] = jsonArray.getString(i);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("image_url", this.image_url);
				jsonObject.put("poster_url", this.poster_url);
				JSONArray jsonArray = new JSONArray();
				// Arrays are written element by element in order. An empty array yields an empty
				// JSON array, while an array set to null through the setter causes a
				// NullPointerException that the JSONException handler does not catch.
				for (int i = 0; i < this.slogan.length; i++) {
					jsonArray.put(this.slogan[i]);
				}
				jsonObject.put("slogan", jsonArray);
				
				jsonArray = new JSONArray();
				for (int i = 0; i < this.highlights.length; i++) {
					jsonArray.put(this.highlights[i]);
				}
				jsonObject.put("highlights", jsonArray);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		 
		
		public String getFilePatch() {
			return filePatch;
		}
		
		public void setFilePatch(String filePatch) {
			this.filePatch = filePatch;
		}
		
		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getPoster_url() {
			return poster_url;
		}

		public void setPoster_url(String poster_url) {
			this.poster_url = poster_url;
		}

		public String getScaleFilePatch() {
			return scaleFilePatch;
		}
		public void setScaleFilePatch(String scaleFilePatch) {
			this.scaleFilePatch = scaleFilePatch;
		}

		/**
		 * Returns the held array itself, so changes to its elements change this entity.
		 */
		public String[] getSlogan() {
			return slogan;
		}

		public void setSlogan(String[] slogan) {
			this.slogan = slogan;
		}

		public String[] getHighlights() {
			return highlights;
		}

		public void setHighlights(String[] highlights) {
			this.highlights = highlights;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}

}
