/*
 * Covers searching from the start screen and the result list it opens. childCount polls a view
 * group until it has exactly the expected number of children, since each section fills
 * asynchronously. results waits for an exact item count, with the list neither loading more nor
 * refreshing, so that assertions see a settled list. searchFor starts the result screen directly
 * with the "keyword" and "has_video_card" extras, the same extras the start screen passes.
 */
package com.velsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.RecommentGiftEntity;
import com.velsadex.net.JApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SearchActivityTest extends AppTest {

    private static void childCount(final ViewGroup group, final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return group.getChildCount() == count;
            }
        });
    }

    @Test
    public void recommendationsVideoUsersAndHotWordsOpenTheirScreens() {
        login(SEED_MOBILE);
        // The start screen is built directly and then waits for its three sections to fill: one
        // video entry, two recommended users and five hot words.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup video = search.findViewById(R.id.linearlayout_search_video_list);
        ViewGroup recommended = search.findViewById(R.id.linearlayout_search_recomment_list);
        ViewGroup tags = search.findViewById(R.id.tagview_search);
        childCount(video, 1);
        childCount(recommended, 2);
        childCount(tags, 5);

        View first = recommended.getChildAt(0);
        // The nickname is read before the click; the opened résumé must come to show the same
        // name, which shows that the click targeted that user.
        final String nickname = ((TextView) first.findViewById(R.id.textview_search_recomment_personal_nickname)).getText().toString();
        first.performClick();
        final ResumeDetailActivity resume = start(nextStarted(search));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nickname.equals(((TextView) resume.findViewById(R.id.textview_resume_detail_nickname)).getText().toString());
            }
        });

        // The video entry opens the results with has_video_card set to 1.
        search.findViewById(R.id.linearlayout_search_video).performClick();
        Intent videos = nextStarted(search);
        assertEquals(1, videos.getIntExtra("has_video_card", -1));

        // A hot word passes its own text as the keyword.
        TextView tag = tags.getChildAt(1).findViewById(R.id.tag_txt);
        tag.performClick();
        assertEquals(tag.getText().toString(), nextStarted(search).getStringExtra("keyword"));

        EditText input = search.findViewById(R.id.edittext_search_input);
        input.requestFocus();
        input.setText("设计");
        search.findViewById(R.id.button_search_complete).performClick();
        assertEquals("设计", nextStarted(search).getStringExtra("keyword"));
    }

    private static RecyclerView.Adapter<?> results(final SearchResultActivity result, final int count) {
        final JRecyclerView list = result.findViewById(R.id.jrecyclerview_search_result);
        final RefreshLayout refresh = result.findViewById(R.id.refreshlayout_search_result);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count && !list.isLoading() && !refresh.isRefreshing();
            }
        });
        return list.getAdapter();
    }

    private static SearchResultActivity searchFor(String keyword, int hasVideoCard) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("has_video_card", hasVideoCard);
        return start(intent);
    }

    @Test
    public void videoResumesListOnlyUsersWithAVideoCard() {
        login(SEED_MOBILE);
        // An empty keyword with has_video_card 1 lists one user only. That row shows its status
        // block and opens the résumé with uid "2".
        SearchResultActivity result = searchFor("", 1);
        results(result, 1);
        JRecyclerView list = result.findViewById(R.id.jrecyclerview_search_result);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("陈子航", ((TextView) row.findViewById(R.id.textview_userlist_nickname)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearlayout_userlist_status).getVisibility());
        row.performClick();
        assertEquals("2", nextStarted(result).getStringExtra("uid"));
    }

    @Test
    public void keywordPagesFifteenAndStopsAtTheEnd() {
        // 16 users named 星人…, past their first login
        for (int i = 0; i < 16; i++) {
            // The format gives numbers 13900000000 to 13900000015. Each call waits for its reply
            // before the next login, so both updates run under the user who was just logged in.
            MyUserInfoEntity user = login(String.format("1390000%04d", i));
            Answer<MyUserInfoEntity.Info> name = new Answer<MyUserInfoEntity.Info>();
            JApi.getInstance(RuntimeEnvironment.getApplication()).UpdateInfoRequest("test", "", "", "星人" + i,
                    "", "", "", "", "", name);
            name.await();
            Answer<MyUserInfoEntity.Info> cards = new Answer<MyUserInfoEntity.Info>();
            JApi.getInstance(RuntimeEnvironment.getApplication()).UpdateGiftCardsRequest("test", "",
                    new ArrayList<RecommentGiftEntity>(), cards);
            cards.await();
        }
        login(SEED_MOBILE);
        // Results come 15 to a page: the first load shows 15, a scroll brings the 16th, and
        // further scrolls add nothing, stop loading and show no error toast.
        SearchResultActivity result = searchFor("星人", -1);
        results(result, 15);
        JRecyclerView list = result.findViewById(R.id.jrecyclerview_search_result);
        list.scrollBy(0, 1000000);
        results(result, 16);
        list.scrollBy(0, 1000000);
        results(result, 16);
        list.scrollBy(0, 1000000);
        assertFalse(list.isLoading());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noMatchShowsNothingAndNoError() {
        login(SEED_MOBILE);
        // A keyword that matches nobody yields an empty list and no toast.
        SearchResultActivity result = searchFor("没有这个人", -1);
        results(result, 0);
        assertNull(ShadowToast.getLatestToast());
    }
}
