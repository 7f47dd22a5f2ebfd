/*
 * Maps one education record to and from an org.json object with matching key names. The record has
 * six string fields: school name, enrollment time, major, degree, a school name image and a badge.
 * parseData reads each key with getString, and getData writes them all into a new JSONObject. JSON
 * errors are printed and swallowed in both directions.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationEntity extends BaseEntity<JSONObject>
{
    private static final long serialVersionUID = 1L;
    
    private String school_name = "";
    private String enrollment_time = "";
    private String major = "";
    private String degree = "";
    private String school_name_image = "";
    private String school_badge = "";
    
    /**
     * Reads school_badge before school_name_image, so a missing badge key also leaves
     * school_name_image unchanged, while the four earlier fields are already updated.
     */
    @Override
    public void parseData(JSONObject model)
    {
        try
        {
            school_name = model.getString("school_name");
            
            // enrollment_time is kept as the string given in the JSON, with no date parsing.
            enrollment_time = model.getString("enrollment_time");
            major = model.getString("major");
            degree = model.getString("degree");
            
            school_badge = model.getString("school_badge");
            school_name_image = model.getString("school_name_image");
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Each call builds a new JSONObject. The empty-string defaults are written as they are, so an
     * instance that was never parsed serializes to six empty strings.
     */
    @Override
    public JSONObject getData()
    {
        JSONObject model = new JSONObject();
        try
        {
            model.put("school_name", school_name);
            model.put("enrollment_time", enrollment_time);
            model.put("major", major);
            model.put("degree", degree);
            model.put("school_badge", school_badge);
            model.put("school_name_image", school_name_image);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return model;
    }
    
    public String getSchool_name()
    {
        return school_name;
    }
    
    public void setSchool_name(String school_name)
    {
        this.school_name = school_name;
    }
    
    public String getEnrollment_time()
    {
        return enrollment_time;
    }
    
    public void setEnrollment_time(String enrollment_time)
    {
        this.enrollment_time = enrollment_time;
    }
    
    public String getMajor()
    {
        return major;
    }
    
    public void setMajor(String major)
    {
        this.major = major;
    }
    
    public String getDegree()
    {
        return degree;
    }
    
    public void setDegree(String degree)
    {
        this.degree = degree;
    }
    
    public String getSchool_name_image()
    {
        return school_name_image;
    }
    
    public void setSchool_name_image(String school_name_image)
    {
        this.school_name_image = school_name_image;
    }
    
    public String getSchool_badge()
    {
        return school_badge;
    }
    
    public void setSchool_badge(String school_badge)
    {
        this.school_badge = school_badge;
    }
    
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
    
}
