/*
 * Exercises the résumé album under Robolectric. The tests cover browsing with a dot indicator,
 * editing the album (adding picked files, dragging, choosing a cover, deleting, saving) and making
 * and previewing a poster. Most tests enter through openEditor, which logs in, waits for my
 * résumé's album header, then follows the header and the browse screen's button. Each starting
 * intent and screen is kept in a field so that results can be handed back child to parent with
 * returnTo. Picked pictures are real PNG files written to the cache, and what was saved is checked
 * against what serverUser reads back from the server.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.returnTo;
import static com.velsadex.activity.CardEditors.serverUser;
import static com.velsadex.activity.CardEditors.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.adapter.AlbumEditAdapter;
import com.velsadex.adapter.SkillListAdapter;
import com.velsadex.entity.AlbumEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Album and posters from my résumé: browse, edit, make a poster, preview it.
 */
@Config(shadows = AlbumTest.FileImageDecoder.class)
public class AlbumTest extends AppTest {

    /**
     * The device decodes a file the gallery is given (MediaStore.Images.Media.insertImage); the
     * host's legacy ImageDecoder lacks the file-descriptor entry that SDK 35 calls. It reads the
     * file as a stream.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * The override only swaps the entry point: it opens a stream on the same descriptor and
         * passes it to the stream-based factory with an 8192-byte scratch buffer, and length is
         * not passed on.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) throws IOException {
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    /** The seeded user's album holds two pictures, the first the cover. */
    private static final int SEED_PICTURES = 2;

    /**
     * Set by openMyResume and read by openBrowse, headerShows and the save test. JUnit makes a new
     * test instance for each test, so these fields start empty every time.
     */
    private MyResumeDetailActivity resume;
    /**
     * The intents that started the browse and edit screens, kept so that each child's result can
     * later be delivered to its parent against the request that opened it.
     */
    private Intent browseIntent, editIntent;
    private AlbumBrowseActivity browse;

    // ---------------- steps ----------------

    /** My résumé, once its album header shows the pictures. */
    private void openMyResume() {
        login(SEED_MOBILE);
        // setup runs the screen through create, start and resume, so its load has begun before
        // headerShows starts waiting.
        resume = Robolectric.buildActivity(MyResumeDetailActivity.class).setup().get();
        headerShows(SEED_PICTURES);
    }

