/*
 * Checks how Main shows video and web pages over the game's view. setUp launches Main, keeps the
 * content view and its first child, which is the game's view, and clears the engine record. play
 * starts a player and checks that the video view took the game's place and that OnStarted was the
 * only engine call. The video tests fire the completion or error listener and expect the game view
 * back with OnEnded. The web test opens a page, checks the layout and the close button, and closes
 * the page by the button and by navigating up.
 */
package com.seldavex.Core.Video;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.Core.WebView.GameWebView;
import com.seldavex.vega.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoWebTest
{
	Main main;
	ViewGroup content;
	View game;

	@Before
	public void setUp()
	{
		Launcher.setUpDevice();
		main = Launcher.launch(false).get();
		content = main.findViewById(android.R.id.content);
		// The very same view is kept, so later asserts can check it is put back rather than a new
		// one made.
		game = content.getChildAt(0);
		Engine.clear();
	}

	ShadowVideoView play(VideoPlayer player)
	{
		player.start();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one child means the video replaced the game's view rather than being added
		// beside it.
		assertEquals(1, content.getChildCount());
		VideoView video = (VideoView)content.getChildAt(0);
		assertTrue(video.isPlaying());
		// The record was cleared in setUp, so starting playback must cause this call and no other.
		assertEquals(Arrays.asList("OnStarted"), Engine.names());
		return shadowOf(video);
	}

	// the video is shown and played; its completion puts the game's view back and ends with 0
	@Test
	public void videoPlaysAndCompletionRestoresGame()
	{
		VideoPlayer player = ReflectionHelpers.getField(main, "m_videoPlayer");
		player.setVideoPath("/sdcard/intro.mp4");
		ShadowVideoView video = play(player);
		assertEquals("/sdcard/intro.mp4", video.getVideoPath());

		// Completion restores the game's view and ends with 0.
		video.getOnCompletionListener().onCompletion(null);
		assertSame(game, content.getChildAt(0));
		assertArrayEquals(new Object[] { 0 }, Engine.last("OnEnded"));
	}

	// a playback error puts the game's view back and hands the engine the error's extra
	@Test
	public void videoErrorRestoresGameWithExtra()
	{
		VideoPlayer player = ReflectionHelpers.getField(main, "m_videoPlayer");
		player.setVideoURL("https://cdn.example.com/intro.mp4");
		ShadowVideoView video = play(player);
		assertEquals("https://cdn.example.com/intro.mp4", video.getVideoURIString());

		// The error listener returns true, and OnEnded gets the extra argument, MEDIA_ERROR_IO,
		// not the first error code.
		assertTrue(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
		assertSame(game, content.getChildAt(0));
		assertArrayEquals(new Object[] { MediaPlayer.MEDIA_ERROR_IO }, Engine.last("OnEnded"));
	}

	// the system makes PlayVideoActivity before it has a context; its video view comes with onCreate
	@Test
	public void playVideoActivityIsCreated()
	{
		// Only create is run; this is where the activity builds its video view.
		assertNotNull(Robolectric.buildActivity(PlayVideoActivity.class).create().get());
	}

	// Open adds a web view with an X at the top right; X reaches the engine's Close, CloseImpl removes both; navigate up removes it
	@Test
	public void webViewOpensClosesAndNavigatesUp()
	{
		GameWebView web = ReflectionHelpers.getField(main, "m_webview");
		web.Open("https://example.com/news");
		shadowOf(Looper.getMainLooper()).idle();
		WebView view = ReflectionHelpers.getField(web, "m_webview");
		Button x = ReflectionHelpers.getField(web, "m_closeBtn");
		// The web view sits in a RelativeLayout that Open added to the content view, and the X
		// button shares that layout.
		RelativeLayout layout = (RelativeLayout)view.getParent();
		assertSame(content, layout.getParent());
		assertSame(layout, x.getParent());
		assertEquals("https://example.com/news", shadowOf(view).getLastLoadedUrl());
		assertEquals("X", x.getText().toString());
		// The X is pinned to the right edge by the ALIGN_PARENT_RIGHT rule.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams)x.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

		// Clicking X only tells the engine. The views go away when CloseImpl runs and its posted
		// work is idled.
		x.performClick();
		assertNotNull(Engine.last("GameWebView.Close"));
		web.CloseImpl();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, layout.getChildCount());

		web.Open("https://example.com/help");
		shadowOf(Looper.getMainLooper()).idle();
		// Read again after this Open, and the field's current view is the one checked.
		view = ReflectionHelpers.getField(web, "m_webview");
		// Navigating up takes the web view out of its parent.
		main.onSupportNavigateUp();
		assertNull(view.getParent());
	}
}
