package com.yf.employer;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
