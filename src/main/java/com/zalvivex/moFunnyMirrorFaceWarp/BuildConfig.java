package com.zalvivex.moFunnyMirrorFaceWarp;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
