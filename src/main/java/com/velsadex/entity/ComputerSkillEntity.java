/*
 * Converts a skill group, made of a category string and a list of software items, between org.json
 * objects and Java fields. The outer parseData reads "category", then gives each element of the
 * "computers" array to a fresh Computer's parseData. getData walks the same structure in reverse
 * and builds new JSON on each call. Computer also carries level and selected, which live on the
 * Java side only and are never read from or written to JSON. Parse errors are printed and
 * swallowed, so a caller cannot tell from the return whether the model was read completely.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类封装了那些你所掌握的软件,类型
 * 
 */
public class ComputerSkillEntity extends BaseEntity<JSONObject>
{
    private static final long serialVersionUID = 1L;
    /**
     * 软件类型
     */
    private String category = "";
    /**
     * 软件列表
     */
    private List<Computer> computers = new ArrayList<Computer>();
    
    /**
     * Fills this object from model. Entries are appended to the existing computers list without
     * clearing it, so two calls on a two-element array leave four items.
     */
    @Override
    public void parseData(JSONObject model)
    {
        try
        {
            // Keys are read in order, and a missing key makes the JSONException skip every later
            // read. For example, category may be updated while computers stays as it was.
            category = model.getString("category");
            JSONArray computersArray = model.getJSONArray("computers");
            for (int i = 0; i < computersArray.length(); i++)
            {
                // Each Computer handles its own JSONException, so a malformed element is still
                // added, holding whatever fields it managed to read plus defaults.
                Computer computer = new Computer();
                computer.parseData(computersArray.getJSONObject(i));
                computers.add(computer);
            }
        }
        catch (JSONException e)
        {
            // Failures end here with a printed stack trace only; the method then returns normally.
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a new JSONObject on each call with the keys parseData reads, so output of getData can
     * be fed back into parseData.
     */
    @Override
    public JSONObject getData()
    {
        JSONObject model = new JSONObject();
        try
        {
            model.put("category", category);
            
            JSONArray computersArray = new JSONArray();
            for (int i = 0; i < computers.size(); i++)
            {
                computersArray.put(computers.get(i).getData());
            }
            model.put("computers", computersArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return model;
    }
    
    public String getCategory()
    {
        return category;
    }
    
    public void setCategory(String category)
    {
        this.category = category;
    }
    
    /**
     * Returns the live list, so changes by the caller are seen by getData and by later parseData
     * appends.
     */
    public List<Computer> getComputers()
    {
        return computers;
    }
    
    public void setComputers(List<Computer> computers)
    {
        this.computers = computers;
    }
    
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    
    /**
     * 封装了软件的信息
     * 
     */
    public static class Computer extends BaseEntity<JSONObject>
    {
        private static final long serialVersionUID = 1L;
        /**
         * 该软件的名字
         */
        private String name = "";
        /**
         * 该软件的类型
         */
        private String[] category = new String[] {};
        /**
         * 展示的排列顺序
         */
        private int display_order = 0;
        
        /**
         * 该软件的ID
         */
        private int computer_id = 0;
        /**
         * 未选择的时候的logo
         */
        private String image_url = "";
        /**
         * 选择图标
         */
        private String image_on_url = "";
        
        /**
         * Starts at -1. Neither parseData nor getData touches level, so it changes only through
         * setLevel.
         */
        private int level = -1;
        
        /**
         * Like level, this flag is kept in memory only and is not part of the JSON form.
         */
        private boolean selected = false;
        
        /**
         * Reads the scalar fields first, then the category array. A missing image key stops the
         * method before category is replaced.
         */
        @Override
        public void parseData(JSONObject model)
        {
            try
            {
                computer_id = model.getInt("computer_id");
                display_order = model.getInt("display_order");
                name = model.getString("name");
                
                image_url = model.getString("image_url");
                image_on_url = model.getString("image_on_url");
                
                JSONArray cateArray = model.getJSONArray("category");
                // The array is sized to the JSON length first, so if a later getString fails, the
                // remaining slots stay null. An empty JSON array gives a zero-length array.
                category = new String[cateArray.length()];
                for (int i = 0; i < cateArray.length(); i++)
                {
                    category[i] = cateArray.getString(i);
                }
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public JSONObject getData()
        {
            JSONObject model = new JSONObject();
            try
            {
                model.put("computer_id", computer_id);
                model.put("display_order", display_order);
                
                model.put("name", name);
                
                model.put("image_url", image_url);
                model.put("image_on_url", image_on_url);
                
                // Copies the String[] element by element into a fresh JSONArray under "category",
                // the same key parseData reads.
                JSONArray cate = new JSONArray();
                for (int i = 0; i < category.length; i++)
                {
                    cate.put(category[i]);
                }
                model.put("category", cate);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return model;
        }
        
        public int getLevel()
        {
            return level;
        }
        
        public void setLevel(int level)
        {
            this.level = level;
        }
        
        public boolean isSelected()
        {
            return selected;
        }
        
        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }
        
        public int getComputer_id()
        {
            return computer_id;
        }
        
        public void setComputer_id(int computer_id)
        {
            this.computer_id = computer_id;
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
        
        public String getImage_on_url()
        {
            return image_on_url;
        }
        
        public void setImage_on_url(String image_on_url)
        {
            this.image_on_url = image_on_url;
        }
        
        public int getDisplay_order()
        {
            return display_order;
        }
        
        public void setDisplay_order(int display_order)
        {
            this.display_order = display_order;
        }
        
        public String[] getCategory()
        {
            return category;
        }
        
        public void setCategory(String[] category)
        {
            this.category = category;
        }
        
        public static long getSerialversionuid()
        {
            return serialVersionUID;
        }
    }
}
