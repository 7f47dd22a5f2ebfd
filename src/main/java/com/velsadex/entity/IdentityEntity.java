/*
 * Maps an identity record to fields and back. parseData reads the id, title, image URL and a
 * string array of cards, and getData rebuilds the same keys, writing cards as a JSON array in the
 * same order.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentityEntity extends BaseEntity<JSONObject> {

    private static final long serialVersionUID = 1L;
    
    private int identity_id = 0;
    private String title = "";
    private String image_url = "";
    private String[] cards = {};
    
    // 是否被选中
    private boolean selected = false;
    
    public IdentityEntity() {
        
    }

    @Override
    public void parseData(JSONObject data) {
        try {
            
            // These getters throw on a missing key. The catch then leaves the fields read so far
            // updated and the rest at their previous values.
            this.identity_id = data.getInt("identity_id");
            this.title = data.getString("title");
            this.image_url = data.getString("image_url");
            JSONArray jsonArray = data.getJSONArray("cards");
            // The array is replaced, not appended to: five entries in JSON give a five-element
            // array.
            this.cards = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                this.cards[i] = jsonArray.getString(i);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The selected flag is not written here or read in parseData, so it stays false after
            // parsing and is lost in JSON.
            jsonObject.put("identity_id", this.identity_id);
            jsonObject.put("title", this.title);
            jsonObject.put("image_url", this.image_url);
            
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.cards.length; i++) {
                jsonArray.put(this.cards[i]);
            }
            jsonObject.put("cards", jsonArray);
            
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

    public int getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(int identity_id) {
        this.identity_id = identity_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String[] getCards() {
        // Returns the stored array itself, so writing into it changes what getData emits.
        return cards;
    }

    public void setCards(String[] cards) {
        this.cards = cards;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
   
}
