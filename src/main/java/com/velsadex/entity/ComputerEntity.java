/*
 * Maps a JSON object with a "computers" array to a list of Computer entries and back. Each
 * Computer carries an id, a name, two image URLs, a level and a display order, read and written
 * under keys named like its fields. parseData appends to the current list, so a second call on the
 * same object adds the entries again. A JSONException is printed and stops parsing, keeping the
 * entries added before it.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComputerEntity extends BaseEntity<JSONObject> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty and non-null; getComputers returns this same list and parseData fills it, so
	 * callers see additions live.
	 */
	private List<ComputerEntity.Computer> computers = new ArrayList<ComputerEntity.Computer>();

	@Override
	public void parseData(JSONObject data) {
		try {
			//Parse computer data
			JSONArray jsonArray = data.getJSONArray("computers");
			for (int i = 0; i < jsonArray.length(); i++) {
				ComputerEntity.Computer computer = new ComputerEntity.Computer();
				computer.parseData(jsonArray.getJSONObject(i));
				this.computers.add(computer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getData() {
		JSONObject jsonObject = new JSONObject();
		try {
			//Add computer data.
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < computers.size(); i++) {
				jsonArray.put(computers.get(i).getData());
			}
			// With an empty list the output is an object holding an empty "computers" array.
			jsonObject.put("computers", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public List<ComputerEntity.Computer> getComputers() {
		return computers;
	}
	
	public void setComputers(List<ComputerEntity.Computer> computers) {
		this.computers = computers;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public static class Computer extends BaseEntity<JSONObject>{
		
		private static final long serialVersionUID = 1L;
		
		private int computer_id = 0;
		private String computer_name = "";
		private String computer_image_url = "";
		private String computer_image_on_url = "";
		private int level = 0;
		private int display_order = 0;
		
		@Override
		public void parseData(JSONObject data) {
			try {
				// The three integers are read before the strings, so a missing "level" leaves
				// display_order and all three strings at their earlier values.
				this.computer_id = data.getInt("computer_id");
				this.level = data.getInt("level");
				this.display_order = data.getInt("display_order");
				this.computer_name = data.getString("computer_name");
				this.computer_image_url = data.getString("computer_image_url");
				this.computer_image_on_url = data.getString("computer_image_on_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public JSONObject getData() {
			JSONObject jsonObject = new JSONObject();
			try {
				// Writes the same six keys parseData reads, so the output can be passed back to
				// parseData.
				jsonObject.put("computer_id", this.computer_id);
				jsonObject.put("level", this.level);
				jsonObject.put("display_order", this.display_order);
				jsonObject.put("computer_name", this.computer_name);
				jsonObject.put("computer_image_url", this.computer_image_url);
				jsonObject.put("computer_image_on_url", this.computer_image_on_url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public int getComputer_id() {
			return computer_id;
		}

		public void setComputer_id(int computer_id) {
			this.computer_id = computer_id;
		}

		public String getComputer_name() {
			return computer_name;
		}

		public void setComputer_name(String computer_name) {
			this.computer_name = computer_name;
		}

		public String getComputer_image_url() {
			return computer_image_url;
		}

		public void setComputer_image_url(String computer_image_url) {
			this.computer_image_url = computer_image_url;
		}

		public String getComputer_image_on_url() {
			return computer_image_on_url;
		}

		public void setComputer_image_on_url(String computer_image_on_url) {
			this.computer_image_on_url = computer_image_on_url;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getDisplay_order() {
			return display_order;
		}

		public void setDisplay_order(int display_order) {
			this.display_order = display_order;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
	}

}
