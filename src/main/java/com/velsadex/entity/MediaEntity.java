/*
 * Holds a category name and a list of Media items parsed from JSON. Each item carries an id, a
 * name, two image URLs, an order value and its own category strings. MediaEntity.parseData walks
 * the "medias" array and delegates each element to Media.parseData. getData does the reverse: it
 * asks each Media for its JSONObject and collects them into an array in list order. The selected
 * flag on Media lives only in memory; neither direction reads or writes it.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaEntity extends BaseEntity<JSONObject> {

    private static final long serialVersionUID = 1L;
    private String category = "";
    /**
     * parseData never clears this list, so parsing twice into the same instance appends the second
     * batch after the first.
     */
    private List<Media> medias = new ArrayList<Media>();
    
    public MediaEntity() {
    }

    @Override
    public void parseData(JSONObject data) {
        try {
            // If "category" is missing, this throws before the loop and leaves medias untouched.
            this.category = data.getString("category");
            JSONArray jsonArray = data.getJSONArray("medias");
            for (int i = 0; i < jsonArray.length(); i++) {
                Media media = new Media();
                // Media.parseData catches its own errors, so an element with missing keys is still
                // added with whatever fields it read. A non-object element throws here instead and
                // ends the loop, keeping the items added so far.
                media.parseData(jsonArray.getJSONObject(i));
                this.medias.add(media);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category", this.category);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.medias.size(); i++) {
                jsonArray.put(this.medias.get(i).getData());
            }
            jsonObject.put("medias", jsonArray);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObject;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    /**
     * One selectable media item. Its JSON keys mirror its fields, with "category" as an array of
     * strings.
     */
    public static class Media extends BaseEntity<JSONObject> {

        private static final long serialVersionUID = 1L;
        
        private int media_id = 0;
        private String name = "";
        private String image_url = "";
        private String image_on_url = "";
        private String[] category = {};
        private int display_order = 0;
        
        // 是否被选中
        private boolean selected = false;
        
        @Override
        public void parseData(JSONObject data) {
            try {
                // Keys are read strictly in this order. The first missing one stops the reads
                // after it, and those fields keep their prior values.
                this.media_id = data.getInt("media_id");
                this.display_order = data.getInt("display_order");
                this.name = data.getString("name");
                this.image_url = data.getString("image_url");
                this.image_on_url = data.getString("image_on_url");
                JSONArray jsonArray = data.getJSONArray("category");
                // Sized from the JSON array and filled by index, replacing any previous
                // categories.
                this.category = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.category[i] = jsonArray.getString(i);
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public JSONObject getData() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("media_id", this.media_id);
                jsonObject.put("display_order", this.display_order);
                jsonObject.put("name", this.name);
                jsonObject.put("image_url", this.image_url);
                jsonObject.put("image_on_url", this.image_on_url);
                
                JSONArray jsonArray = new JSONArray();
                // Categories are written in array order, so a parsed item keeps the same order on
                // output.
                for (int i = 0; i < this.category.length; i++) {
                    jsonArray.put(this.category[i]);
                }
                jsonObject.put("category", jsonArray);
                
                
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

        public int getMedia_id() {
            return media_id;
        }

        public void setMedia_id(int media_id) {
            this.media_id = media_id;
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

        public String getImage_on_url() {
            return image_on_url;
        }

        public void setImage_on_url(String image_on_url) {
            this.image_on_url = image_on_url;
        }

        public String[] getCategory() {
            return category;
        }

        public void setCategory(String[] category) {
            this.category = category;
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