    private void headerShows(final int pictures) {
        // The flipper gets one child per picture, so its child count tells the test that the album
        // has loaded or been reloaded.
        final ViewFlipper flipper = (ViewFlipper) resume.findViewById(R.id.viewflipper_my_resume_detail_album);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return flipper.getChildCount() == pictures;
            }
        });
    }

    /** Taps the album header of my résumé. */
    private AlbumBrowseActivity openBrowse() {
        // Row 0 of my résumé's list is the album header.
        clickRow(list(resume, R.id.jrecyclerview_my_resume_detail), 0);
        browseIntent = nextStarted(resume);
        return start(browseIntent);
    }

    /** My résumé → album header → "编辑相册". */
    private AlbumEditActivity openEditor() {
        openMyResume();
        browse = openBrowse();
        browse.findViewById(R.id.textview_album_browse_submit).performClick();
        editIntent = nextStarted(browse);
        return start(editIntent);
    }

    /** Small real PNG files in the app's cache, as a gallery would hand them over. */
    private static Uri[] pictures(int count) throws Exception {
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Widths 40, 41 and so on make each file a distinct image. For example, count 2 writes
            // picked0.png at 40×30 and picked1.png at 41×30, and a later call overwrites files
            // with the same index.
            Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            uris[i] = Uri.fromFile(file);
        }
        return uris;
    }

    /** Taps the editor's add cell and picks the pictures in the gallery. */
    private static void addPictures(AlbumEditActivity edit, int count) throws Exception {
        // The add cell sits right after the pictures, so its position equals the picture count.
        // With the two seeded pictures, the tap goes to position 2.
        clickRow(list(edit, R.id.jrecyclerview_album_edit), adapter(edit).getDatasCount());
        Intent picker = nextStarted(edit);
        Uri[] uris = pictures(count);
        // Picks travel as ClipData items, the shape of a multi-select gallery result. The first
        // Uri seeds the clip and the rest are appended, so count must be at least 1 or uris[0]
        // fails.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the gallery's answer to the editor as if the picker had returned RESULT_OK for
        // that same request.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, data);
    }

    private static AlbumEditAdapter adapter(AlbumEditActivity edit) {
        return (AlbumEditAdapter) ((RecyclerView) edit.findViewById(R.id.jrecyclerview_album_edit)).getAdapter();
    }

    /** Long-presses a cell of the grid and drags it onto another. */
    private static void drag(AlbumEditActivity edit, final int from, final int to) {
        final RecyclerView list = (RecyclerView) edit.findViewById(R.id.jrecyclerview_album_edit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both cells must be bound and no layout may be pending, otherwise their
                // coordinates below could be stale or their holders null.
                return !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(from) != null
                        && list.findViewHolderForAdapterPosition(to) != null;
            }
        });
        View a = list.findViewHolderForAdapterPosition(from).itemView;
        View b = list.findViewHolderForAdapterPosition(to).itemView;
        // The drag starts at the centre of the source cell and moves by the offset between the two
        // centres.
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        float dx = b.getLeft() + b.getWidth() / 2f - x, dy = b.getTop() + b.getHeight() / 2f - y;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second lets the long press register before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The move comes in ten steps of a tenth each, 50 ms apart, so the grid sees a gradual
        // drag rather than one jump. The final step lands exactly on the target centre.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        // Lets work posted on the main looper after the release run before the test reads the
        // adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves the picture to the gallery: a new JPEG in DCIM. */
    private static void savesToGallery(View button) {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // DCIM may not exist before the first save, so a missing folder counts as zero files.
        // After the click, the folder must exist.
        int before = dcim.exists() ? dcim.list().length : 0;
        button.performClick();
        toastSays("保存成功");
        // Exactly one new file must appear in DCIM.
        assertEquals(before + 1, dcim.list().length);
    }

    // ---------------- album browse ----------------

    @Test
    public void browseMyAlbumPagesWithDotsAndOpensTheEditor() {
        openMyResume();
        AlbumBrowseActivity browse = openBrowse();
        ViewPager pager = (ViewPager) browse.findViewById(R.id.viewpager_album_browse);
        LinearLayout dots = (LinearLayout) browse.findViewById(R.id.linearlayout_album_browse_dot);
        assertEquals(SEED_PICTURES, pager.getAdapter().getCount());
        assertEquals(SEED_PICTURES, dots.getChildCount());
        // The dots match the picture count, and the dot of the current page is the disabled one.
        // On page 0, dot 0 is disabled and dot 1 is enabled.
        assertTrue(!dots.getChildAt(0).isEnabled() && dots.getChildAt(1).isEnabled());
        pager.setCurrentItem(1);
        // Moving to page 1 swaps which dot is disabled.
        assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
        TextView submit = (TextView) browse.findViewById(R.id.textview_album_browse_submit);
        assertEquals("编辑相册", submit.getText().toString());
        submit.performClick();
        assertEquals(AlbumEditActivity.class.getName(), nextStarted(browse).getComponent().getClassName());
    }

    @Test
    public void browseAnotherUsersAlbumSavesTheShownPicture() {
        login(SEED_MOBILE);
        // Another user's résumé, uid 3, opens the same browse screen, but its button then saves
        // the shown picture instead of opening the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeDetailActivity.class);
        intent.putExtra("uid", "3");
        ResumeDetailActivity other = start(intent);
        final RecyclerView list = (RecyclerView) other.findViewById(R.id.jrecyclerview_resume_detail);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits until the list holds more than one row before tapping row 0, the
                // album header.
                return list.getAdapter().getItemCount() > 1;
            }
        });
        clickRow(list(other, R.id.jrecyclerview_resume_detail), 0);
        AlbumBrowseActivity browse = start(nextStarted(other));
        TextView submit = (TextView) browse.findViewById(R.id.textview_album_browse_submit);
        assertEquals("保存图片", submit.getText().toString());
        ((ViewPager) browse.findViewById(R.id.viewpager_album_browse)).setCurrentItem(1);
        savesToGallery(submit);
    }

    // ---------------- album edit ----------------

    @Test
    public void editAddReorderCoverDeleteAndSaveShowsOnMyResume() throws Exception {
        AlbumEditActivity edit = openEditor();
        AlbumEditAdapter adapter = adapter(edit);
        List<AlbumEntity> pictures = adapter.getRealDatas();
        // getRealDatas is read once here, and its later contents are checked after each edit, so
        // the asserts rely on this list following the adapter's changes.
        AlbumEntity first = pictures.get(0), second = pictures.get(1);
        // Two picks are appended after the two seeded pictures, at positions 2 and 3, and the last
        // one picked is selected.
        addPictures(edit, 2);
        assertEquals(4, adapter.getDatasCount());
        AlbumEntity picked1 = pictures.get(2), picked2 = pictures.get(3);
        assertTrue(picked2.isSelected());
        // Dragging position 3 onto 0 gives the order picked2, first, second, picked1.
        drag(edit, 3, 0);
        assertEquals(picked2, pictures.get(0));
        // The set-cover tap comes while picked2 is selected. The tap on row 2 (second) precedes
        // the delete, which removes second, after which picked1 is the selected one, as asserted
        // below.
        edit.findViewById(R.id.textview_album_edit_setcover).performClick();
        clickRow(list(edit, R.id.jrecyclerview_album_edit), 2);
        edit.findViewById(R.id.imagebutton_album_edit_delete).performClick();
        assertEquals(3, adapter.getDatasCount());
        assertTrue(!pictures.contains(second) && picked1.isSelected());
        edit.findViewById(R.id.textview_album_edit_save).performClick();
        // Results are handed back in order: editor to browse, then browse to my résumé, each with
        // the intent that started it.
        returnTo(browse, editIntent, edit);
        returnTo(resume, browseIntent, browse);
        // My résumé reloads to show three pictures.
        headerShows(3);
        List<AlbumEntity> stored = serverUser().getAlbumEntities();
        assertEquals(3, stored.size());
        // the dragged picture is first and the cover, the seed's first stays, and the selected
        // picture is kept as its framed crop (a JPEG), not as the picked PNG
        assertTrue(stored.get(0).getUrl().endsWith(".png") && stored.get(0).getIs_album_cover() == 1);
        // The seeded first picture is stored at index 1 with its URL unchanged and its cover flag
        // set to 0.
        assertEquals(first.getUrl(), stored.get(1).getUrl());
        assertEquals(0, stored.get(1).getIs_album_cover());
        assertTrue(stored.get(2).getUrl().endsWith(".jpg"));
    }

    @Test
    public void editKeepsOnePictureAndAsksBeforeLeavingUnsaved() {
        AlbumEditActivity edit = openEditor();
        View delete = edit.findViewById(R.id.imagebutton_album_edit_delete);
        delete.performClick();
        // The first delete leaves one seeded picture. The second delete is refused with a toast,
        // so the count stays 1.
        delete.performClick();
        assertEquals("至少保留一张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter(edit).getDatasCount());
        edit.findViewById(R.id.imagebutton_album_edit_cancel).performClick();
        // Cancelling with unsaved changes shows a confirmation dialog, and the editor does not
        // finish yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing() && !edit.isFinishing());
        // The negative button leaves without saving, so the server still holds both seeded
        // pictures.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        final Activity screen = edit;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(SEED_PICTURES, serverUser().getAlbumEntities().size());
    }

    @Test
    public void aDragAloneAsksBeforeLeavingUnsaved() {
        AlbumEditActivity edit = openEditor();
        // A reorder with no other change already counts as unsaved.
        drag(edit, 0, 1);
        edit.findViewById(R.id.imagebutton_album_edit_cancel).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing() && !edit.isFinishing());
    }

    @Test
    public void albumCardTakesUpToEightPicturesAndUploadsThemAll() throws Exception {
        openMyResume();
        CardEditors.Editor<AlbumEditActivity> album = CardEditors.add(resume, 7);
        AlbumEditActivity edit = album.activity;
        addPictures(edit, 7);
        // After seven picks the editor holds eight pictures, and its item count is also eight, so
        // no extra add cell is shown at that size.
        assertEquals(8, adapter(edit).getDatasCount());
        assertEquals(8, adapter(edit).getItemCount());
        // save walks the result back through the add-card grid to my résumé and waits for its
        // reload.
        album.save(R.id.textview_album_edit_save);
        headerShows(8);
        for (AlbumEntity picture : serverUser().getAlbumEntities()) {
            // Every stored URL points under /files/, including those of the picked local files.
            assertTrue(picture.getUrl().contains("/files/"));
        }
    }

    // ---------------- posters ----------------

    private Intent posterIntent;

    /** The editor's "制作海报" for its selected (first) picture. */
    private MakePosterActivity openMakePoster(AlbumEditActivity edit) {
        edit.findViewById(R.id.textview_album_edit_makeposter).performClick();
        posterIntent = nextStarted(edit);
        return start(posterIntent);
    }

    @Test
    public void makePosterWithSloganAndUpToThreeHighlights() {
        AlbumEditActivity edit = openEditor();
        MakePosterActivity poster = openMakePoster(edit);
        EditText slogan = (EditText) poster.findViewById(R.id.edittext_make_poster_slogan);
        // The slogan field must not use the default typeface.
        assertNotEquals(Typeface.DEFAULT, slogan.getTypeface());
        View complete = poster.findViewById(R.id.textview_make_poster_complete);
        slogan.setText("");
        // An empty slogan is refused with a toast, and the poster is not made.
        complete.performClick();
        assertEquals("标语不能为空", ShadowToast.getTextOfLatestToast());
        slogan.setText("做有趣的事");
        // the picture's saved highlight is picked already; two more, then a fourth is refused
        RecyclerView list = (RecyclerView) poster.findViewById(R.id.jrecyclerview_make_poster_skill);
        SkillListAdapter highlights = (SkillListAdapter) list.getAdapter();
        // The loop walks rows from the top, skipping highlights already selected, until three taps
        // are made. Because one highlight is preselected, the third tap is a fourth pick and is
        // refused with the toast checked below.
        for (int row = 0, picked = 0; picked < 3; row++) {
            if (!highlights.getItem(row).isSelected()) {
                clickRow(list(poster, R.id.jrecyclerview_make_poster_skill), row);
                picked++;
            }
        }
        assertEquals("最多只可选取3个技能名称", ShadowToast.getTextOfLatestToast());
        String skills = ((TextView) poster.findViewById(R.id.textview_make_poster_skill)).getText().toString();
        // The shown text lists three highlights, one per line.
        assertEquals(3, skills.split("\n").length);
        complete.performClick();
        returnTo(edit, posterIntent, poster);
        // The poster result lands on item 0. Its URL points under /files/, the slogan is the first
        // element, and the highlights joined by newlines equal the shown text.
        AlbumEntity.PosterInfo info = adapter(edit).getItem(0).getPosterInfo();
        assertTrue(info.getPoster_url().contains("/files/"));
        assertEquals("做有趣的事", info.getSlogan()[0]);
        assertEquals(skills, TextUtils.join("\n", info.getHighlights()));
    }

    @Test
    public void posterPreviewDownloadsSharesAndCompletes() {
        AlbumEditActivity edit = openEditor();
        MakePosterActivity poster = openMakePoster(edit);
        poster.findViewById(R.id.textview_make_poster_preview).performClick();
        Intent previewIntent = nextStarted(poster);
        PosterPreviewActivity preview = start(previewIntent);
        // Download saves into DCIM through the same check as the browse screen's save.
        savesToGallery(preview.findViewById(R.id.textview_poster_preview_download));
        preview.findViewById(R.id.textview_poster_preview_share).performClick();
        // Share opens a popup from which the friend option sends the poster.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.linearlayout_share_friend).performClick();
        // sent through the WeChat stand-in, the popup closes
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !popup.isShowing();
            }
        });
        // Complete closes the preview and then the poster screen, and each result is handed back
        // to its parent in turn.
        preview.findViewById(R.id.textview_poster_preview_complete).performClick();
        returnTo(poster, previewIntent, preview);
        returnTo(edit, posterIntent, poster);
        // The posterUrl extra the preview was started with ends up as item 0's poster URL in the
        // editor.
        assertEquals(previewIntent.getStringExtra("posterUrl"),
                adapter(edit).getItem(0).getPosterInfo().getPoster_url());
    }
}
