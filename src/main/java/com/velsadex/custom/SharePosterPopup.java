/*
 * Reuses the profile share popup for a poster, passing the poster URL in both of the last two data
 * slots and empty strings in the first two.
 */
package com.velsadex.custom;

import android.app.Activity;

/**
 * 分享海报：与分享简历同一个弹窗，海报地址既是分享的链接，也是缩略图的来源
 */
public class SharePosterPopup extends ShareProfilePopup {

	public SharePosterPopup(Activity activity) {
		super(activity);
	}

	public void setData(String posterUrl) {
		setData("", "", posterUrl, posterUrl);
	}
}
