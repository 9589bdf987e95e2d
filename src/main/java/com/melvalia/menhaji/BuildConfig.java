package com.melvalia.menhaji;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
