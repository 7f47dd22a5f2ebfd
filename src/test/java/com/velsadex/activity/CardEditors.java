package com.velsadex.activity;

import static com.velsadex.AppTest.nextStarted;
import static com.velsadex.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.custom.ScrollerNumberPicker;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.entity.base.BaseEntity;
import com.velsadex.net.JApi;
import com.velsadex.utile.MyUserInfoUtile;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests of my résumé and its card editors do as the user: my résumé, its add-card grid
 * and card dialog, lists, texts, the wheel pickers, dialogs, toasts and picked images, and what
 * the server stores.
 */
final class CardEditors {

	private CardEditors() {
	}

	/** An editor opened from my résumé, with the screens its result goes back through. */
	static final class Editor<T extends Activity> {
		final T activity;
		private final Activity[] parents;
		private final Intent[] intents;

		private Editor(T activity, Activity[] parents, Intent[] intents) {
			this.activity = activity;
			this.parents = parents;
			this.intents = intents;
		}

		/** The intent that started the editor. */
		Intent intent() {
			return intents[intents.length - 1];
		}

		/** Taps save, waits for the editor to close with a saved card and hands the results back to my résumé. */
		void save(int saveId) {
			activity.findViewById(saveId).performClick();
			returnTo(parents[parents.length - 1], intent(), activity);
			assertEquals(17265, shadowOf(activity).getResultCode());
			for (int i = parents.length - 1; i > 0; i--) {
				assertTrue(parents[i].isFinishing());
				shadowOf(parents[i - 1]).receiveResult(intents[i - 1], shadowOf(parents[i]).getResultCode(),
						shadowOf(parents[i]).getResultIntent());
			}
			awaitResume((MyResumeDetailActivity) parents[0]);
		}
	}

	/** My résumé once its data is shown. */
	static MyResumeDetailActivity resume() {
		MyResumeDetailActivity resume = Robolectric.buildActivity(MyResumeDetailActivity.class).setup().get();
		awaitResume(resume);
		return resume;
	}

	/** From the start to my résumé, loaded: the splash routes to the home feed, whose "my" button opens it. */
	static MyResumeDetailActivity openResume(String mobile) {
		AppTest.login(mobile);
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		MainActivity main = AppTest.start(nextStarted(splash));
		main.findViewById(R.id.imagebutton_main_titleview_my).performClick();
		MyResumeDetailActivity resume = AppTest.start(nextStarted(main));
		awaitResume(resume);
		return resume;
	}

