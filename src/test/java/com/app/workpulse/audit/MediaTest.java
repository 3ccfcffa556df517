/*
 * Drives photo and video attachments under Robolectric. Each form test signs in as jane, opens
 * form 31 "Store Walk" through the TemperatureTest helpers and works on "Are all fire exits
 * clear?", whose attachments media reads from the Room database for the first audit and question
 * id 900. takePhoto goes through addTile, which taps the last tile and grants permissions, picks
 * the camera item from the dialog, checks the capture intent and has Host write a JPEG for it; the
 * gallery test instead answers the pick intent with a media store URI. Other tests page and
 * pinch-zoom the image preview and play a file in the video player.
 */
package com.app.workpulse.audit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.activities.ImagePreviewActivity;
import com.app.workpulse.audit.activities.PlayVideoActivity;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.util.ExtendedViewPager;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.TouchImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static com.app.workpulse.audit.TemperatureTest.click;
import static com.app.workpulse.audit.TemperatureTest.find;
import static com.app.workpulse.audit.TemperatureTest.openForm;
import static com.app.workpulse.audit.TemperatureTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos and videos: the attachment panel of a form question (camera and gallery results handed back as
 * the host would), the image preview and the video player.
 */
public class MediaTest extends AppTest {

    @Test
    public void aCameraPhotoIsResizedIntoTheQuestionsFolderStoredAndRemoved() throws IOException {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        FormActivity form = openForm("31", "Store Walk");
        // "No" needs a photo.
        click(find(question(form, "Are all fire exits clear?"), v -> v instanceof TextView && "No".contentEquals(((TextView) v).getText())));
        // Answering "No" on this question shows a toast asking for a photo before any photo is
        // attached.
        assertTrue(ShadowToast.showedToast("This answer needs a photo."));

        click(question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment));
        assertEquals(View.VISIBLE, form.findViewById(R.id.lay_attachment_panel).getVisibility());
        // The camera hands back 2048 × 1536.
        takePhoto(form, 2048, 1536);

        Host.waitUntil(() -> media("900").size() == 1, 5000);
        File photo = new File(media("900").get(0).getMediaUrl());
        assertEquals(FolderUtil.getAppAuditQuestionFolder(auditId(), "900"), photo.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        assertEquals(Constant.IMAGE_WH, size.outWidth);
        // The stored file is resized: its height of 768 is half of 1536, and its width must equal
        // Constant.IMAGE_WH.
        assertEquals(768, size.outHeight);
        assertEquals("image/jpeg", media("900").get(0).getMediaType());
        // Two tiles: the new photo followed by the add tile.
        assertEquals(2, tiles(form).getChildCount());
        click(form.findViewById(R.id.btn_attachment_done));
        assertEquals(View.GONE, form.findViewById(R.id.lay_attachment_panel).getVisibility());
        // The question's icon switches to the highlighted image as long as it has a photo, and
        // back to the plain one after removal.
        assertEquals(R.drawable.ic_image_highlight, icon(form));

        click(question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment));
        click(tiles(form).getChildAt(0).findViewById(R.id.iv_remove_attachment));
        Host.waitUntil(() -> media("900").isEmpty(), 5000);
        click(form.findViewById(R.id.btn_attachment_done));
        assertEquals(R.drawable.ic_image, icon(form));

