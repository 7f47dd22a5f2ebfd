/*
 * Holds a test bank (an id, a name and a Questions group of three lists) and converts it to and
 * from org.json objects. parseData works down the tree: the bank reads id and name, then passes
 * the "questions" object to its Questions instance. That instance builds one Celebrity, Opinion or
 * Style per element of the "celebrity", "opinion" and "style" arrays. getData walks the same tree
 * and writes the same keys, so its output has the shape parseData reads. Each level catches
 * JSONException itself and only prints it, so bad input yields a partly filled entity, not an
 * exception for the caller.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestBanksEntity extends BaseEntity<JSONObject> {

	private static final long serialVersionUID = 1L;

	private int id=0;
	
	private String name="";
	
	/**
	 * Created up front so parseData can fill it in place rather than replace it.
	 */
	private Questions questions=new Questions();

	@Override
	public void parseData(JSONObject jsonObject) {
		
		// Keys are read in order, so a missing "name" leaves id updated while name and questions
		// keep their previous values.
		try {
			
			id=jsonObject.getInt("id");
			
			name=jsonObject.getString("name");
			
			// A JSONException inside Questions is caught there, so this catch only sees failures
			// on id, name or the "questions" lookup itself.
			questions.parseData(jsonObject.getJSONObject("questions"));
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		
	}

	@Override
	public JSONObject getData() {
		

		// A new object is built on each call, and a failing put returns whatever keys were written
		// before it.
		JSONObject data=new JSONObject();
		
		try {
			
			data.put("id", id);
			
			data.put("name", name);
			
			data.put("questions", questions.getData());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Questions getQuestions() {
		return questions;
	}

	public void setQuestions(Questions questions) {
		this.questions = questions;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Groups the three item lists. The lists have no initial value, so getData needs all three set
	 * first, either by parseData or by the setters.
	 */
	public static class Questions extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;
		
		private List<Celebrity> celebrities;
		
		private List<Opinion> opinions;
		
		private List<Style> styles;

		@Override
		public void parseData(JSONObject jsonObject) {
			
			try {
				
				// Each list is replaced just before its items are read, not all at the start. If
				// "opinion" is missing, celebrities already holds the new items while opinions and
				// styles keep their previous lists, which are null on a fresh instance.
				JSONArray celebrityJsonArray=jsonObject.getJSONArray("celebrity");
				
				celebrities=new ArrayList<TestBanksEntity.Celebrity>();
				
				// One Celebrity per array element, in array order; an empty array gives an empty
				// list.
				for(int i=0;i<celebrityJsonArray.length();i++){
					
					Celebrity celebrity=new Celebrity();
					
					celebrity.parseData(celebrityJsonArray.getJSONObject(i));
					
					celebrities.add(celebrity);
					
				}
				
				JSONArray opinionJsonArray=jsonObject.getJSONArray("opinion");
				
				opinions=new ArrayList<TestBanksEntity.Opinion>();
				
				for(int i=0;i<opinionJsonArray.length();i++){
					
					Opinion opinion=new Opinion();
					
					opinion.parseData(opinionJsonArray.getJSONObject(i));
					
					opinions.add(opinion);
					
				}
				
				JSONArray styleJsonArray=jsonObject.getJSONArray("style");
				
				styles=new ArrayList<TestBanksEntity.Style>();
				
				for(int i=0;i<styleJsonArray.length();i++){
					
					Style style=new Style();
					
					style.parseData(styleJsonArray.getJSONObject(i));
				
					styles.add(style);
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public JSONObject getData() {

			JSONObject data=new JSONObject();
			
			try {
				
				// Items are written in list order, so a parsed entity writes them back in the
				// order they arrived.
				JSONArray celebrityJsonArray=new JSONArray();
				
				for(int i=0;i<celebrities.size();i++){
					
					celebrityJsonArray.put(celebrities.get(i).getData());
					
				}
				
				data.put("celebrity", celebrityJsonArray);
				
				JSONArray opinionJsonArray=new JSONArray();
				
				for(int i=0;i<opinions.size();i++){
					
					opinionJsonArray.put(opinions.get(i).getData());
					
				}
				
				data.put("opinion", opinionJsonArray);
				
				JSONArray styleJsonArray=new JSONArray();
				
				for(int i=0;i<styles.size();i++){
				
					styleJsonArray.put(styles.get(i).getData());
					
				}
				
				data.put("style", styleJsonArray);
				
			} catch (JSONException e) {
			
				e.printStackTrace();
				
			}
			
			
			return data;
		}

		/**
		 * Returns the live list, so edits made through it show up in the next getData output.
		 */
		public List<Celebrity> getCelebrities() {
			return celebrities;
		}

		public void setCelebrities(List<Celebrity> celebrities) {
			this.celebrities = celebrities;
		}

		public List<Opinion> getOpinions() {
			return opinions;
		}

		public void setOpinions(List<Opinion> opinions) {
			this.opinions = opinions;
		}

		public List<Style> getStyles() {
			return styles;
		}

		public void setStyles(List<Style> styles) {
			this.styles = styles;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
	}
	
	/**
	 * One celebrity option. selected defaults to false and lives only in memory: parseData does
	 * not set it and getData does not write it, so it is lost when the entity passes through JSON.
	 */
	public static class Celebrity extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;
		
		private String name="";
		
		private String image_url="";
		
		private boolean selected=false;
		
		@Override
		public void parseData(JSONObject jsonObject) {
			
			try {
				
				// If "image_url" is missing, name already holds the new value while image_url
				// keeps its old one.
				name=jsonObject.getString("name");
				
				image_url=jsonObject.getString("image_url");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public JSONObject getData() {
		
			JSONObject data=new JSONObject();
			
			
			try {
				
				data.put("name", name);
				
				data.put("image_url", image_url);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return data;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
	}
	
	/**
	 * An option with an "on" text and an "off" text. selected is an in-memory string, empty by
	 * default, that is neither parsed nor written.
	 */
	public static class Opinion extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;
		
		private String on="";
		
		private String off="";
		
		private String selected="";
		
		@Override
		public void parseData(JSONObject jsonObject) {
			
			try {
				
				on=jsonObject.getString("on");
				
				off=jsonObject.getString("off");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public JSONObject getData() {
			
			JSONObject data=new JSONObject();
			
			try {
				
				data.put("on", on);
				
				data.put("off", off);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return data;
		}

		public String getSelected() {
			return selected;
		}

		public void setSelected(String selected) {
			this.selected = selected;
		}

		public String getOn() {
			return on;
		}

		public void setOn(String on) {
			this.on = on;
		}

		public String getOff() {
			return off;
		}

		public void setOff(String off) {
			this.off = off;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
	}
	
	/**
	 * Same fields, JSON keys and parse and write steps as Opinion; only the list that holds it
	 * differs.
	 */
	public static class Style extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;

		
		private String on="";
		
		private String off="";
		
		private String selected="";
		
		@Override
		public void parseData(JSONObject jsonObject) {
			
			try {
				
				on=jsonObject.getString("on");
				
				off=jsonObject.getString("off");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public JSONObject getData() {
			
			JSONObject data=new JSONObject();
			
			try {
				
				data.put("on", on);
				
				data.put("off", off);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return data;
		}

		public String getSelected() {
			return selected;
		}

		public void setSelected(String selected) {
			this.selected = selected;
		}

		public String getOn() {
			return on;
		}

		public void setOn(String on) {
			this.on = on;
		}

		public String getOff() {
			return off;
		}

		public void setOff(String off) {
			this.off = off;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
	}
	
}
