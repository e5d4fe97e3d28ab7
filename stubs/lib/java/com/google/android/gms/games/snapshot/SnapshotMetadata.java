// Stand-in for Google Play Games' SnapshotMetadata (com.google.android.gms.games.snapshot): a committed saved game's name and description.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
	private final String mUniqueName;
	private final String mDescription;

	public SnapshotMetadata(String uniqueName, String description) {
		mUniqueName = uniqueName;
		mDescription = description;
	}

	public String getUniqueName() {
		return mUniqueName;
	}

	public String getDescription() {
		return mDescription;
	}
}
