/*
 * Screen with two lists: a horizontal row of people who marked the user as useful, and a vertical
 * list of chat conversations. The row is fetched from the server once, in initView, through a
 * request tagged with getTag, so BaseActivity cancels it when the screen is destroyed. The
 * conversations are read from the chat SDK's local store on every onResume. Tapping a person opens
 * their resume, tapping a conversation opens the chat, and both the back button and the system
 * back key end in keyBack.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.MessageAdapter;
import com.velsadex.adapter.UsefulAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.MessageEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：觉得我有用的人（横排），和聊天会话列表（最新的在前）。
 */
public class MessageActivity extends BaseActivity {

	/**
	 * 消息列表中“有用”记录的类型
	 */
	private static final String TYPE_USEFUL = "2";
	/**
	 * 一屏横排显示的有用人数
	 */
	private static final int USEFUL_PER_SCREEN = 5;

	/**
	 * Horizontal list of the people who marked the user as useful.
	 */
	private JRecyclerView jRecyclerView_useful;
	/**
	 * Vertical list of conversations, newest last message first.
	 */
	private JRecyclerView jRecyclerView_message;
	/**
	 * Created in initView before either list is loaded, so the callbacks and onResume can always
	 * use it.
	 */
	private UsefulAdapter usefulAdapter;
	/**
	 * Must exist before onResume runs loadConversations, which holds because onCreate calls
	 * initView first.
	 */
	private MessageAdapter messageAdapter;

	@Override
	public void initView() {
		setContentView(R.layout.activity_message);
		jRecyclerView_useful = (JRecyclerView) findViewById(R.id.jrecyclerview_message_useful);
		jRecyclerView_message = (JRecyclerView) findViewById(R.id.jrecyclerview_message);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		usefulAdapter = new UsefulAdapter(getActivity());
		// Each person cell takes a fifth of the screen width, so exactly five fit across one
		// screen; on a 1080 px wide display each cell is 1080 / 5 = 216 px.
		usefulAdapter.setItemWidth(dm.widthPixels / USEFUL_PER_SCREEN);
		jRecyclerView_useful.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		jRecyclerView_useful.setAdapter(usefulAdapter);

		messageAdapter = new MessageAdapter(getActivity());
		jRecyclerView_message.setLayoutManager(new LinearLayoutManager(getActivity()));
		jRecyclerView_message.setAdapter(messageAdapter);

		jRecyclerView_useful.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开此人的简历
				Intent intent = new Intent(getActivity(), ResumeDetailActivity.class);
				// The user id is passed as a String, made by concatenating with an empty string,
				// under the "uid" extra.
				intent.putExtra("uid", usefulAdapter.getItem(position).getFrom_user_id() + "");
				startActivity(intent);
			}
		});
		jRecyclerView_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(messageAdapter.getItem(position));
			}
		});
		// The activity itself is the listener, so the tap reaches onClick below.
		findViewById(R.id.imagebutton_message_back).setOnClickListener(this);

		// Loaded only once per creation, unlike the conversations, which reload on every resume.
		loadUseful();
	}

	/**
	 * The conversations are read again each time the screen shows, so a chat just left shows its
	 * new last message.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadConversations();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_message_back:
			keyBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 会话列表：有消息的会话，按最后一条消息的时间从新到旧
	 */
	private void loadConversations() {
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		// Conversations whose last message is null are left out, both to hide empty chats and
		// because the comparator and openChat read the last message without a null check.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// The arguments are swapped (rhs first), so the order is descending: for times 100
				// and 200, compare gives Long.compare(200, 100) = 1, which places the 200
				// conversation first.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		messageAdapter.setDatas(conversations, false);
	}

	/**
	 * Opens the chat with the conversation's peer, with the extras IMChatActivity reads; the
	 * peer's nickname and avatar come from the last message, as the row shows them.
	 */
	private void openChat(EMConversation conversation) {
		EMMessage emMessage = conversation.getLastMessage();
		String toNickname = "";
		String toAvatar = "";
		try {
			// If the current user sent the last message, the peer's details are in the to_
			// attributes; otherwise they are in the from_ attributes. If a read throws, any value
			// not read yet stays an empty string and the chat still opens.
			if (messageAdapter.isMine(emMessage.getFrom())) {
				toNickname = emMessage.getStringAttribute("to_nickname");
				toAvatar = emMessage.getStringAttribute("to_avatar");
			} else {
				toNickname = emMessage.getStringAttribute("from_nickname");
				toAvatar = emMessage.getStringAttribute("from_avatar");
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(getActivity(), IMChatActivity.class);
		// The conversation's user name identifies the peer to chat with.
		intent.putExtra("toUsername", conversation.getUserName());
		intent.putExtra("toNickname", toNickname);
		intent.putExtra("toAvatar", toAvatar);
		startActivity(intent);
	}

	/**
	 * 觉得我有用的人；207001（没有数据）不提示
	 */
	private void loadUseful() {
		// The request carries this screen's tag, so BaseActivity.onDestroy cancels it if the
		// screen closes before the answer arrives.
		JApi.getInstance(getActivity()).MessageListRequest(getTag(), "", "", "", "", TYPE_USEFUL,
				new OnResponse<ArrayList<MessageEntity>>() {
					@Override
					public void responseOk(ArrayList<MessageEntity> t) {
						usefulAdapter.setDatas(t, false);
					}

					@Override
					public void responseFail(String code, String msg) {
						// Every other failure code shows the server's message as a toast.
						if (!"207001".equals(code)) {
							showToast(msg);
						}
					}
				});
	}
}
