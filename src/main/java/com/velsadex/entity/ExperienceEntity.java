/*
 * Wraps a list of work experience entries and maps it to and from an org.json object whose only
 * key is "experiences". parseData builds one Info per array element and appends it, while getData
 * serializes each Info into a fresh array. Info holds four strings (start time, end time, job and
 * organization), read and written under matching keys. JSONException is printed and swallowed at
 * both levels.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceEntity extends BaseEntity<JSONObject>
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts empty. parseData appends without clearing, so reusing an instance for a second parse
     * keeps the earlier entries.
     */
    private List<Info> experiences = new ArrayList<Info>();
    
    @Override
    public void parseData(JSONObject model)
    {
        try
        {
            // A missing "experiences" key throws here and leaves the list as it was. An empty
            // array also leaves it unchanged.
            JSONArray array = model.getJSONArray("experiences");
            for (int i = 0; i < array.length(); i++)
            {
                Info info = new Info();
                // Info catches its own errors, so an element lacking "corp" is still added, with
                // corp left as the empty string.
                info.parseData(array.getJSONObject(i));
                experiences.add(info);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Each call builds a new object that contains only the experiences array, in list order.
     */
    @Override
    public JSONObject getData()
    {
        JSONObject model = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();
            for (int i = 0; i < experiences.size(); i++)
            {
                array.put(experiences.get(i).getData());
            }
            model.put("experiences", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return model;
    }
    
    public static class Info extends BaseEntity<JSONObject>
    {
        
        private static final long serialVersionUID = 1L;
        /**
         * 经验开始时间
         */
        private String time_from = "";
        
        /**
         * 经验结束时间
         */
        private String time_to = "";
        
        /**
         * 工作岗位
         */
        private String job = "";
        
        /**
         * 工作机构
         */
        private String corp = "";
        
        /**
         * time_from and time_to are plain strings, with no format check and no ordering check
         * between them.
         */
        @Override
        public void parseData(JSONObject model)
        {
            try
            {
                time_from = model.getString("time_from");
                time_to = model.getString("time_to");
                
                job = model.getString("job");
                corp = model.getString("corp");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        /**
         * Writes the four keys that parseData reads, so the output parses back to the same values.
         */
        @Override
        public JSONObject getData()
        {
            JSONObject model = new JSONObject();
            try
            {
                model.put("time_from", time_from);
                model.put("time_to", time_to);
                
                model.put("job", job);
                
                model.put("corp", corp);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return model;
        }
        
        public String getTime_from()
        {
            return time_from;
        }
        
        public void setTime_from(String time_from)
        {
            this.time_from = time_from;
        }
        
        public String getTime_to()
        {
            return time_to;
        }
        
        public void setTime_to(String time_to)
        {
            this.time_to = time_to;
        }
        
        public String getJob()
        {
            return job;
        }
        
        public void setJob(String job)
        {
            this.job = job;
        }
        
        public String getCorp()
        {
            return corp;
        }
        
        public void setCorp(String corp)
        {
            this.corp = corp;
        }
        
        public static long getSerialversionuid()
        {
            return serialVersionUID;
        }
    }
    
    /**
     * Returns the live list, so additions by the caller appear in the next getData.
     */
    public List<Info> getExperiences()
    {
        return experiences;
    }
    
    public void setExperiences(List<Info> experiences)
    {
        this.experiences = experiences;
    }
    
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    
}
