package com.velsadex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.utile.MyUserInfoUtile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** ResumeSteps the tests of the résumé screens share. */
final class ResumeSteps {

    private ResumeSteps() {
    }

    /** From the start to the résumé, loaded: the splash routes to the home feed, whose "my" button opens it. */
    static MyResumeDetailActivity openResume(String mobile) {
        AppTest.login(mobile);
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        MainActivity main = AppTest.start(AppTest.nextStarted(splash));
        main.findViewById(R.id.imagebutton_main_titleview_my).performClick();
        final MyResumeDetailActivity resume = AppTest.start(AppTest.nextStarted(main));
        AppTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(resume, R.id.jrecyclerview_my_resume_detail).getAdapter().getItemCount() > 1;
            }
        });
        return resume;
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** Scrolls the row at the position into view and returns it. */
    static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        AppTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    /** The visible text of a view and its children, a line each. */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Taps a button of the dialog showing last. */
    static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The logged-in user's cards as the server has them now. */
    static List<GiftEntity> cardsOnServer() {
        AppTest.Answer<UserInfoEntity> answer = new AppTest.Answer<UserInfoEntity>();
        JApi.getInstance(RuntimeEnvironment.getApplication()).UserInfoRequest("test",
                MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getUid(), answer);
        return answer.await().data.getGiftEntities();
    }
}
