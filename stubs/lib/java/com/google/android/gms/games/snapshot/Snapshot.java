// Stand-in for Google Play Games' Snapshot (com.google.android.gms.games.snapshot): an opened saved game.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	private final String mName;
	private final SnapshotContents mContents;

	public Snapshot(String name, SnapshotContents contents) {
		mName = name;
		mContents = contents;
	}

	public String getName() {
		return mName;
	}

	public SnapshotContents getSnapshotContents() {
		return mContents;
	}
}
