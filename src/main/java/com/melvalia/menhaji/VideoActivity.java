/*
 * Plays a remote stream in a VideoView with standard media controls and shows a loading indicator
 * until playback begins. After start, a background thread polls the playback position every 250
 * ms. It hides the progress bar on the UI thread once the position moves past zero or the activity
 * is finishing. The close button only finishes the activity.
 */
package com.melvalia.menhaji;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class VideoActivity extends Activity {
	
	private VideoView video;
	private ProgressBar pbr;
	private Button btnClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_dorosi);
		video = (VideoView) findViewById(R.id.videoView1);
		pbr = (ProgressBar) findViewById(R.id.loadingPanel);
		btnClose = (Button) findViewById(R.id.btnClose);
		
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(video);
		video.setMediaController(mediaController);
		// Setting the URI and calling start begins asynchronous preparation, and the position
		// stays 0 until frames play, which playingCheck relies on.
		video.setVideoURI(Uri.parse("http://player.vimeo.com/external/115352349.m3u8?p=high,standard,mobile&s=YOUR_VIMEO_SIGNATURE"));  
		
		video.start();
		new Thread(playingCheck).start();
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// Waits until playback has started, then hides the loading indicator; stops when the screen closes
	protected Runnable playingCheck = new Runnable()
    {
        public void run()
        {
        	// The loop exits on either condition, so the bar is also hidden when the screen closes
        	// before playback starts.
        	while(video.getCurrentPosition()==0 && !isFinishing())
            {
            	try {
					// Playback that starts after one second is noticed within about four polls.
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// View changes must happen on the UI thread, so this is posted rather than
					// done from the polling thread.
					pbr.setVisibility(View.GONE);
				}
			});
        }
    };


}