	/** Waits for my résumé's (re)load to end: its answer ends the refresh and fills the list at once. */
	private static void awaitResume(MyResumeDetailActivity resume) {
		final RefreshLayout refreshLayout = (RefreshLayout) resume.findViewById(R.id.refreshlayout_my_resume_detail);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !refreshLayout.isRefreshing();
			}
		});
	}

	/** "添加" on my résumé, then the card at position of the grid. */
	static <T extends Activity> Editor<T> add(MyResumeDetailActivity resume, int position) {
		resume.findViewById(R.id.button_my_resume_detail_addcard).performClick();
		Intent toGrid = nextStarted(resume);
		AddGiftActivity grid = AppTest.start(toGrid);
		clickRow(list(grid, R.id.jrecyclerview_add_gift), position);
		Intent toEditor = nextStarted(grid);
		return new Editor<T>(AppTest.<T>start(toEditor), new Activity[] { resume, grid },
				new Intent[] { toGrid, toEditor });
	}

	/** Taps the card of the type on my résumé and "编辑" in its dialog. */
	static <T extends Activity> Editor<T> edit(MyResumeDetailActivity resume, int typeInt) {
		card(resume, typeInt).performClick();
		dialog(AlertDialog.BUTTON_POSITIVE);
		Intent toEditor = nextStarted(resume);
		return new Editor<T>(AppTest.<T>start(toEditor), new Activity[] { resume }, new Intent[] { toEditor });
	}

	/** The shown card of the type on my résumé. */
	static View card(MyResumeDetailActivity resume, int typeInt) {
		RecyclerView list = list(resume, R.id.jrecyclerview_my_resume_detail);
		int position = position(list, typeInt);
		if (position < 0) {
			throw new AssertionError("no card " + typeInt);
		}
		return row(list, position);
	}

	/** Waits until my résumé shows a card of the type with the text. */
	static void resumeShows(MyResumeDetailActivity resume, final int typeInt, final String text) {
		final RecyclerView list = list(resume, R.id.jrecyclerview_my_resume_detail);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int position = position(list, typeInt);
				return position >= 0 && texts(row(list, position)).contains(text);
			}
		});
	}

	static RecyclerView list(Activity activity, int id) {
		return (RecyclerView) activity.findViewById(id);
	}

	/** Position of the first row of the view type, -1 when there is none. */
	static int position(RecyclerView list, int viewType) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == viewType) {
				return i;
			}
		}
		return -1;
	}

	/** The row at position, scrolled into view and laid out. */
	static View row(final RecyclerView list, final int position) {
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.scrollToPosition(position);
				return list.findViewHolderForAdapterPosition(position) != null;
			}
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the row at position, scrolled into view. */
	static void clickRow(RecyclerView list, int position) {
		row(list, position).performClick();
	}

	/** Types into the field as the user does: focus, text, then "完成" (or "读取"). */
	static void type(Activity editor, int field, String text, int complete) {
		EditText editText = (EditText) editor.findViewById(field);
		editText.requestFocus();
		editText.setText(text);
		editor.findViewById(complete).performClick();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The visible text of a view and its children, a line each. */
	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** The texts of all views with the id under root, in layout order, each followed by ";". */
	static String texts(View root, int id) {
		StringBuilder texts = new StringBuilder();
		if (root.getId() == id) {
			texts.append(((TextView) root).getText()).append(';');
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts.toString();
	}

	/** Waits until the last toast says the text. */
	static void toastSays(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Clicks the button of the dialog just shown; its listener runs from the main looper. */
	static void dialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns each wheel of the picker just shown to its row (-1 leaves it), then taps "确定". */
	static void wheel(int... rows) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup wheels = (ViewGroup) popup.getContentView().findViewById(R.id.linearlayout_wheel_picker_items);
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] >= 0) {
				drag((ScrollerNumberPicker) wheels.getChildAt(i), rows[i]);
			}
		}
		popup.getContentView().findViewById(R.id.textview_wheel_picker_sure).performClick();
	}

	/** Drags the wheel slowly by whole rows up to row, and lets it settle there. */
	private static void drag(ScrollerNumberPicker wheel, int row) {
		float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				wheel.getResources().getDisplayMetrics());
		float from = 1000, to = from - (row - wheel.getSelected()) * rowHeight;
		long time = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 10, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		wheel.computeScroll();
	}

	/** A small real PNG in the app's cache, as a picked picture. */
	static Uri picture(String name, int color) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Waits until the child screen closes, and hands its result to the one that started it, as the system would. */
	static void returnTo(Activity parent, Intent started, final Activity child) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Cuts the app off from the server (true) or connects it again, as a lost network would. */
	static void offline(boolean off) {
		try {
			Field serverUrl = JApi.class.getDeclaredField("serverUrl");
			serverUrl.setAccessible(true);
			String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
			// off: the setting's host on a port where nothing listens
			serverUrl.set(JApi.getInstance(RuntimeEnvironment.getApplication()),
					off ? "http://" + Uri.parse(url).getHost() + ":1/" : url);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What the server holds for the logged-in user. */
	static UserInfoEntity serverUser() {
		AppTest.Answer<UserInfoEntity> answer = new AppTest.Answer<UserInfoEntity>();
		JApi.getInstance(RuntimeEnvironment.getApplication()).UserInfoRequest("test",
				MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getUid(), answer);
		assertTrue(answer.await().msg, answer.data != null);
		return answer.data;
	}

	/** The logged-in user's cards as the server has them now. */
	static List<GiftEntity> cardsOnServer() {
		return serverUser().getGiftEntities();
	}

	/** The logged-in user's card of the type as the server keeps it, null without one. */
	static <T extends BaseEntity<JSONObject>> T storedCard(int typeInt) {
		for (GiftEntity gift : cardsOnServer()) {
			if (gift.getTypeInt() == typeInt) {
				return gift.<T>getGift();
			}
		}
		return null;
	}
}
