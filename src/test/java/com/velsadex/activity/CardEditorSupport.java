package com.velsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.adapter.MyResumeListAdapter;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.entity.base.BaseEntity;
import com.velsadex.net.JApi;
import com.velsadex.utile.MyUserInfoUtile;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The way to a card editor and back, as a user goes it: my résumé, its add button and the add
 * screen's grid (add), or a card of my résumé and its dialog's 编辑 (edit).
 */
public abstract class CardEditorSupport extends AppTest {

	protected MyResumeDetailActivity resume;
	private AddGiftActivity addGift;
	private Intent addGiftIntent;
	protected Intent editorIntent;

	/** My résumé of the logged-in user, after its first load. */
	protected void openMyResume() {
		resume = start(new Intent(RuntimeEnvironment.getApplication(), MyResumeDetailActivity.class));
		loaded();
	}

	/** Waits for my résumé's (re)load to end. */
	private void loaded() {
		final RefreshLayout refresh = (RefreshLayout) resume.findViewById(R.id.refreshlayout_my_resume_detail);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
	}

	/** Opens the add screen from my résumé and picks the card at that place of its grid. */
	protected <T extends Activity> T addCard(int position) {
		openMyResume();
		resume.findViewById(R.id.button_my_resume_detail_addcard).performClick();
		addGiftIntent = nextStarted(resume);
		addGift = start(addGiftIntent);
		clickRow((RecyclerView) addGift.findViewById(R.id.jrecyclerview_add_gift), position);
		editorIntent = nextStarted(addGift);
		return start(editorIntent);
	}

	/** Opens the editor of my résumé's card of that type through the card's dialog. */
	protected <T extends Activity> T editCard(int type) {
		openMyResume();
		clickRow(resumeList(), cardPosition(type));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		editorIntent = nextStarted(resume);
		return start(editorIntent);
	}

	/** Waits for the editor to close with a saved card and hands its result back as the system would. */
	protected void closed(final Activity editor) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		assertEquals(17265, shadowOf(editor).getResultCode());
		if (addGift != null) {
			shadowOf(addGift).receiveResult(editorIntent, 17265, null);
			assertTrue(addGift.isFinishing());
			shadowOf(resume).receiveResult(addGiftIntent, shadowOf(addGift).getResultCode(), null);
		} else {
			shadowOf(resume).receiveResult(editorIntent, 17265, null);
		}
		loaded();
	}

	/** Waits until my résumé shows a card of that type with that text. */
	protected void resumeShows(final int type, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int position = cardPosition(type);
				if (position < 0) {
					return false;
				}
				RecyclerView.ViewHolder holder = holder(resumeList(), position);
				return holder != null && texts(holder.itemView).contains(text);
			}
		});
	}

	/** The logged-in user's card of that type as the server keeps it. */
	protected static <T extends BaseEntity<JSONObject>> T storedCard(int type) {
		Answer<UserInfoEntity> answer = new Answer<UserInfoEntity>();
		JApi.getInstance(RuntimeEnvironment.getApplication()).UserInfoRequest("test",
				MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getUid(), answer);
		for (GiftEntity gift : answer.await().data.getGiftEntities()) {
			if (gift.getTypeInt() == type) {
				return gift.<T>getGift();
			}
		}
		return null;
	}

	/** Taps the row at that place of a list, scrolled into view. */
	protected static void clickRow(RecyclerView list, int position) {
		holder(list, position).itemView.performClick();
	}

	/** Waits until the last toast says that. */
	protected static void toastSays(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static RecyclerView.ViewHolder holder(final RecyclerView list, final int position) {
		final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.scrollToPosition(position);
				holder[0] = list.findViewHolderForAdapterPosition(position);
				return holder[0] != null;
			}
		});
		return holder[0];
	}

	private RecyclerView resumeList() {
		return (RecyclerView) resume.findViewById(R.id.jrecyclerview_my_resume_detail);
	}

	/** The list position of my résumé's card of that type, -1 without one. */
	private int cardPosition(int type) {
		MyResumeListAdapter adapter = (MyResumeListAdapter) resumeList().getAdapter();
		for (int i = 1; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == type) {
				return i;
			}
		}
		return -1;
	}

	/** Every text shown in a view and its children. */
	protected static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