        // The emptied list has faded out; a new photo shows it again.
        Host.waitUntil(() -> tiles(form).getVisibility() == View.GONE, 5000);
        click(question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment));
        takePhoto(form, 300, 200);
        Host.waitUntil(() -> media("900").size() == 1, 5000);
        assertEquals(View.VISIBLE, tiles(form).getVisibility());
        assertEquals(1f, tiles(form).getAlpha(), 0f);
    }

    @Test
    public void theGalleryAddsAPhotoWhenTheOrganisationAllowsItElseTheCameraOpensAtOnce() throws IOException {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        FormActivity form = openForm("31", "Store Walk");
        click(question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment));

        // A photo in the device's media store.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0001.jpg");
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Inserting into the media store gives a row whose DATA column is the file path; a real
        // 600 × 800 JPEG is written there so the app can open it.
        Uri chosen = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor row = form.getContentResolver().query(chosen, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            file.getParentFile().mkdirs();
            Host.writeJpeg(file, 600, 800);
        }
        addTile(form);
        // Item 1 of the source dialog is the gallery and item 0 is the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // Gallery picks use request code 500 and camera shots 501, so each result reaches its own
        // handler.
        assertEquals(500, gallery.requestCode);
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        Host.waitUntil(() -> media("900").size() == 1, 5000);
        assertEquals(FolderUtil.getAppAuditQuestionFolder(auditId(), "900"), new File(media("900").get(0).getMediaUrl()).getParentFile());

        // With allowGallery cleared the dialog is skipped, and the next add tile opens the camera
        // at once.
        DatabaseManager.getInstance().getsSqLiteDatabase().execSQL("UPDATE MstOrganization SET allowGallery = 0");
        addTile(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void fivePhotosFillAQuestionUntilOneIsRemoved() throws IOException {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        FormActivity form = openForm("31", "Store Walk");
        click(question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment));
        for (int i = 0; i < 5; i++) {
            takePhoto(form, 300, 200);
        }

        Host.waitUntil(() -> media("900").size() == 5, 5000);
        // No add tile is left: a sixth photo cannot be asked for.
        assertEquals(5, tiles(form).getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, tiles(form).getChildAt(i).findViewById(R.id.iv_remove_attachment).getVisibility());
        }
        // Removing the fifth photo leaves five tiles, because the add tile returns in its place
        // without a remove icon.
        click(tiles(form).getChildAt(4).findViewById(R.id.iv_remove_attachment));
        Host.waitUntil(() -> media("900").size() == 4, 5000);
        assertEquals(5, tiles(form).getChildCount());
        assertEquals(View.GONE, tiles(form).getChildAt(4).findViewById(R.id.iv_remove_attachment).getVisibility());
    }

    @Test
    public void thePreviewPagesThroughTheQuestionsPhotosAndZoomsWithTwoFingers() throws IOException {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        FormActivity form = openForm("31", "Store Walk");
        click(question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment));
        takePhoto(form, 300, 200);
        takePhoto(form, 300, 200);

        click(tiles(form).getChildAt(1).findViewById(R.id.iv_attachment_taken));
        ImagePreviewActivity preview = (ImagePreviewActivity) Host.follow(5000);
        ExtendedViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The preview opens on the photo that was tapped, index 1 of 2.
        assertEquals(1, pager.getCurrentItem());
        TouchImageView image = (TouchImageView) find(pager, v -> v instanceof TouchImageView);
        Host.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable, 5000);
        // At fitted size the image has nothing to scroll, and a zoom must make it scrollable both
        // ways.
        assertFalse(image.canScrollHorizontally(1));

        // Moving the fingers apart from 200 to 300 pixels zooms the image in by about one and a
        // half.
        pinch(image, 200, 300);
        assertTrue(image.canScrollHorizontally(1));
        assertTrue(image.canScrollHorizontally(-1));
    }

    @Test
    public void thePlayerPlaysAnAttachedVideoAndClosesWhenItEnds() throws IOException {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        File video = new File(FolderUtil.getAppTempFolder(), "1700000000000.mp4");
        // A 1024-byte file of zeros under a millisecond-style name in the temp folder, handed to
        // the player by path.
        Files.write(video.toPath(), new byte[1024]);

        // As the attachment views start it for a video.
        PlayVideoActivity player = Host.launch(PlayVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("extra_video_uri", video.getPath()));
        ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(video.getPath(), screen.getVideoPath());
        assertTrue(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
        // The prepared listener hides the loading layout, and the completion listener then
        // finishes the activity.
        screen.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.findViewById(R.id.lay_loading).getVisibility());
        screen.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
    }

    /** Two fingers on the view's middle row, moved apart from one span to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 stay the same across every event, so the touch view can follow
            // each finger.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long start = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            // The span grows linearly over 10 steps: from 200 to 300, step 5 gives 250.
            float span = fromSpan + (toSpan - fromSpan) * step / 10;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                // The fingers sit at the centre plus or minus half the span, so the distance
                // between them equals the span: at 200, 100 px on each side.
                at[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2;
                at[i].y = view.getHeight() / 2f;
            }
            if (step == 0) {
                // ACTION_DOWN carries one pointer, the first finger only; the POINTER_DOWN that
                // follows adds the second, with index 1 in the action's pointer-index bits.
                view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_POINTER_DOWN
                        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            } else {
                // The moves come 20 ms apart, all with the same down time, and carry both fingers.
                view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
    }

    private static int icon(FormActivity form) {
        ImageView icon = question(form, "Are all fire exits clear?").findViewById(R.id.iv_image_attachment);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView tiles(FormActivity form) {
        return form.findViewById(R.id.rv_attachmennt);
    }

    /** Taps the add tile, granting the camera and storage permissions when the app asks for them. */
    private static void addTile(FormActivity form) {
        RecyclerView tiles = tiles(form);
        // The last tile is always the add tile, whenever one is shown.
        click(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.iv_attachment_taken));
        if (form.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // The answer gives two grants, one for each permission the form asked for, and hands
            // them to the form the way the system's callback would.
            form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Host.waitUntil(() -> true, 0);
        }
    }

    /** Adds a photo from the camera, handing back a photo of that size as a camera app would. */
    private static void takePhoto(FormActivity form, int width, int height) throws IOException {
        addTile(form);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(501, camera.requestCode);
        // The camera is given a FileProvider URI under the app's own authority for its output
        // file.
        assertEquals("com.app.workpulse.audit.fileprovider", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // A shot takes a moment: the app names files and attachments by the millisecond.
        SystemClock.sleep(5);
        Host.takePhoto(form, camera.intent, width, height);
        Host.waitUntil(() -> true, 0);
        SystemClock.sleep(5);
    }

    private static String auditId() {
        // Form tests create one audit, so the first audit in the Room database is the one opened.
        return AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).auditDao().getAllAudits().get(0).getAuditId();
    }

    private static List<MediaAttachment> media(String questionId) {
        return AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).mediaAttachmentDao().getMediaAttachments(auditId(), questionId);
    }
}
