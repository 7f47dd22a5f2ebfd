package com.velsadex.activity;

import static com.velsadex.AppTest.nextStarted;
import static com.velsadex.AppTest.waitFor;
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
import com.velsadex.adapter.MyResumeListAdapter;
import com.velsadex.custom.ScrollerNumberPicker;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.GiftEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the card editor tests do as the user: my résumé, its add-card grid and card dialog, the
 * wheel pickers, dialogs and picked images.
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

		/** Taps save, waits for the editor to close and hands the results back to my résumé. */
		void save(int saveId) {
			activity.findViewById(saveId).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return activity.isFinishing();
				}
			});
			Activity child = activity;
			for (int i = parents.length - 1; i >= 0; i--) {
				assertTrue(child.isFinishing());
				shadowOf(parents[i]).receiveResult(intents[i], shadowOf(child).getResultCode(),
						shadowOf(child).getResultIntent());
				child = parents[i];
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
		item((RecyclerView) grid.findViewById(R.id.jrecyclerview_add_gift), position).performClick();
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
		RecyclerView list = (RecyclerView) resume.findViewById(R.id.jrecyclerview_my_resume_detail);
		MyResumeListAdapter adapter = (MyResumeListAdapter) list.getAdapter();
		for (int i = 1; i < adapter.getItemCount(); i++) {
			GiftEntity gift = adapter.getItem(i - 1);
			if (gift.getTypeInt() == typeInt) {
				return item(list, i);
			}
		}
		throw new AssertionError("no card " + typeInt);
	}

	/** The row at position, scrolled into view. */
	static View item(RecyclerView list, int position) {
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Types into the field as the user does: focus, text, then "完成". */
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
}
