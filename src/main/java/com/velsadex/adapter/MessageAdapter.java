/*
 * Lists chat conversations, summarizing each one by its last message. A row shows an unread dot,
 * the other party's avatar and nickname, a relative time, and a summary that depends on the
 * message type. The other party is chosen by comparing the last message's sender with the current
 * user's uid.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

public class MessageAdapter extends RecyclerAdapter<EMConversation> {

	public MessageAdapter(Context context) {
		super(context);
	}

	public boolean isMine(String from) {
		return from.equals(MyUserInfoUtile.getInstane(getContext()).getUid());
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_message, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, EMConversation item, int position) {
		EMMessage emMessage = item.getLastMessage();
		holder.getView(R.id.imageview_message_dot).setVisibility(item.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);

		String nickname = "";
		String avatar = "";
		// The row is reset to the default avatar first, so a recycled row never shows an old
		// avatar while the new one loads.
		holder.setImageResource(R.id.imageview_message_avatar, R.drawable.icon_default_avatar);
		try {
			// If the current user sent the last message, the other party's details come from the
			// to_ attributes; otherwise they come from the from_ attributes. A missing attribute
			// stops the reads at that point. If the avatar is missing, both values stay empty; if
			// only the nickname is missing, the avatar already read is kept.
			if (isMine(emMessage.getFrom())) {
				avatar = emMessage.getStringAttribute("to_avatar");
				nickname = emMessage.getStringAttribute("to_nickname");
			} else {
				avatar = emMessage.getStringAttribute("from_avatar");
				nickname = emMessage.getStringAttribute("from_nickname");
			}

		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_message_avatar);
		ImageDisplayUtile.getInstance().displayAvatar(imageView, avatar);
		holder.setText(R.id.textview_message_nickname, nickname);
		// getMsgTime is in milliseconds, so dividing by 1000 passes seconds to getPassTime.
		holder.setText(R.id.textview_message_timetemp, Utils.getPassTime(emMessage.getMsgTime() / 1000));
		if (EMMessage.Type.TXT == emMessage.getType()) {
			TextMessageBody body = (TextMessageBody) emMessage.getBody();
			holder.setText(R.id.textview_message_summary, body.getMessage());
		} else if (EMMessage.Type.IMAGE == emMessage.getType()) {
			// Image messages show a fixed placeholder label instead of any body text.
			holder.setText(R.id.textview_message_summary, "[图片]");
		} else {
			holder.setText(R.id.textview_message_summary, "");
		}

	}

}
