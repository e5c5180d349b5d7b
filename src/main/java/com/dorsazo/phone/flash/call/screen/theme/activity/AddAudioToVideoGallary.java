/*
 * Shows the device's video folders as a two-column grid, each with a sample file path and a video
 * count, and opens the per-folder video list on a tap. onCreate stores the screen size in the
 * shared Bean. It then starts LoadAlbum directly, or after READ_EXTERNAL_STORAGE is granted under
 * request 100. LoadAlbum builds mArrayListAlbums on a background thread and calls
 * photoCountByAlbum once per folder. setData then shows either the grid or the empty-state text on
 * the UI thread. A tap passes the folder's display name on to AddAudioToVideoAlbumWiseVideos.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.VideoAlbumAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.Bean;
import com.dorsazo.phone.flash.call.screen.theme.model.GalleryVideoAlbum;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AddAudioToVideoGallary extends AppCompatActivity implements  View.OnClickListener,
        VideoAlbumAdapter.onAlbumClick {

    private BaseApplication baseApplication;
    private Bean mBean;
    public static Activity mActivity;
    private ImageView mIvBack;

    private RecyclerView mRVPhotoAlbum;
    private VideoAlbumAdapter mVideoAlbumAdapter;
    private ArrayList<GalleryVideoAlbum> mArrayListAlbums;
    private Cursor mPhotoCursor;
    /**
     * Holds the last bucket name counted or tapped. photoCountByAlbum overwrites it for each
     * folder.
     */
    private String mBucket = null;
    private boolean mOnback = true;
    private ProgressDialog mDialog;
    private String mVarfinal;
    private String mSceen = "off";
    private AdView adView;
    private ImageView ic_share, iv_more_app;

    public TextView noVideoFound;
    private String isfrom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio_to_video_gallary);
        mActivity = this;
        // Everything below, including the album load, runs only when Share.RestartApp returns
        // true.
        if (Share.RestartApp(mActivity)) {
            Share.ReplaceAppCenterToShare(mActivity, iv_more_app, ic_share);
            Share.ReplaceAppCenterToShare(mActivity, iv_more_app, ic_share);
            Share.loadAdsBanner(mActivity, adView);

            Share.clickshareicon(mActivity, ic_share);
            Share.LoadAppCenter(mActivity, iv_more_app);

            isfrom = getIntent().getStringExtra("isfrom_merege");
            initViews();
            onclickListners();

            baseApplication = (BaseApplication) getApplication();
            mBean = baseApplication.getmBean();
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The screen size is recorded only once, when both stored values are still 0.
            if (mBean.getScreenWeight() == 0 && mBean.getScreenHeight() == 0) {
                mBean.setScreenHeight(size.y);
                mBean.setScreenWeight(size.x);
            }

            mRVPhotoAlbum = (RecyclerView) findViewById(R.id.listViewAlbum);
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(AddAudioToVideoGallary.this, 2);
            mRVPhotoAlbum.addItemDecoration(new Share.GridSpacingItemDecoration());
            mRVPhotoAlbum.setLayoutManager(mGridLayoutManager);

            noVideoFound = (TextView) findViewById(R.id.noVideoFound);
            mArrayListAlbums = new ArrayList<GalleryVideoAlbum>();

            // Before Android M the permission is granted at install, so the load starts right
            // away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                new LoadAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Both branches request the permission with code 100, and the answer arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(AddAudioToVideoGallary.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    } else {
                        ActivityCompat.requestPermissions(AddAudioToVideoGallary.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                100);
                    }
                } else {
                    new LoadAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }




    private void onclickListners() {
        mIvBack.setOnClickListener(this);
    }




    private void initViews() {
        mIvBack = (ImageView) findViewById(R.id.mbackfolder);
    }




    @Override
    public void onClickofAlbum(int position) {
        // position indexes mArrayListAlbums, the same list the adapter was built with.
        mBucket = mArrayListAlbums.get(position).getBucketName();
        mOnback = false;
        mSceen = "on";
        Log.e("VideoAlbum", "onClickofAlbum: "+mBucket);
        Intent i = new Intent(AddAudioToVideoGallary.this, AddAudioToVideoAlbumWiseVideos.class);
        // The receiving screen reads this key and matches videos on the folder's display name.
        i.putExtra("Bucket name",mBucket);
        Bundle b = new Bundle();
        b.putString("passingvariable2", mVarfinal);
        b.putString("isfrom_merege", isfrom);
        // These bundle extras are added alongside "Bucket name" in the same intent.
        i.putExtras(b);

        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if(_id== R.id.mbackfolder){
            onBackPressed();
        }
    }

    /**
     * Back always just closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If granted, the albums load now. If denied or cancelled (empty results), the
                    // screen closes, since nothing can be listed.
                    new LoadAlbum().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    finish();
                }
                return;
            }
        }
    }


    /**
     * Queries one row per video folder in doInBackground to fill mArrayListAlbums, then hands off
     * to setData in onPostExecute.
     */
    public class LoadAlbum extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {

            String[] projection = new String[]{
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA};

            Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The selection text closes the parenthesis the provider wraps around a WHERE clause
            // and adds GROUP BY on the first two projected columns. Each bucket id and name pair
            // therefore yields one row, and folders are ordered by their newest DATE_TAKEN.
            Cursor cur = getContentResolver().query(images,
                    projection, // Which columns to return
                    "1" + ") GROUP BY 1,(2", // Groups the rows by bucket
                    null, // Selection arguments (none)
                    "MAX(datetaken) DESC"); // Ordering

            if (cur.moveToFirst()) {
                String bucket;
                String date;
                String image;
                int bucketColumn = cur
                        .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

                int dateColumn = cur
                        .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

                int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
                int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
                int albumIDColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                do {
// Get album/bucket name
                    bucket = cur.getString(bucketColumn);
                    date = cur.getString(dateColumn);
// Get first album/bucket artwork
                    image = cur.getString(dataColumn);
                    // BUCKET_ID is read as an int and widened to long.
                    long i = cur.getInt(albumIDColumn);

                    // Folders without a display name are skipped, so the list can be shorter than
                    // the cursor.
                    if (bucket != null && bucket.length() > 0) {
                        GalleryVideoAlbum dataAlbums = new GalleryVideoAlbum();
                        dataAlbums.setBucketId(i);
                        dataAlbums.setBucketName(bucket);
                        dataAlbums.setDateTaken(date);
                        dataAlbums.setData(image);
                        // Runs a second query per folder on this background thread. It counts all
                        // videos that share this display name.
                        dataAlbums.setTotalCount(photoCountByAlbum(bucket));
                        mArrayListAlbums.add(dataAlbums);
                    }

                } while (cur.moveToNext());

            }

            cur.close();
            return null;
        }

        protected void onPreExecute() {
            mDialog = new ProgressDialog(AddAudioToVideoGallary.this);
            mDialog.setMessage("Loading...");
            mDialog.setCancelable(false);
            mDialog.show();
            super.onPreExecute();
        }

        protected void onPostExecute(String feed) {
            // setData runs before the dialog is dismissed. Errors while dismissing are swallowed,
            // and the field is cleared either way.
            setData();

            try {

                if ((mDialog != null) && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            } catch (final IllegalArgumentException e) {
// Handle or log or ignore
                mDialog = null;
            } catch (final Exception e) {
// Handle or log or ignore
                mDialog = null;
            }
            super.onPostExecute(feed);
        }
    }

    /**
     * Counts MediaStore videos whose BUCKET_DISPLAY_NAME equals bucket, using the cursor's row
     * count. Returns 0 for an empty folder or on any exception, and leaves bucket in mBucket.
     */
    public int photoCountByAlbum(String bucket) {
        try {
            mBucket = bucket;
            mPhotoCursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{String.valueOf(mBucket)},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (mPhotoCursor.getCount() > 0) {
                int count = mPhotoCursor.getCount();
                mPhotoCursor.close();
                return count;
            } else {
                mPhotoCursor.close();
                mPhotoCursor.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }



    /**
     * An empty list shows noVideoFound and hides the grid. Otherwise the adapter is created on the
     * first call and refreshed with notifyDataSetChanged on later calls, then the grid is shown.
     */
    private void setData() {
        Log.e("Digan-->>", "setData: " + mArrayListAlbums.size());
        if (mArrayListAlbums.size() == 0) {
            noVideoFound.setVisibility(View.VISIBLE);
            mRVPhotoAlbum.setVisibility(View.GONE);

        } else {
            if (mArrayListAlbums.size() > 0) {
                if (mVideoAlbumAdapter == null) {
                    mVideoAlbumAdapter = new VideoAlbumAdapter(
                            this, mArrayListAlbums, baseApplication, AddAudioToVideoGallary.this);
                } else {
                    mVideoAlbumAdapter.notifyDataSetChanged();
                }
                mRVPhotoAlbum.setAdapter(mVideoAlbumAdapter);
            }
            noVideoFound.setVisibility(View.GONE);
            mRVPhotoAlbum.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 with RESULT_OK passes the "path" extra back to this screen's caller and
        // closes it.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
