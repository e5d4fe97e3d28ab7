/*
 * Activity that creates a VideoView in onCreate; setVideoPath and start have empty bodies and
 * setVideoURL only parses its argument. sendResult adds a Type extra to the launching intent and
 * sets it as the RESULT_OK result.
 */
package com.seldavex.Core.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class PlayVideoActivity extends Activity {
	 
	 private RelativeLayout m_ly;
	 private VideoView videoView;
	 public static int EM_EVENT_TYPE_STARTED = 1000;
	 public static int EM_EVENT_TYPE_ENDED = 1001;

	 private boolean m_bFirst;

	 private Activity m_act = this;
	 private Handler m_mainHandler;
	 
	public PlayVideoActivity() {
		 m_bFirst = true;
		 m_mainHandler = new Handler();
	 }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(m_act);
	}
	 
	 public void  setVideoPath( String _path ) {
	 }
	 
	 public void  setVideoURL( String _URL ) {
		 Uri uri = Uri.parse(_URL);
	 }
	 
	 public void  start( ) {
	}
	
	private void sendResult( int _type )
	{
		Log.w( "mylog", "PlayVideoActivity Send Result: " + _type );
		    
		Intent intent = null;
		Bundle bundle = new Bundle();
		
		bundle.putInt("Type", _type);

		// Reuses the launching intent, so its earlier extras travel back along with Type; for
		// example EM_EVENT_TYPE_ENDED gives Type 1001.
		intent = getIntent();
		intent.putExtras( bundle );

		setResult( RESULT_OK, intent );
	}
}
