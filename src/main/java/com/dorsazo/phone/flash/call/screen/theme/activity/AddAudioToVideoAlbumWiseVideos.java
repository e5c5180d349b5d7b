/*
 * Lists the videos of one MediaStore folder in a two-column grid, with the folder named by the
 * "Bucket name" extra. A picked video goes to a crop screen and then to a preview. onCreate starts
 * LoadData, which queries the videos on a background thread into the static videoList and then
 * builds the adapter. The adapter calls onclickForAdpter with a position into that same list.
 * openVideoEditor checks the file and its length, saves the crop output path in outputPath and
 * launches the crop screen with request 124. onActivityResult reads outputPath back when that
 * request ends.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.VideoListAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.Bean;
import com.dorsazo.phone.flash.call.screen.theme.model.Video;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.utils.StorageHelper;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.vrgsoft.videcrop.VideoCropActivity;

public class AddAudioToVideoAlbumWiseVideos extends AppCompatActivity implements VideoListAdapter.ClickOnItem {

    private AdView adView;
    private BaseApplication baseApplication;
    private Bean mBean;
    private RecyclerView album_wise_gridview;
    private ImageView mImageBack;
    String newString;
    Thumbloader thumbload;
    /**
     * Shared by LoadData, Thumbloader and the click callback. Adapter positions index into this
     * list, so it must stay the list the adapter was built with.
     */
    static ArrayList<Video> videoList;
    VideoListAdapter videoListAapter;
    int ps;
    static String path;
    public static Activity mActivity;
    private ImageView ic_share, iv_more_app;
    private String isfrom;

    @Override
    public void onclickForAdpter(String value, int pos) {
        Log.e("Videos", "onclickForAdpter: " + videoList.get(pos).getMoviePath());
        Log.e("Videos", "onclickForAdpter: " + videoList.get(pos).getTitle());
        Log.e("Videos", "onclickForAdpter: " + videoList.get(pos).getDuration());
        // A zero or negative duration is treated as a damaged file, and only a toast is shown.
        if (videoList.get(pos).getDuration() > 0) {
            openVideoEditor(videoList.get(pos).getMoviePath());
        } else {
            Toast.makeText(this, "Video is corrupted...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set just before the crop screen starts and read in onActivityResult for request 124, because
     * the path is not taken from the result intent.
     */
    private String outputPath;

    public void openVideoEditor(String moviePath) {
        Log.e("TAg", "openVideoEditor: " + moviePath);
        Log.e("TAG", "openVideoEditor: " + moviePath);
        File file = new File(moviePath);
        if (file.exists()) {
            // MediaPlayer.create returns null when the file cannot be opened. duratino then stays
            // 0, and the length check below rejects the video.
            MediaPlayer mp = MediaPlayer.create(this, Uri.parse(moviePath));
            int duratino = 0;
            if (mp != null) {
                duratino = mp.getDuration() / 1000;
                mp.release();
            }
            // Duration is in whole seconds, truncated. 5,900 ms gives 5 and is rejected; 6,000 ms
            // gives 6 and goes on to the crop screen.
            if (duratino < 6) {
                Toast.makeText(this, "Video duration must be at least 5 sec..", Toast.LENGTH_SHORT).show();
                return;
            }
            // StorageHelper derives the output location from the source path. It is kept so the
            // preview can open the file after the crop returns.
            outputPath = StorageHelper.getDownloadPath(this, moviePath);
            Intent intent = VideoCropActivity.createIntent(this, moviePath, outputPath);
            startActivityForResult(intent, 124);
        } else {
            Toast.makeText(this, "Video not exist..", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);
        isfrom = getIntent().getStringExtra("isfrom_merege");
        baseApplication = (BaseApplication) getApplication();
        mBean = baseApplication.getmBean();
        mActivity = this;
        // All view setup and loading run only when Share.RestartApp returns true; otherwise the
        // grid is never filled.
        if (Share.RestartApp(mActivity)) {
            Share.ReplaceAppCenterToShare(mActivity, iv_more_app, ic_share);
            Share.loadAdsBanner(mActivity, adView);

            Share.clickshareicon(mActivity, ic_share);
            Share.LoadAppCenter(mActivity, iv_more_app);

            album_wise_gridview = (RecyclerView) findViewById(R.id.album_wise_images_gridview);
            mImageBack = (ImageView) findViewById(R.id.ibtn_back);
            thumbload = new Thumbloader();
            // The bucket display name picked in the album list. LoadData matches videos on it.
            newString = getIntent().getExtras().getString("Bucket name");
            videoList = new ArrayList<>();
            // Loads the list off the UI thread. The grid and its adapter are built only in
            // onPostExecute.
            new LoadData().execute();

            mImageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAudioToVideoAlbumWiseVideos.this.onBackPressed();
                }
            });
        }
    }

    /**
     * Runs the MediaStore query in doInBackground behind a non-cancelable progress dialog, then
     * attaches the grid adapter on the UI thread.
     */
    public class LoadData extends
            AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        protected String doInBackground(String... args) {
            try {
                String videoLocation = newString;

                //Selects all the videos inside the folder
                String selection =
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                                + " = ?";

                File file = new File(videoLocation);
                Uri path = Uri.parse(file.getAbsolutePath());
                // A fresh list is made here so that each run starts empty.
                videoList = new ArrayList<>();

                String[] projection = {
                        MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE,
                        MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.MIME_TYPE,
                        MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.DATA};

                /** Columns read from the thumbnails table */
                String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};

                /** Cursor containing the metadata for the accepted columns */
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        selection, new String[]{String.valueOf(videoLocation)},
                        MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");

                // The query returns the folder's videos newest first by DATE_TAKEN. A null cursor
                // just leaves the list empty.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Runs one thumbnail lookup per video, matched on its _ID. The Video
                            // constructor reads from both cursors before mCursor is closed below.
                            Cursor mCursor = getContentResolver().query(
                                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "="
                                            + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)),
                                    null, null);
                            // Rows whose duration column is 0 are left out of the list.
                            if (cursor.getLong(cursor.getColumnIndex("duration")) != 0) {
                                videoList.add(new Video(cursor, mCursor, AddAudioToVideoAlbumWiseVideos.this));
                            }
                            mCursor.close();
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Any failure ends the scan. Videos added before the failure stay in the list and
                // are still shown.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {

            try {
                mDialog = new ProgressDialog(AddAudioToVideoAlbumWiseVideos.this);
                mDialog.setMessage("Loading Videos");
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String args) {
            try {
                // The dialog from onPreExecute is closed first. The grid then gets two columns,
                // and this activity becomes the item click listener.
                mDialog.cancel();
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(
                        getApplicationContext(), 2);
                album_wise_gridview.setLayoutManager(mGridLayoutManager);
                videoListAapter = new VideoListAdapter(AddAudioToVideoAlbumWiseVideos.this, videoList, baseApplication, AddAudioToVideoAlbumWiseVideos.this);
                album_wise_gridview.addItemDecoration(new Share.GridSpacingItemDecoration());
                album_wise_gridview.setAdapter(videoListAapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills in a mini thumbnail for each video in order and refreshes the adapter after every one.
     * videoListAapter must already be built by LoadData, because onProgressUpdate uses it.
     */
    class Thumbloader extends AsyncTask<Void, Void, Void> {

        Bitmap cover;

        protected void onProgressUpdate(Void... cov) {
            super.onProgressUpdate(cov);
            videoListAapter.notifyDataSetChanged();

        }

        protected Void doInBackground(Void... arg0) {

            for (int i = 0; i < videoList.size(); i++) {

                cover = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoList.get(i)
                        .getid(), MediaStore.Video.Thumbnails.MINI_KIND, null);
                videoList.get(i).setThumb(cover);
                // publishProgress runs onProgressUpdate on the UI thread, where the adapter is
                // told to redraw.
                publishProgress();

            }

            return null;
        }

    }

    /**
     * Picks the unit from the base-1024 log of size. For example, 1536 gives digitGroups 1 and
     * returns "1.5 KB", while 500 gives "500 B". Zero or negative sizes return "0".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Formats milliseconds as hh:mm:ss, with hours wrapped at 24. For example, 3,725,000 ms gives
     * "01:02:05", and 25 hours gives "01:00:00".
     */
    public static String timeconvert(long duration) {
        String time = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration) % TimeUnit.DAYS.toHours(1),
                TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));

        return time;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 hands a "path" extra back to whoever started this screen and closes it.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Request 124 is the crop screen started by openVideoEditor. On success, the saved
        // outputPath goes to the preview.
        if (requestCode == 124) {
            if (resultCode == RESULT_OK) {
                Log.e("TAG", "onActivityResult: " + outputPath);
                showPreview(outputPath);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Video Edit Cancelled..", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Something went wrong..", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens DIYPreviewActivity with the file passed under the "path" extra.
     */
    private void showPreview(String path) {
        Intent intent = new Intent(this, DIYPreviewActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
