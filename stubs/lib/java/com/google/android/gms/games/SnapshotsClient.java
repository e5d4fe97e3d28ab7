// Stand-in for Google Play Games' SnapshotsClient (com.google.android.gms.games): saved games kept per account and name;
// commitAndClose keeps the contents, a later open of that name reads them back, open with create of an unknown name is empty.
// A saved game is open from open until commitAndClose or discardAndClose; while it is open, another open of it fails.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 26004;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 26005;
	private static final Map<String, byte[]> s_saved = new HashMap<String, byte[]>();
	private static final Set<String> s_open = new HashSet<String>();
	private final GoogleSignInAccount mAccount;

	SnapshotsClient(GoogleSignInAccount account) {
		mAccount = account;
	}

	public static class DataOrConflict<T> {
		private final T mData;

		DataOrConflict(T data) {
			mData = data;
		}

		public T getData() {
			return mData;
		}
	}

	/**
	 * conflictPolicy is ignored and the result never holds a conflict, unlike Play Games, where
	 * conflicting saves are resolved by that policy or handed back as a conflict.
	 */
	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
		if (mAccount == null)
			return Task.forException(new ApiException(ConnectionResult.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
		byte[] data = s_saved.get(mAccount.getEmail() + "/" + name);
		if (data == null && !createIfNotFound)
			return Task.forException(new ApiException(STATUS_SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND"));
		if (!s_open.add(mAccount.getEmail() + "/" + name))
			return Task.forException(new ApiException(STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE, "SNAPSHOT_CONTENTS_UNAVAILABLE"));
		return Task.forResult(new DataOrConflict<Snapshot>(new Snapshot(name, new SnapshotContents(data == null ? new byte[0] : data))));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
		if (mAccount == null)
			return Task.forException(new ApiException(ConnectionResult.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
		s_open.remove(mAccount.getEmail() + "/" + snapshot.getName());
		try {
			s_saved.put(mAccount.getEmail() + "/" + snapshot.getName(), snapshot.getSnapshotContents().readFully());
		} catch (IOException e) {
			return Task.forException(e);
		}
		return Task.forResult(new SnapshotMetadata(snapshot.getName(), change.getDescription()));
	}

	public Task<Void> discardAndClose(Snapshot snapshot) {
		if (mAccount == null)
			return Task.forException(new ApiException(ConnectionResult.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
		s_open.remove(mAccount.getEmail() + "/" + snapshot.getName());
		return Task.forResult(null);
	}
}
