/*
 * Keeps the device token entity in memory and stores its JSON data through ACache under the key
 * deviceInfo, so get can rebuild it from the cache when no in-memory copy exists.
 */
package com.velsadex.utile;

import android.content.Context;

import com.velsadex.entity.DeviceTokenEntity;

import org.json.JSONObject;

/**
 * 管理设备Token类
 */
public class DeviceTokenUtile {
	
	private static DeviceTokenUtile deviceTokenUtile;
	private DeviceTokenEntity deviceTokenEntity;
	private Context context;
	
	public DeviceTokenUtile(Context context){
		this.context = context;
	}
	
	/**
	 * Not synchronized. The application context of the first context passed is kept.
	 */
	public static DeviceTokenUtile getInstane(Context context){
		if(deviceTokenUtile == null){
			deviceTokenUtile = new DeviceTokenUtile(context.getApplicationContext());
		}
		return deviceTokenUtile;
	}
	
	/**
	 * 保存Token
	 */
	public boolean put(DeviceTokenEntity deviceTokenEntity){
		// A null entity is not stored and returns false; otherwise the memory copy and the cache
		// entry are both replaced.
		boolean saved = false;
		if(deviceTokenEntity != null){
			this.deviceTokenEntity = deviceTokenEntity;
			JSONObject deviceInfo = deviceTokenEntity.getData();
			ACache.get(context).put("deviceInfo", deviceInfo);
			saved = true;
		}
		return saved;
	}
	
	/**
	 * 获取Token
	 */
	public DeviceTokenEntity get(){
		if(deviceTokenEntity != null){
			return deviceTokenEntity;
		}else{
			// Only reached when no entity is held in memory; a parsed cache entry is then kept, so
			// later calls skip the cache.
			JSONObject deviceInfo = ACache.get(context).getAsJSONObject("deviceInfo");
			if(deviceInfo == null){
				return null;
			}else{
				deviceTokenEntity = new DeviceTokenEntity();
				deviceTokenEntity.parseData(deviceInfo);
				return deviceTokenEntity;
			}
		}
	}
	
	/**
	 * 更新Token
	 */
	public boolean updata(DeviceTokenEntity deviceTokenEntity){
		// Behaves the same as put, which already returns false for null.
		if(deviceTokenEntity == null){
			return false;
		}else{
			return put(deviceTokenEntity);
		}
	}
	
}
