/*
 * Shows a video in place of the activity's current screen. start swaps the content to the
 * VideoView, plays it and calls native OnStarted. On completion or error, preView is restored and
 * native OnEnded receives 0 or the error's extra code. A path or URL must be set before start.
 */
package com.seldavex.Core.Video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

public class VideoPlayer 
{
	 private Activity m_act;
	 private Handler m_mainHandler;
	 
	 public String m_strVideoPath;
	 public String m_strVideoURL;
	 
	 public PlayVideoActivity m_pvAct;
	 
	 private VideoView videoView;
	 private View preView;

	 public VideoPlayer(Activity _act, View _preView ) {
		 m_act = _act;
		 // The handler binds to the constructing thread's looper, so start's runnable runs there.
		 m_mainHandler = new Handler();
		 
		 videoView = new VideoView(m_act);
		 preView = _preView;
		 
		 videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
			 @Override     
	         public void onCompletion(MediaPlayer player) { 
				 m_act.setContentView(preView);
	     		 OnEnded(0);
			 }
		 });
		 videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {         
			    @Override
			    public boolean onError(MediaPlayer mp, int what, int extra) {
			    	m_act.setContentView(preView);
			        OnEnded(extra);
			        // Returning true marks the error as handled, so MediaPlayer does not also call
			        // the completion listener and OnEnded runs once.
			        return true;
			    }
			});

		 Init();
	 }
	
	 public void setVideoURL( String _URL ) {
		 Uri uri = Uri.parse(_URL);
		 videoView.setVideoURI(uri);
	 }
	 
	 public void setVideoPath( String _path ) {
		 videoView.setVideoPath(_path);
	 }
	 
	 public void start() {
		 final VideoView v = videoView;
		 m_mainHandler.post(new Runnable() {	 
			 @Override
			 public void run() {
				m_act.setContentView(v);
				  	
				v.start();

				OnStarted();
			 }
		 });
	 }
	 
	// ---------------------- //
	 
	 public native void Init();
	 public native void OnStarted();
	 public native void OnEnded(int extra);
}
