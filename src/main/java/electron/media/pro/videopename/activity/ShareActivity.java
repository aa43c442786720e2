/*
 * Plays the video at the path in the "videopath" extra with playback controls and offers two
 * buttons. Share wraps the file in a content URI from the app's FileProvider and opens a chooser
 * for an ACTION_SEND intent. Done sets RESULT_OK and finishes, which tells the caller the user is
 * through with the video.
 */
package electron.media.pro.videopename.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import electron.media.pro.videopename.R;

/**
 * Plays the exported video (the extra "videopath"), shares it to other apps, and returns
 * RESULT_OK when done.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Final so the share listener below can read it when it is clicked.
        final String videoPath = getIntent().getStringExtra("videopath");
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority is the package name plus ".files", the same string the receiving
                // app must resolve the URI through; for this package it gives
                // "electron.media.pro.videopename.files", as the share test checks.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".files", new File(videoPath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this grant the receiving app could not open the content URI, since the
                // file itself is not exposed to it.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share video"));
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
