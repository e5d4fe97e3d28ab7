// Stand-in for the Facebook SDK's GameRequestContent (com.facebook.share.model): the message of a game request and
// whom it may go to.
package com.facebook.share.model;

public final class GameRequestContent
{
	public enum Filters
	{
		APP_USERS,
		APP_NON_USERS
	}

	private String mMessage;
	private Filters mFilters;

	public String getMessage()
	{
		return mMessage;
	}

	public Filters getFilters()
	{
		return mFilters;
	}

	public static final class Builder
	{
		private final GameRequestContent mContent = new GameRequestContent();

		public Builder setMessage(String message)
		{
			mContent.mMessage = message;
			return this;
		}

		public Builder setFilters(Filters filters)
		{
			mContent.mFilters = filters;
			return this;
		}

		/**
		 * Unlike the SDK's copy, later setters change built content.
		 */
		public GameRequestContent build()
		{
			return mContent;
		}
	}
}
