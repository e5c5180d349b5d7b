/*
 * Checks the do-it-yourself video theme flow on fake external storage. setUp copies a bundled clip
 * onto the device's camera folder and registers it in a fake media store as one video in bucket
 * "Camera". The helper opens the gallery, follows the album tap into the album screen and taps the
 * first video. One test passes a long enough clip through cropping and preview to applying it as
 * the theme. The other refuses a short clip and starts no cropping.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import static com.dorsazo.phone.flash.call.screen.theme.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsazo.phone.flash.call.screen.theme.activity.AddAudioToVideoAlbumWiseVideos;
import com.dorsazo.phone.flash.call.screen.theme.activity.AddAudioToVideoGallary;
import com.dorsazo.phone.flash.call.screen.theme.activity.DIYPreviewActivity;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;

import net.vrgsoft.videcrop.VideoCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiyThemeTest {

    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the gallery queries the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaProvider.install();
        video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        video.getParentFile().mkdirs();
        // A real video file is copied so the stored path exists and its length is not zero. The
        // source path is relative to the working directory the tests run from.
        Files.copy(Paths.get("src/main/assets/ColorPhoneFlash/hexagone_vid.mp4"), video.toPath());
        ContentValues row = new ContentValues();
        row.put("title", "clip");
        row.put("_data", video.getPath());
        row.put("mime_type", "video/mp4");
        row.put("_size", video.length());
        // The store reports 7000 ms, but the duration the player sees comes from the value given
        // to openAlbumAndTapVideo.
        row.put("duration", 7000);
        // Bucket id 10 and name "Camera" form the single album that the gallery is expected to
        // show.
        row.put("bucket_id", 10);
        row.put("bucket_display_name", "Camera");
        row.put("datetaken", 1);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static View item(RecyclerView list, int position) {
        // A 4000 px exact height lets the grid lay out its rows, so holders exist for the tapped
        // positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private AddAudioToVideoAlbumWiseVideos openAlbumAndTapVideo(int durationMs) {
        // ShadowMediaPlayer reports durationMs for this file's path, which lets each test choose
        // whether the clip is long enough.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        AddAudioToVideoGallary gallery = Robolectric.buildActivity(AddAudioToVideoGallary.class).setup().get();
        RecyclerView albums = gallery.findViewById(R.id.listViewAlbum);
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 1);
        item(albums, 0).performClick();
        Intent albumIntent = shadowOf(gallery).getNextStartedActivity();
        // The album tap passes the bucket's display name under the extra "Bucket name".
        assertEquals("Camera", albumIntent.getStringExtra("Bucket name"));

        shadowOf(gallery).getNextStartedActivityForResult();
        // The album screen is built from the intent the gallery started, as the real start would
        // have done.
        AddAudioToVideoAlbumWiseVideos album = Robolectric.buildActivity(AddAudioToVideoAlbumWiseVideos.class, albumIntent).setup().get();
        RecyclerView videos = album.findViewById(R.id.album_wise_images_gridview);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        item(videos, 0).performClick();
        return album;
    }

    @Test
    public void chosenVideoIsCroppedPreviewedAndApplied() {
        // 7000 ms passes the 5 second minimum given in the refusal toast.
        AddAudioToVideoAlbumWiseVideos album = openAlbumAndTapVideo(7000);
        Intent crop = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        VideoCropActivity cropper = Robolectric.buildActivity(VideoCropActivity.class, crop).setup().get();
        // The cropper finishes with RESULT_OK during setup, and that result is then fed back to
        // the album screen.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, null);

        // Receiving the crop result makes the album screen start the preview, with the cropped
        // file under "path".
        Intent previewIntent = shadowOf(album).getNextStartedActivity();
        String path = previewIntent.getStringExtra("path");
        assertTrue(new File(path).isFile());
        DIYPreviewActivity preview = Robolectric.buildActivity(DIYPreviewActivity.class, previewIntent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        preview.findViewById(R.id.tv_apply).performClick();
        // Apply stores the preview's file path under "theme".
        assertEquals(path, SharedPrefs.getString(preview, "theme", null));
        assertEquals("Set theme successfully...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooShortVideoIsRefused() {
        // the album also holds a video whose file path the media store doesn't give
        ContentValues pathless = new ContentValues();
        pathless.put("title", "no path");
        pathless.put("duration", 6000);
        pathless.put("bucket_id", 10);
        pathless.put("bucket_display_name", "Camera");
        pathless.put("datetaken", 0);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pathless);
        // 3000 ms is under the 5 second minimum, so the tap is refused.
        AddAudioToVideoAlbumWiseVideos album = openAlbumAndTapVideo(3000);
        // The row without a path is still listed, so the grid holds both videos.
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.album_wise_images_gridview)).getAdapter().getItemCount());
        assertEquals("Video duration must be at least 5 sec..", ShadowToast.getTextOfLatestToast());
        // A refused clip starts no activity for result, so no cropper is opened.
        assertEquals(null, shadowOf(album).getNextStartedActivityForResult());
    }
}
