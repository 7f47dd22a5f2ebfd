/*
 * Maps a resume card type key to its display pieces: a short uppercase label, a drawable icon and
 * a one-line Chinese explanation. All three lookups recognise the same thirteen keys in the same
 * order, so adding a card type means adding a branch to each. A key none of them knows, including
 * null, yields an empty string or 0.
 */
package com.velsadex.utile;

import com.velsadex.R;

/**
 * 简历卡片附属工具类
 */
public class CardUtile {
	
	/**
	 * 获得标注文字
	 */
	public static String getTextByType(String type){
		// Labels start with a tab character; the literal is the receiver of equals, so a null type
		// just falls through to the empty result.
		String text = "";
		if("skill".equals(type)){
			text = "\tCASE";
		}else if("zhihu".equals(type)){
			text = "\tZHIHU";
		}else if("douban".equals(type)){
			text = "\tDOUBAN";
		}else if("mp_weixin".equals(type)){
			text = "\tWECHAT";
		}else if("weibo".equals(type)){
			text = "\tWEIBO";
		}else if("values".equals(type)){
			// The values card is labelled THREE LOOKS rather than after its key.
			text = "\tTHREE LOOKS";
		}else if("personal".equals(type)){
			text = "\tPERSONAL";
		}else if("education".equals(type)){
			text = "\tEDUCATION";
		}else if("experience".equals(type)){
			text = "\tEXPERIENCE";
		}else if("endorsement".equals(type)){
			text = "\tENDORSEMENTS";
		}else if("video".equals(type)){
			text = "\tVIDEO CV";
		}else if("computer".equals(type)){
			text = "\tCOMPUTER";
		}else if("report".equals(type)){
			text = "\tREPORT";
		}
		return text;
	}
	
	/**
	 * 获得卡片类型图标
	 */
	public static int getLogoByType(String type){
		// An unknown type returns 0, which Android never assigns as a resource id, so callers must
		// check for it before using the result as an image resource.
		int logo = 0;
		if("skill".equals(type)){
			logo = R.drawable.icon_resume_card_case;
		}else if("zhihu".equals(type)){
			logo = R.drawable.icon_resume_card_zhihu;
		}else if("douban".equals(type)){
			logo = R.drawable.icon_resume_card_douban;
		}else if("mp_weixin".equals(type)){
			logo = R.drawable.icon_resume_card_weixin;
		}else if("weibo".equals(type)){
			logo = R.drawable.icon_resume_card_weibo;
		}else if("values".equals(type)){
			logo = R.drawable.icon_resume_card_three_view;
		}else if("personal".equals(type)){
			logo = R.drawable.icon_resume_card_personal;
		}else if("education".equals(type)){
			logo = R.drawable.icon_resume_card_education;
		}else if("experience".equals(type)){
			logo = R.drawable.icon_resume_card_experience;
		}else if("endorsement".equals(type)){
			logo = R.drawable.icon_resume_card_endorsements;
		}else if("video".equals(type)){
			logo = R.drawable.icon_resume_card_video;
		}else if("computer".equals(type)){
			logo = R.drawable.icon_resume_card_computer;
		}else if("report".equals(type)){
			logo = R.drawable.icon_resume_card_report;
		}
		return logo;
	}
	
	/**
	 * 获得卡片说明文字
	 */
	public static String getExplainByType(String type){
		// Returns the Chinese description for the card type; unknown types give an empty string,
		// the same default as the label lookup.
		String explain = "";
		if("skill".equals(type)){
			explain = "你的那些独门技能或得意项目，用图片、文字或者网页链接秀给我们。";
		}else if("zhihu".equals(type)){
			explain = "通过对你在知乎的产生的内容判断你的社交媒体表现";
		}else if("douban".equals(type)){
			explain = "通过对你在豆瓣的产生的内容判断你的社交媒体表现";
		}else if("mp_weixin".equals(type)){
			explain = "通过对你在微信公众号的产生的内容判断你的社交媒体表现";
		}else if("weibo".equals(type)){
			explain = "通过对你在微博的产生的内容判断你的社交媒体表现";
		}else if("values".equals(type)){
			explain = "选择你赞同的观点，以此表达你的三观。";
		}else if("personal".equals(type)){
			explain = "认为可以公开的个人信息，比如生日、星座、血型、所在城市，如果你的年龄是秘密,可以仅填写几零后。";
		}else if("education".equals(type)){
			explain = "谈谈你的教育经历，直接写最高学历吧PS：添加完成后，有可能获得专属校徽哦!";
		}else if("experience".equals(type)){
			explain = "提取最具价值的关键信息，填写你的职业经验。";
		}else if("endorsement".equals(type)){
			explain = "谁是你认识的最cool的人呢，可以微信邀请他为你背书。";
		}else if("video".equals(type)){
			explain = "选择你感兴趣的问题，录制短视频表达你的观点。";
		}else if("computer".equals(type)){
			explain = "说说你最拿手的编程语言，或者其他得意的计算机技能吧。";
		}else if("report".equals(type)){
			explain = "如果有与自身相关媒体报道资料，请在此选择媒体，填写链接。";
		}
		return explain;
	}
	
}
