/*
 * Represents an endorsement written by another user and converts it to and from an org.json
 * object. parseData reads the ids, the endorser's avatar and nickname, the text, display order, a
 * hide flag and two timestamps in a fixed sequence. getData writes the same nine keys into a new
 * object. A MessageEntity.MessageData reference can be attached through its setter, but it takes
 * no part in either JSON method. JSON errors are printed and swallowed, so a partly read record
 * looks like a complete one to the caller.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐的内容,一般是由其他人写的
 * 
 */
public class EndorsementEntity extends BaseEntity<JSONObject>
{
    private static final long serialVersionUID = 1L;
    /**
     * 推荐流水号
     */
    private int endorsement_id = 0;
    /**
     * 推荐人的标识
     */
    private int endorser_id = 0;
    /**
     * 推荐人的大头贴
     */
    private String endorser_avatar = "";
    /**
     * 推荐人的昵称
     */
    private String endorser_nickname = "";
    /**
     * 推荐内容
     */
    private String detail = "";
    /**
     * 展示的排列顺序
     */
    private int display_order = 0;
    /**
     * 是否隐藏
     */
    private int is_hide = 0;
    /**
     * 此条推荐的创建时间
     */
    private long create_time = 0L;
    /**
     * 此条推荐的更新时间
     */
    private long update_time = 0L;
    
    /**
     * 对于消息来说是推荐信息
     */
    private MessageEntity.MessageData messageData;
    
    /**
     * A missing key stops all later reads. For example, without "is_hide", the fields is_hide,
     * create_time and update_time keep their previous values.
     */
    @Override
    public void parseData(JSONObject model)
    {
        try
        {
            endorsement_id = model.getInt("endorsement_id");
            
            endorser_id = model.getInt("endorser_id");
            
            endorser_avatar = model.getString("endorser_avatar");
            
            endorser_nickname = model.getString("endorser_nickname");
            
            detail = model.getString("detail");
            
            display_order = model.getInt("display_order");
            
            // is_hide is read as an int, not a boolean, so a JSON true or false here throws and
            // ends the parse.
            is_hide = model.getInt("is_hide");
            
            // Timestamps use getLong, so values beyond the int range are kept whole; their unit is
            // whatever the JSON carries.
            create_time = model.getLong("create_time");
            update_time = model.getLong("update_time");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes every field parseData reads, under the same key names. messageData is left out, so it
     * does not survive a round trip.
     */
    @Override
    public JSONObject getData()
    {
        JSONObject model = new JSONObject();
        try
        {
            model.put("endorsement_id", endorsement_id);
            model.put("endorser_id", endorser_id);
            
            model.put("endorser_avatar", endorser_avatar);
            model.put("endorser_nickname", endorser_nickname);
            model.put("detail", detail);
            
            model.put("display_order", display_order);
            model.put("is_hide", is_hide);
            model.put("create_time", create_time);
            
            model.put("update_time", update_time);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return model;
    }
    
    /**
     * Starts null and stays null until setMessageData is called, since neither JSON method assigns
     * it.
     */
    public MessageEntity.MessageData getMessageData()
    {
        return messageData;
    }
    
    public void setMessageData(MessageEntity.MessageData messageData)
    {
        this.messageData = messageData;
    }
    
    public int getEndorsement_id()
    {
        return endorsement_id;
    }
    
    public void setEndorsement_id(int endorsement_id)
    {
        this.endorsement_id = endorsement_id;
    }
    
    public int getEndorser_id()
    {
        return endorser_id;
    }
    
    public void setEndorser_id(int endorser_id)
    {
        this.endorser_id = endorser_id;
    }
    
    public String getEndorser_avatar()
    {
        return endorser_avatar;
    }
    
    public void setEndorser_avatar(String endorser_avatar)
    {
        this.endorser_avatar = endorser_avatar;
    }
    
    public String getEndorser_nickname()
    {
        return endorser_nickname;
    }
    
    public void setEndorser_nickname(String endorser_nickname)
    {
        this.endorser_nickname = endorser_nickname;
    }
    
    public String getDetail()
    {
        return detail;
    }
    
    public void setDetail(String detail)
    {
        this.detail = detail;
    }
    
    public int getDisplay_order()
    {
        return display_order;
    }
    
    public void setDisplay_order(int display_order)
    {
        this.display_order = display_order;
    }
    
    public int getIs_hide()
    {
        return is_hide;
    }
    
    public void setIs_hide(int is_hide)
    {
        this.is_hide = is_hide;
    }
    
    public long getCreate_time()
    {
        return create_time;
    }
    
    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }
    
    public long getUpdate_time()
    {
        return update_time;
    }
    
    public void setUpdate_time(long update_time)
    {
        this.update_time = update_time;
    }
    
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
}
