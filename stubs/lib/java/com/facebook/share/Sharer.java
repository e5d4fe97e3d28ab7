// Stand-in for the Facebook SDK's Sharer (com.facebook.share): the result of a share, the id of the post made.
package com.facebook.share;

public interface Sharer
{
	class Result
	{
		private final String mPostId;

		public Result(String postId)
		{
			mPostId = postId;
		}

		public String getPostId()
		{
			return mPostId;
		}
	}
}
