/*
 * A VideoView whose measured size is taken from the measure specs it receives rather than from the
 * video's dimensions.
 */
package com.seldavex.Core.Video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FSVideoView extends VideoView {

	  public FSVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
	    super(context, attrs, defStyle);
	  }

	  public FSVideoView(final Context context, final AttributeSet attrs) {
	    super(context, attrs);
	  }

	  public FSVideoView(final Context context) {
	    super(context);
	  }

	  @Override
	  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // This overwrites the size super.onMeasure computed, so the view no longer keeps the
	    // video's aspect ratio.
	    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	  }
	}
