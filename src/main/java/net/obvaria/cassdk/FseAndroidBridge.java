/*
 * Loads the feature-compare native library when the class loads, initializes the search engine,
 * and hands out one shared FeatureSe only while the library is marked loaded.
 */
package net.obvaria.cassdk;

import net.obvaria.sdk.fse.BaseFeatureSearchEngine;
import net.obvaria.sdk.fse.FeatureSe;

/**
 * 深瞐SDK Android平台特征比对JNI调用桥
 *
 */
public class FseAndroidBridge extends BaseFeatureSearchEngine{
	private static final String DEFAULT_LIB_NAME = "FS_FaceFeatureCompare";

	private static final FeatureSe FSE_INSTANCE = new FeatureSeImpl(FseAndroidBridge.class.getName());
    static{
		try {
			System.loadLibrary(DEFAULT_LIB_NAME);
			// 初始化特征比对引擎
			init(0, 256, 0.75f, 1024);
			// Set only after both the load and init succeed; any exception becomes an
			// ExceptionInInitializerError instead.
			libraryLoaded = true;
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	protected FseAndroidBridge() {
	}

	public static FeatureSe getFeatureSe(){
		return isLibraryLoaded() ? FSE_INSTANCE : null;
	}

	
}
