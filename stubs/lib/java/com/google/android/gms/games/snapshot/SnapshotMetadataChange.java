// Stand-in for Google Play Games' SnapshotMetadataChange (com.google.android.gms.games.snapshot): the description set on commit.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
	private final String mDescription;

	SnapshotMetadataChange(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Keeps only a description; Play Games' builder sets more fields.
	 */
	public static final class Builder {
		private String mDescription;

		public Builder setDescription(String description) {
			mDescription = description;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(mDescription);
		}
	}
}
