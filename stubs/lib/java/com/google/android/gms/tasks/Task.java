// Stand-in for Google Play services' Task (com.google.android.gms.tasks): a task that is already complete, with a result
// or an exception; listeners and continuations run at once on the caller's thread.
package com.google.android.gms.tasks;

public class Task<TResult> {
	private final TResult mResult;
	private final Exception mException;

	private Task(TResult result, Exception exception) {
		mResult = result;
		mException = exception;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> forException(Exception exception) {
		return new Task<T>(null, exception);
	}

	public boolean isSuccessful() {
		return mException == null;
	}

	public Exception getException() {
		return mException;
	}

	public TResult getResult() {
		// Wraps the exception in a plain RuntimeException; the library throws its subclass
		// RuntimeExecutionException, so a catch of that type does not catch this one.
		if (mException != null)
			throw new RuntimeException(mException);
		return mResult;
	}

	public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
		if (exceptionType.isInstance(mException))
			throw exceptionType.cast(mException);
		return getResult();
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		if (mException != null)
			listener.onFailure(mException);
		return this;
	}

	public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
		try {
			return forResult(continuation.then(this));
		} catch (Exception e) {
			return forException(e);
		}
	}
}
