/*
 * Tests the Douban card editor. Typing and confirming a homepage link loads counts, doulists and
 * hot reviews, and clicking a review row changes whether it is picked for the card. The tests add
 * a card from scratch, edit the seed user's card (where both reviews start out picked), and pick
 * another review after a save that failed offline, then check that both are stored. The editor
 * field holds the activity the current test opened, and reviews() reads from it.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.toastSays;
import static com.velsadex.activity.CardEditors.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.DoubanEntity;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ModifyDoubanCardActivityTest extends AppTest {

	/**
	 * Set by each test before reviews() is called, because reviews() looks up its list through
	 * this activity.
	 */
	private ModifyDoubanCardActivity editor;

	private RecyclerView reviews() {
		final RecyclerView reviews = (RecyclerView) editor.findViewById(R.id.jrecyclerview_modify_douban_hot);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reviews appear only after the homepage has been read, so rows cannot be clicked
				// before at least one item exists.
				return reviews.getAdapter().getItemCount() > 0;
			}
		});
		return reviews;
	}

	/** Opens the new card from my résumé, reads the homepage and picks the second review. */
	private CardEditors.Editor<ModifyDoubanCardActivity> addWithTheSecondReview(MyResumeDetailActivity resume) {
		CardEditors.Editor<ModifyDoubanCardActivity> add = CardEditors.add(resume, 10);
		editor = add.activity;
		type(editor, R.id.edittext_modify_douban_homepage, "http://www.douban.com/people/chenmo",
				R.id.button_modify_douban_complete);
		clickRow(reviews(), 1);
		return add;
	}

	@Test
	public void addsTheCardWithItsCountsListsAndPickedReview() {
		login("13900000009");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyDoubanCardActivity> add = addWithTheSecondReview(resume);
		// These values come from the homepage that was read: 342 in the movie count and 2
		// doulists.
		assertEquals("342", ((TextView) editor.findViewById(R.id.textview_modify_douban_movie)).getText().toString());
		assertEquals(2, ((RecyclerView) editor.findViewById(R.id.recyclerview_modify_douban_doulist)).getAdapter().getItemCount());
		add.save(R.id.textview_modify_douban_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_DOUBAN, "《海上钢琴师》");
		DoubanEntity stored = storedCard(GiftEntity.RESUME_TYPE_DOUBAN);
		// Only the review that was clicked is stored, and the book count of 128 is stored with it.
		assertEquals(1, stored.getReviews().size());
		assertEquals("《海上钢琴师》", stored.getReviews().get(0).getSubject());
		assertEquals(128, stored.getCollect().getBook());
	}

	@Test
	public void editsTheCardFromMyResume() {
		login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyDoubanCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_DOUBAN);
		editor = edit.activity;
		clickRow(reviews(), 0); // both are picked in the card: drop the first
		edit.save(R.id.textview_modify_douban_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_DOUBAN, "《海上钢琴师》");
		DoubanEntity stored = storedCard(GiftEntity.RESUME_TYPE_DOUBAN);
		// Dropping the first of the two picked reviews leaves one.
		assertEquals(1, stored.getReviews().size());
		assertEquals("《海上钢琴师》", stored.getReviews().get(0).getSubject());
	}

	@Test
	public void aReviewPickedAfterAFailedSaveIsSaved() {
		login("13900000009");
		CardEditors.Editor<ModifyDoubanCardActivity> add = addWithTheSecondReview(CardEditors.resume());
		// While offline, the save fails with the network toast and the editor stays open, so a
		// review can still be picked.
		CardEditors.offline(true);
		editor.findViewById(R.id.textview_modify_douban_save).performClick();
		toastSays("网络连接失败，请检查网络");
		CardEditors.offline(false);
		clickRow(reviews(), 0);
		add.save(R.id.textview_modify_douban_save);

		// Both the review picked before the failed save and the one picked after it are stored.
		assertEquals(2, CardEditors.<DoubanEntity>storedCard(GiftEntity.RESUME_TYPE_DOUBAN).getReviews().size());
	}
}
