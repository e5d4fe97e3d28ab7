// Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model): a link to share, with its title,
// description and picture.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds a link to share, with its title, description and picture, set through the builder.
 */
public final class ShareLinkContent
{
	private String mContentTitle;
	private String mContentDescription;
	private Uri mContentUrl;
	private Uri mImageUrl;

	public String getContentTitle()
	{
		return mContentTitle;
	}

	public String getContentDescription()
	{
		return mContentDescription;
	}

	public Uri getContentUrl()
	{
		return mContentUrl;
	}

	public Uri getImageUrl()
	{
		return mImageUrl;
	}

	public static final class Builder
	{
		private final ShareLinkContent mContent = new ShareLinkContent();

		public Builder setContentTitle(String title)
		{
			mContent.mContentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description)
		{
			mContent.mContentDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri url)
		{
			mContent.mContentUrl = url;
			return this;
		}

		public Builder setImageUrl(Uri url)
		{
			mContent.mImageUrl = url;
			return this;
		}

		public ShareLinkContent build()
		{
			// This stub hands back the builder's own object, so a later setter changes content
			// already built; the Facebook SDK builds a new object on each call.
			return mContent;
		}
	}
}
