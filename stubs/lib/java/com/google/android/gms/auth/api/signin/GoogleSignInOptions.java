// Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms.auth.api.signin): the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(Arrays.asList(new Scope("https://www.googleapis.com/auth/games_lite")));

	final List<Scope> mScopes;

	GoogleSignInOptions(List<Scope> scopes) {
		mScopes = scopes;
	}

	public static final class Builder {
		private final List<Scope> mScopes;

		public Builder(GoogleSignInOptions options) {
			mScopes = new ArrayList<Scope>(options.mScopes);
		}

		public Builder requestScopes(Scope scope, Scope... scopes) {
			// A scope asked for twice is kept twice in this stub's list, whereas the real Builder
			// holds its scopes in a set.
			mScopes.add(scope);
			mScopes.addAll(Arrays.asList(scopes));
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(mScopes);
		}
	}
}
