/*
 * Tests the mood diary. The list screen FeelT is opened from home and kept as a controller, and
 * entries are written in FeelAddT with text, gallery or camera photos, an emoticon and a voice
 * recording made by holding a button. Helpers answer for the platform: a content provider under
 * the MediaStore authority, registered input streams for picked images, files written where the
 * camera was told to save, and media players reporting a fixed length. Saved entries are checked
 * in three places: StubServer's upload log, the article table keyed by the user's device id or
 * mobile, and the rows the list shows. The delete and share tests start from entries inserted
 * straight into the table.
 */
package com.zalvivio.t.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.Article;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.sub.FeelAddT;
import com.zalvivio.util.ImageUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeelTTest {

    /**
     * A controller rather than the activity, so that pause then resume can make the list reload
     * after an entry is saved or inserted.
     */
    private ActivityController<FeelT> feel;

    /** The media scanner that Android 11+ asks to register a camera's file:// output; it keeps the file uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining operations answer null or zero, so no query, insert, update or delete
         * through this authority finds or changes anything.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void openTheDiaryFromHome() {
        // The nickname in this JSON is the name the list header must show after a save.
        App.getSp().edit().putString("SP_USER_INFO", "{\"Nicky\":\"小米妈妈\"}").commit();
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.menu_feel_new).performClick();
        feel = Robolectric.buildActivity(FeelT.class, shadowOf(index).getNextStartedActivity()).setup();
        // Registering under MediaStore.AUTHORITY routes media store calls made in these tests to
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Every source reports 1500 ms, so idling the looper for two seconds in the voice test
        // runs playback past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    private FeelAddT openEditor() {
        feel.get().findViewById(R.id.feel_add_btn).performClick();
        Intent next = shadowOf(feel.get()).getNextStartedActivity();
        return Robolectric.buildActivity(FeelAddT.class, next).setup().get();
    }

    /** Saves, waits for the upload if any, and comes back to the list as the user does. */
    private void save(FeelAddT add) throws InterruptedException {
        add.findViewById(R.id.navi_right_txt).performClick();
        // Polls up to 500 times with 20 ms sleeps, about ten seconds in all. Each round idles the
        // main looper so that results posted back from the upload can run and finish the editor.
        for (int i = 0; i < 500 && !add.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(add.isFinishing());
        assertEquals("心情保存成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list reproduces the return to it, which is when it reloads its
        // entries.
        feel.pause().resume();
    }

    private List<Article> stored() {
        return App.dbAdapter.getArticlesByMobile(App.getUserDeviceIDOrMobile());
    }

    private View row(int position) {
        ListView list = (ListView) feel.get().findViewById(R.id.article_list);
        // populateItems lays out the rows so getChildAt can return them. The index counts visible
        // children, which matches the adapter position while the list is scrolled to its top.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static int resOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** The visible tile of the photo grid drawn with the given drawable, or null. */
    private static View tile(FeelAddT add, int drawable) {
        // Scans all three grid rows, skipping hidden children and those without a background, and
        // matches on the resource id the background was created from.
        for (int id : new int[] { R.id.add_photo_layout_1, R.id.add_photo_layout_2, R.id.add_photo_layout_3 }) {
            ViewGroup row = (ViewGroup) add.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                View v = row.getChildAt(i);
                if (v.getVisibility() == View.VISIBLE && v.getBackground() != null && resOf(v.getBackground()) == drawable) {
                    return v;
                }
            }
        }
        return null;
    }

    private static byte[] picture() throws Exception {
        return IOUtils.toByteArray(App.INSTANCE.getResources().openRawResource(R.drawable.gaoxing));
    }

    /** Add-photo tile, then "已有照片" (gallery) or "相机拍照" (camera), answered as the platform does. */
    private static void addPhoto(FeelAddT add, boolean camera) throws Exception {
        tile(add, R.drawable.add_upload).performClick();
        // Item 0 of the chooser is the camera and item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent answer = null;
        if (camera) {
            // The camera path writes the picture where EXTRA_OUTPUT points and answers with no
            // Intent, as a camera that saved its own file does.
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            FileUtils.writeByteArrayToFile(new File(out.getPath()), picture());
        } else {
            // The gallery path registers a content uri, suffixed with the uptime, whose stream
            // yields the picture, and returns that uri as the result's data.
            Uri picked = Uri.parse("content://media/external/images/media/" + SystemClock.uptimeMillis());
            shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture()));
            answer = new Intent().setData(picked);
        }
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    private static void press(View v, int action) {
        // Both times and the touch point are zero; only the action differs between a press and a
        // release.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void textPhotosAndAnEmoticonAreUploadedSavedAndListed() throws Exception {
        // The earlier count is kept so the new uploads can be found by index whatever was uploaded
        // before.
        int uploadsBefore = new JSONArray(StubServer.page("/uploads")).length();
        FeelAddT add = openEditor();
        ((EditText) add.findViewById(R.id.article_content_et)).setText("宝宝今天踢我了");
        addPhoto(add, false);
        addPhoto(add, true);
        tile(add, R.drawable.biaoqing).performClick();
        View emoticons = add.findViewById(R.id.emoticon_layout);
        assertEquals(View.VISIBLE, emoticons.getVisibility());
        // The emoticon is found by its tag. Choosing it closes the picker and puts aini in the
        // third grid cell, after the two photos.
        emoticons.findViewWithTag("aini").performClick();
        assertEquals(View.GONE, emoticons.getVisibility());
        ViewGroup grid = (ViewGroup) add.findViewById(R.id.add_photo_layout_1);
        assertEquals(R.drawable.aini, resOf(((ImageView) grid.getChildAt(2)).getDrawable()));
        save(add);

        JSONArray uploads = new JSONArray(StubServer.page("/uploads"));
        // Only the two photos are uploaded, as screen_shot1 and screen_shot2; the emoticon is
        // stored by name as the third photo entry.
        assertEquals(uploadsBefore + 2, uploads.length());
        assertEquals("screen_shot1", uploads.getJSONObject(uploadsBefore).getString("part"));
        assertEquals("screen_shot2", uploads.getJSONObject(uploadsBefore + 1).getString("part"));
        Article saved = stored().get(0);
        assertEquals(3, saved.photos.size());
        assertEquals("aini", saved.photos.get(2));
        // The entry's server id holds the savename of the second upload.
        assertTrue(saved.servId.contains(uploads.getJSONObject(uploadsBefore + 1).getString("savename")));

        assertEquals("小米妈妈", ((TextView) feel.get().findViewById(R.id.nicky_txt)).getText().toString());
        assertTrue(((ImageView) feel.get().findViewById(R.id.photo_iv)).getDrawable() != null);
        View row = row(0);
        assertEquals("宝宝今天踢我了", ((TextView) row.findViewById(R.id.article_content_tv)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.feel_add_photo_btn_2)).getDrawable() != null);
        assertEquals(R.drawable.aini, resOf(((ImageView) row.findViewById(R.id.feel_add_photo_btn_3)).getDrawable()));
        // The fourth photo view is INVISIBLE, and with no recording the audio icon is GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.feel_add_photo_btn_4).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.article_audio_iv).getVisibility());
    }

    @Test
    public void aVoiceNoteIsRecordedSavedAndPlayedFromTheList() throws Exception {
        FeelAddT add = openEditor();
        View record = add.findViewById(R.id.feel_add_record_btn);
        press(record, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, add.findViewById(R.id.recording_gif_iv).getVisibility());
        // Holding for just over a second keeps the note; the instant release in the empty-entry
        // test is refused as too short.
        Thread.sleep(1100);
        press(record, MotionEvent.ACTION_UP);
        View audio = add.findViewById(R.id.article_audio_iv);
        assertEquals(View.VISIBLE, audio.getVisibility());
        audio.performClick();
        // Playing a note swaps the icon's background to an AnimationDrawable.
        assertTrue(audio.getBackground() instanceof AnimationDrawable);
        save(add);

        Article saved = stored().get(0);
        // The recording is kept in the audios directory returned by ImageUtil.getDir.
        assertTrue(new File(saved.audioFile).getParentFile().equals(ImageUtil.getDir("audios")));
        ImageView voice = (ImageView) row(0).findViewById(R.id.article_audio_iv);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        // While the note plays, getCurrentPlaying returns the entry's id. After two idle seconds
        // the 1500 ms note has ended, so it is back to 0 and the icon shows voice_btn_3.
        assertEquals(saved.id, feel.get().getCurrentPlaying());
        assertTrue(voice.getBackground() instanceof AnimationDrawable);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, feel.get().getCurrentPlaying());
        assertEquals(R.drawable.voice_btn_3, resOf(voice.getBackground()));

        // The first click starts the note and the second stops it, so nothing is left playing.
        voice.performClick();
        voice.performClick();
        assertEquals(0, feel.get().getCurrentPlaying());
    }

    @Test
    public void anEmptyEntryIsRefusedAndATooShortNoteDoesNotCount() {
        FeelAddT add = openEditor();
        View record = add.findViewById(R.id.feel_add_record_btn);
        press(record, MotionEvent.ACTION_DOWN);
        press(record, MotionEvent.ACTION_UP);
        assertEquals("语音太短了,请重新录音", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.findViewById(R.id.article_audio_iv).getVisibility());
        // A refused note leaves no file in the audios directory.
        assertEquals(0, ImageUtil.getDir("audios").list().length);

        add.findViewById(R.id.navi_right_txt).performClick();
        // With no text, photo or note, saving only shows a toast and leaves the editor open with
        // nothing stored.
        assertEquals("妈妈太懒了吧,对宝宝保存点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void withNinePhotosNoEmoticonTileIsOffered() throws Exception {
        FeelAddT add = openEditor();
        for (int i = 0; i < 9; i++) {
            addPhoto(add, false);
        }
        // After nine photos neither the add tile nor the emoticon tile is visible, and the first
        // cell of the third grid row holds a picture.
        assertNull(tile(add, R.drawable.add_upload));
        assertNull(tile(add, R.drawable.biaoqing));
        ViewGroup last = (ViewGroup) add.findViewById(R.id.add_photo_layout_3);
        assertTrue(((ImageView) last.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aCameraThatAnswersOnlyAThumbnailStillAddsThePhoto() throws Exception {
        FeelAddT add = openEditor();
        tile(add, R.drawable.add_upload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        // Deleting the file leaves only the bitmap in the "data" extra, which is how a camera that
        // returns just a thumbnail answers.
        new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete(); // it writes no file
        Bitmap thumbnail = BitmapFactory.decodeByteArray(picture(), 0, picture().length);
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        ViewGroup grid = (ViewGroup) add.findViewById(R.id.add_photo_layout_1);
        assertTrue(((ImageView) grid.getChildAt(0)).getDrawable() != null);
        save(add);
        // The saved photo path exists on disk, so the thumbnail was written to a file.
        assertTrue(new File(stored().get(0).photos.get(0)).exists());
    }

    /**
     * Inserts an entry straight into the article table with one photo, an optional recording path
     * and servId "serv" plus the content, then reloads the list.
     */
    private Article storeEntry(String content, String photo, File audio) {
        Article a = new Article();
        a.content = content;
        a.photos.add(photo);
        a.audioFile = audio == null ? null : audio.getAbsolutePath();
        a.date = new Date();
        a.mobile = App.getUserDeviceIDOrMobile();
        a.servId = "serv" + content;
        a.id = App.dbAdapter.insertArticle(a);
        feel.pause().resume();
        return a;
    }

    @Test
    public void aLongPressDeletesTheEntryAndItsRecordingAfterConfirming() throws Exception {
        // One byte is enough content, since only the file's deletion is checked.
        File audio = new File(ImageUtil.getDir("audios"), "1.wav");
        FileUtils.writeByteArrayToFile(audio, new byte[] { 1 });
        storeEntry("第一条", "gaoxing", audio);
        ListView list = (ListView) feel.get().findViewById(R.id.article_list);
        // The long-click listener is called directly with row 0; the entry stays stored until the
        // dialog's positive button is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, stored().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted after the confirmation finish before the table, the file and the
        // adapter are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(stored().isEmpty());
        assertFalse(audio.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void sharingAnEntryHandsItsTextAndPhotoToThePlatform() throws Exception {
        File photo = new File(ImageUtil.getDir("images"), "p.jpg");
        FileUtils.writeByteArrayToFile(photo, picture());
        storeEntry("和宝宝一起听音乐", photo.getAbsolutePath(), null);
        row(0).findViewById(R.id.btn_feel_share).performClick();
        // Item 1 of the share dialog picks a platform; Platform.lastShareParams then holds the
        // text and image path that were handed over.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Platform.ShareParams sp = Platform.lastShareParams;
        assertEquals("和宝宝一起听音乐", sp.text);
        assertEquals(photo.getAbsolutePath(), sp.imagePath);
        // The success toast is checked only after the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
