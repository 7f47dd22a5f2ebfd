/*
 * Renders a chat thread of EMMessage items as left or right rows, putting the current user's
 * messages on the right and everyone else's on the left. getItemViewType picks one of four codes
 * from side and message type, and createView inflates the matching layout. convert then fills in
 * the text or image, the sender's avatar and a time header. Image taps go to a listener set
 * through setOnImageClick, and tapping another user's avatar opens their resume screen.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.velsadex.R;
import com.velsadex.activity.ResumeDetailActivity;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

public class IMChatAdapter extends RecyclerAdapter<EMMessage> {

	/**
	 * Each view-type code pairs a side (left for others, right for the current user) with content
	 * (text or image). createView must handle every code that getItemViewType returns.
	 */
	private static final int ITEM_MSG_LEFT = 1;
	private static final int ITEM_MSG_RIGHT = 2;
	private static final int ITEM_MSG_LEFT_IMG = 3;
	private static final int ITEM_MSG_RIGHT_IMG = 4;

	public IMChatAdapter(Context context) {
		super(context);
	}

	public void setOnImageClick(OnImageClick onImageClick) {
		this.onImageClick = onImageClick;
	}

	private OnImageClick onImageClick;

	/**
	 * True only when from equals the uid stored for the current user; from must be non-null
	 * because equals is called on it.
	 */
	public boolean isMine(String from) {
		return from.equals(MyUserInfoUtile.getInstane(getContext()).getUid());
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage emMessage = getItem(position);
		if (EMMessage.Type.TXT == emMessage.getType()) {
			return isMine(emMessage.getFrom()) ? ITEM_MSG_RIGHT : ITEM_MSG_LEFT;
		} else if (EMMessage.Type.IMAGE == emMessage.getType()) {
			return isMine(emMessage.getFrom()) ? ITEM_MSG_RIGHT_IMG : ITEM_MSG_LEFT_IMG;
		} else {
			// Message types other than text and image use the text rows; convert leaves their text
			// empty.
			return isMine(emMessage.getFrom()) ? ITEM_MSG_RIGHT : ITEM_MSG_LEFT;
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		if (viewType == ITEM_MSG_LEFT)
			return inflater.inflate(R.layout.view_chat_msg_left, parent, false);
		if (viewType == ITEM_MSG_LEFT_IMG)
			return inflater.inflate(R.layout.view_chat_msg_left_img, parent, false);
		if (viewType == ITEM_MSG_RIGHT)
			return inflater.inflate(R.layout.view_chat_msg_right, parent, false);
		if (viewType == ITEM_MSG_RIGHT_IMG)
			return inflater.inflate(R.layout.view_chat_msg_right_img, parent, false);
		// Reached only for a view type other than the four codes above.
		return null;
	}

	@Override
	public void convert(RecyclerHolder holder, final EMMessage item, int position) {
		if (EMMessage.Type.TXT == item.getType()) {
			TextMessageBody body = (TextMessageBody) item.getBody();
			holder.setText(R.id.textview_chat_msg, body.getMessage());

		} else if (EMMessage.Type.IMAGE == item.getType()) {
			ImageMessageBody imageBody = (ImageMessageBody) item.getBody();
			ImageView img = (ImageView) holder.getView(R.id.imageview_chat_msg_img);
			if (isMine(item.getFrom())) {
				final String localUrl = "file://" + imageBody.getLocalUrl();
				ImageDisplayUtile.getInstance().displayImage(img, localUrl);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageClick.imageClick(localUrl);
					}
				});
			} else {
				final String url = imageBody.getThumbnailUrl();
				ImageDisplayUtile.getInstance().displayImage(img, url);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageClick.imageClick(url);
					}
				});
			}
		} else {
			holder.setText(R.id.textview_chat_msg, "");
		}

		// The avatar url comes from a message attribute. If the attribute is missing, the
		// exception is printed and the empty string is kept.
		String from_avatar = "";
		try {
			from_avatar = item.getStringAttribute("from_avatar");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		// The row is reset to the default icon first, so a recycled row never shows the previous
		// sender's avatar while the new one loads.
		holder.setImageResource(R.id.imageview_chat_msg_avatar, R.drawable.icon_default_avatar);
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_chat_msg_avatar);
		ImageDisplayUtile.getInstance().displayAvatar(imageView, from_avatar);

		{
			// Only avatars of other senders get a click listener. It opens ResumeDetailActivity
			// with the sender id and a flag saying the screen was opened from chat.
			if (!isMine(item.getFrom())) {
				imageView.setClickable(true);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), ResumeDetailActivity.class);
						intent.putExtra("uid", item.getFrom());
						intent.putExtra("fromChat", true);
						getContext().startActivity(intent);
					}
				});
			}
		}

		TextView textView = (TextView) holder.getView(R.id.textview_chat_msg_timetemp);
		// The first message in the list always shows its time header.
		if (position == 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(Utils.getChatTimeTemp(item.getMsgTime()));
			return;
		}
		EMMessage lastItem = getItem(position - 1);
		// A later message shows its time only when more than five minutes (300000 ms) have passed
		// since the message before it. A 301000 ms gap shows the header; a gap of exactly 300000
		// ms hides it with GONE, so it takes no space.
		if (item.getMsgTime() - lastItem.getMsgTime() > 5 * 60 * 1000) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(Utils.getChatTimeTemp(item.getMsgTime()));
		} else {
			textView.setVisibility(View.GONE);
		}

	}

	/**
	 * Receives the same url string that the tapped image was displayed from.
	 */
	public interface OnImageClick {
		void imageClick(String imageUrl);
	}

}
