/*
 * Caches the identity list fetched through JApi and maps an identity id to its title, showing "未知"
 * when the id is not found or the fetch fails. setIdentity and resquestIdentityList request the
 * list only while the cached field is null, and later calls read it from memory. The shared
 * instance comes from getInstane and keeps the Context passed on its first call.
 */
package com.velsadex.utile;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.velsadex.entity.IdentityEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.util.ArrayList;

public class IdentityListUtile {
	/**
	 * Created by the first getInstane call; later calls return it and ignore their context
	 * argument.
	 */
	private static IdentityListUtile identityListUtile;
	private Context context;
	/**
	 * Null until the first successful response, then kept in memory for the life of the instance.
	 */
	private ArrayList<IdentityEntity> identityEntities;
	private static final String TAG = IdentityListUtile.class.getSimpleName();

	public IdentityListUtile(Context context) {
		this.context = context;
	}

	public static IdentityListUtile getInstane(Context context) {
		if (identityListUtile == null) {
			identityListUtile = new IdentityListUtile(context);
		}
		return identityListUtile;
	}

	/**
	 * 设置身份
	 * 
	 * @param textView
	 * @param identityId
	 */
	public void setIdentity(final TextView textView, final int identityId) {
		// Each call made while the list is still null sends its own request, and the last response
		// to arrive replaces the cache.
		if (identityEntities == null) {
			JApi.getInstance(context).IdentitiesRequest(TAG,
					new OnResponse<ArrayList<IdentityEntity>>() {

						@Override
						public void responseOk(ArrayList<IdentityEntity> t) {
							// The cache is set before the lookup so getIdentity scans the list
							// that just arrived.
							identityEntities = t;
							textView.setText(getIdentity(identityId));
						}

						@Override
						public void responseFail(String code, String msg) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
							// The cache stays null on failure, so the next call fetches again.
							textView.setText("未知");
						}
					});
		} else {
			textView.setText(getIdentity(identityId));
		}
	}

	/**
	 * 获取身份
	 * 
	 * @param identityId
	 * @return
	 */
	public String getIdentity(int identityId) {
		// Linear scan where the first matching id wins; with no list or no match the result is
		// "未知".
		if (identityEntities != null) {
			for (int i = 0; i < identityEntities.size(); i++) {
				IdentityEntity identityEntity = identityEntities.get(i);
				if (identityId == identityEntity.getIdentity_id()) {
					return identityEntity.getTitle();
				}
			}
		}
		return "未知";
	}

	/**
	 * 获取身份列表
	 * 
	 * @param onIdentityListResquest
	 */
	public void resquestIdentityList(
			final OnIdentityListResquest onIdentityListResquest) {
		if (identityEntities != null) {
			onIdentityListResquest.success(identityEntities);
		} else {
			JApi.getInstance(context).IdentitiesRequest(TAG,
					new OnResponse<ArrayList<IdentityEntity>>() {

						@Override
						public void responseOk(ArrayList<IdentityEntity> t) {
							onIdentityListResquest.success(t);
							identityEntities = t;
						}

						@Override
						public void responseFail(String code, String msg) {
							// A failure leaves the cache null, so a later request retries the
							// fetch.
							onIdentityListResquest.fail(msg);
						}
					});
		}
	}

	/**
	 * success receives either the cached list itself or the freshly fetched one.
	 */
	public interface OnIdentityListResquest {
		public void success(ArrayList<IdentityEntity> identityEntities);

		public void fail(String msg);
	}
}
