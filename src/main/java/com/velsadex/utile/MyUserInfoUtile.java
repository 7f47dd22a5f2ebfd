/*
 * Holds the logged-in user's record as one in-memory MyUserInfoEntity plus its JSON under the
 * ACache key "userInfo". getEntity and getInfo rebuild the memory copy from that cache on first
 * use, so isLogin is true whenever a record exists in either place. Updates first call logout,
 * which deletes the stored record and the list caches, then putEntity writes the new one; if the
 * delete reports failure, nothing is rewritten. The singleton holds the application context.
 */
package com.velsadex.utile;

import android.content.Context;

import com.velsadex.entity.MyUserInfoEntity;

import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class MyUserInfoUtile {
	private static MyUserInfoUtile myUserInfoUtile;
	private MyUserInfoEntity myUserInfoEntity;
	private Context context;

	public MyUserInfoUtile(Context context) {
		this.context = context;
	}

	public static MyUserInfoUtile getInstane(Context context) {
		if (myUserInfoUtile == null) {
			// Storing the application context keeps the singleton from holding on to an activity.
			myUserInfoUtile = new MyUserInfoUtile(context.getApplicationContext());
		}
		return myUserInfoUtile;
	}

	public boolean isLogin() {
		return getEntity() != null;
	}

	/**
	 * 是否没有创建简历
	 * 
	 * @return
	 */
	public boolean isNewAccount() {
		// Requires a logged-in user; with no record getEntity returns null and this call throws.
		return getEntity().getUser_status() == 0;
	}

	public String getAccessToken() {
		// Logged-out callers get an empty string here and from getAvatar and getUid.
		return isLogin() ? getEntity().getAccess_token() : "";
	}

	public String getAvatar() {
		return isLogin() ? getInfo().getAvatar() : "";
	}

	public String getUid() {
		return isLogin() ? String.valueOf(getInfo()
				.getUser_id()) : "";
	}

	public boolean putEntity(MyUserInfoEntity myUserInfoEntity) {
		boolean result = false;
		if (myUserInfoEntity != null) {
			this.myUserInfoEntity = myUserInfoEntity;
			// The stored JSON comes from getData and is read back by getEntity through parseData.
			JSONObject jsonObject = myUserInfoEntity.getData();
			ACache.get(context).put("userInfo", jsonObject);
			result = true;
		}
		return result;

	}

	public boolean updata(MyUserInfoEntity.Info info) {
		boolean result = false;
		// Read before logout clears the in-memory field, so the current entity is still available
		// to modify.
		MyUserInfoEntity myUserInfoEntity = getEntity();
		if (info != null) {
			// The new info is written only after the old record is removed; if removal fails the
			// result stays false.
			if(logout()){
				myUserInfoEntity.setInfo(info);
				result = putEntity(myUserInfoEntity);
			}
		}
		return result;
	}

	public MyUserInfoEntity getEntity() {
		if (myUserInfoEntity != null) {
			return myUserInfoEntity;
		} else {
			JSONObject jsonObject = ACache.get(context).getAsJSONObject(
					"userInfo");
			if (jsonObject == null) {
				return null;
			} else {
				myUserInfoEntity = new MyUserInfoEntity();
				myUserInfoEntity.parseData(jsonObject);
				return myUserInfoEntity;
			}
		}
	}

	public MyUserInfoEntity.Info getInfo() {
		// Same cache fallback as getEntity, but returns only the Info part.
		if (myUserInfoEntity != null) {
			return myUserInfoEntity.getInfo();
		} else {
			JSONObject jsonObject = ACache.get(context).getAsJSONObject(
					"userInfo");
			if (jsonObject == null) {
				return null;
			} else {
				myUserInfoEntity = new MyUserInfoEntity();
				myUserInfoEntity.parseData(jsonObject);
				return myUserInfoEntity.getInfo();
			}
		}
	}
	/**
	 * 创建简历之后，在本地修改用户status为1，(非服务器修改)
	 */
	public void alreadyFinish() {
		// Throws when logged out, as isNewAccount does; the status change is saved only if logout
		// succeeds.
		MyUserInfoEntity myUserInfoEntity = getEntity();
		myUserInfoEntity.setUser_status(1);
		if(logout()){
			putEntity(myUserInfoEntity);
		}
	}

	public boolean logout() {
		boolean result = false;
		// The result of removing "userInfo" gates the rest, so the memory copy and list caches are
		// cleared only when that removal succeeds.
		if (ACache.get(context).remove("userInfo")) {
			myUserInfoEntity = null;
			// 清掉列表的缓存
			ACache.get(context).remove("userlist");
			ACache.get(context).remove("userlisttemp");
			result = true;
		}
		return result;
	}

}
