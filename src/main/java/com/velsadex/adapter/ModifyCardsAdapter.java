/*
 * Shows resume cards (GiftEntity) as rows with a type icon, an English type label and, for skill,
 * report and video cards, a content line. The user can reorder or delete the rows. The delete
 * button and the drag handle only forward the action to the OnItemOperation listener. That
 * listener calls onItemMove or onItemRemove, which change the backing list and notify the
 * RecyclerView. Set the listener through setOnItemOperation before any row is tapped.
 */
package com.velsadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.entity.SkillEntity;
import com.velsadex.entity.VideoEntity;

public class ModifyCardsAdapter extends RecyclerAdapter<GiftEntity> {

	public ModifyCardsAdapter(Context context) {
		super(context);
	}

	/**
	 * 交换两个item的位置
	 */
	public void onItemMove(int fromPosition, int toPosition) {
		GiftEntity entity = getRealDatas().remove(fromPosition);
		getRealDatas().add(toPosition, entity);
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * 清除一项item
	 */
	public void onItemRemove(int position) {
		getRealDatas().remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_modify_cards, parent, false);
	}

	@Override
	public void convert(final RecyclerHolder holder, GiftEntity item, final int position) {
		// If the type matches no case, resId stays 0 and the label and content stay empty.
		int type = item.getTypeInt();
		int resId = 0;
		String typeName = "";
		String content = "";
		switch (type) {
		case GiftEntity.RESUME_TYPE_WEIXIN:
			resId = R.drawable.icon_resume_card_weixin;
			typeName = "WECHAT";
			break;
		case GiftEntity.RESUME_TYPE_WEIBO:
			resId = R.drawable.icon_resume_card_weibo;
			typeName = "WEIBO";
			break;
		case GiftEntity.RESUME_TYPE_ZHIHU:
			resId = R.drawable.icon_resume_card_zhihu;
			typeName = "ZHIHU";
			break;
		case GiftEntity.RESUME_TYPE_DOUBAN:
			resId = R.drawable.icon_resume_card_douban;
			typeName = "DOUBAN";
			break;
		case GiftEntity.RESUME_TYPE_VALUES:
			resId = R.drawable.icon_resume_card_three_view;
			typeName = "THREE LOOK";
			break;
		case GiftEntity.RESUME_TYPE_PERSONAL:
			resId = R.drawable.icon_resume_card_personal;
			typeName = "PERSONAL";
			break;
		case GiftEntity.RESUME_TYPE_EDUCATION:
			resId = R.drawable.icon_resume_card_education;
			typeName = "EDUCATION";
			break;
		// Both skill types share the skill icon and show the ability text as content. For these
		// types, the gift must be a SkillEntity.
		case GiftEntity.RESUME_TYPE_SKILL_IMAGE:
		case GiftEntity.RESUME_TYPE_SKILL:
			SkillEntity skill = (SkillEntity) item.getGift();
			resId = R.drawable.icon_resume_card_case;
			typeName = "SKILLS";
			content = skill.getAbility();
			break;
		case GiftEntity.RESUME_TYPE_COMPUTER:
			resId = R.drawable.icon_resume_card_computer;
			typeName = "COMPUTER";
			break;
		case GiftEntity.RESUME_TYPE_EXPERIENCE:
			resId = R.drawable.icon_resume_card_experience;
			typeName = "EXPERIENCE";
			break;
		case GiftEntity.RESUME_TYPE_ENDORSEMENT:
			resId = R.drawable.icon_resume_card_endorsements;
			typeName = "ENDORSEMENTS";
			break;
		case GiftEntity.RESUME_TYPE_REPORT:
			ReportEntity report = (ReportEntity) item.getGift();
			resId = R.drawable.icon_resume_card_report;
			typeName = "REPORT";
			content = report.getSubject();
			break;
		case GiftEntity.RESUME_TYPE_VIDEO:
			VideoEntity video = (VideoEntity) item.getGift();
			resId = R.drawable.icon_resume_card_video;
			typeName = "VIDEO CV";
			// Uses the first video topic as the content line, so the topics array must have at
			// least one entry.
			content = video.getVideo_topics()[0];
			break;
		}

		holder.setText(R.id.textview_modify_cards_type, typeName);
		holder.setText(R.id.textview_modify_cards_content, content);
		holder.setImageResource(R.id.imageview_modify_cards_type, resId);
		// Uses the row's position at tap time, which a drag may have changed since the bind.
		// onItemOperation must be set before a row is bound and tapped.
		holder.getView(R.id.imagebutton_modify_cards_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemOperation.itemDel(holder.getAdapterPosition());
			}
		});
		// On ACTION_DOWN the holder is passed to itemMove to start a drag. Returning false leaves
		// the touch event for other handlers.
		holder.getView(R.id.imageview_modify_cards_catch).setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onItemOperation.itemMove(holder);
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Rows read the callback field each time they are tapped, so replacing it also affects rows
	 * that are already bound.
	 */
	public void setOnItemOperation(OnItemOperation onItemOperation) {
		this.onItemOperation = onItemOperation;
	}

	private OnItemOperation onItemOperation;

	public interface OnItemOperation {
		void itemDel(int position);

		void itemMove(RecyclerView.ViewHolder viewHolder);
	}
}
