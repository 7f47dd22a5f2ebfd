/*
 * Represents a message between two users as read from JSON. parseData fills the numeric ids, read
 * flag, text, URL and timestamp. It then parses the optional "from_user" and "data" objects into
 * the UserInfoEntity and MessageData instances the entity already holds. getData writes every
 * field back and always includes both nested objects. MessageData is a small holder for a nickname
 * and a detail string.
 */
package com.velsadex.entity;

import com.velsadex.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity extends BaseEntity<JSONObject> {
    
    private static final long serialVersionUID = 1L;
    
    private int msg_id = 0;
    private int type = 0;
    private int from_user_id = 0;
    /**
     * Created up front so parseData can fill it in place and getData can always serialize it, even
     * when the input had no "from_user".
     */
    private UserInfoEntity userInfoEntity = new UserInfoEntity();
    private int to_user_id = 0;
    private String message = "";
    private String url = "";
    private int is_read = 0;
    private long dateline = 0;
    
    /**
     * Follows the same in-place pattern as userInfoEntity, for the "data" object.
     */
    private MessageData messageData = new MessageData();
    
    @Override
    public void parseData(JSONObject data) {
        try {
            // Strict getters: a missing or non-numeric key throws, and the catch skips every later
            // read, including both nested objects.
            this.msg_id = data.getInt("msg_id");
            this.type = data.getInt("type");
            this.from_user_id = data.getInt("from_user_id");
            this.to_user_id = data.getInt("to_user_id");
            // Read as long, unlike the int fields, so values beyond the int range are kept.
            this.dateline = data.getLong("dateline");
            this.is_read = data.getInt("is_read");
            this.message = data.getString("message");
            this.url = data.getString("url");
            
            // isNull is true both for an absent key and for a JSON null. Either case skips parsing
            // and keeps whatever the nested object held before.
            if (!data.isNull("from_user")) {
                this.userInfoEntity.parseData(data.getJSONObject("from_user"));
            }
            
            if (!data.isNull("data")) {
                this.messageData.parseData(data.getJSONObject("data"));
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_id", this.msg_id);
            jsonObject.put("type", this.type);
            jsonObject.put("from_user_id", this.from_user_id);
            jsonObject.put("to_user_id", this.to_user_id);
            jsonObject.put("message", this.message);
            jsonObject.put("url", this.url);
            jsonObject.put("is_read", this.is_read);
            jsonObject.put("dateline", this.dateline);
            
            // Always written, so a message parsed without "data" still emits that key with
            // MessageData's empty-string defaults.
            jsonObject.put("from_user", this.userInfoEntity.getData());
            jsonObject.put("data", this.messageData.getData());
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public MessageData getMessageData() {
        return messageData;
    }

    public void setMessageData(MessageData messageData) {
        this.messageData = messageData;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    /**
     * Payload object of a message, holding the nickname and detail strings. Parsing requires both
     * keys.
     */
    public static class MessageData extends BaseEntity<JSONObject> {
        
        private static final long serialVersionUID = 1L;
        
        private String nickname = "";
        private String detail = "";
        
        public MessageData() {
            
        }

        @Override
        public void parseData(JSONObject data) {
            try {
                // If "nickname" is missing, "detail" is not read either, and both keep their
                // previous values.
                this.nickname = data.getString("nickname");
                this.detail = data.getString("detail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }

        @Override
        public JSONObject getData() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nickname", this.nickname);
                jsonObject.put("detail", this.detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public static long getSerialversionuid() {
            return serialVersionUID;
        }
        
    }
    
}
