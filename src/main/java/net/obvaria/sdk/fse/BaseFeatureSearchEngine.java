/*
 * Declares the search engine's native entry points as static methods, so a single native store
 * serves the whole process. FeatureSeImpl exposes them through the FeatureSe interface, and
 * libraryLoaded records whether a subclass has loaded the library.
 */
package net.obvaria.sdk.fse;

/**
 * 特征比对引擎JNI接口，子类负责加载JNI库并调用{@link #init(int, int, float, int)}
 */
public abstract class BaseFeatureSearchEngine {
	/**
	 * Subclasses set this after loading the library; until then the native methods cannot link.
	 */
	protected static boolean libraryLoaded = false;
	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}
	protected static native void init(int mode, int initCapacity, float loadFactor, int overBlockCapacity);
	protected static native boolean addFeature(byte[] featureId, byte[] feature);
	protected static native boolean removeFeature(byte[] featureId);
	protected static native CodeBean[] searchCode(byte[] feature, double similarity, int rows);
	protected static native int size();

	/**
	 * 调用JNI接口的{@link FeatureSe}实现
	 */
	protected static class FeatureSeImpl implements FeatureSe {
		/**
		 * Used only by toString; every instance, whatever its name, reaches the same static native
		 * store.
		 */
		private final String bridgeName;
		public FeatureSeImpl(String bridgeName) {
			this.bridgeName = bridgeName;
		}
		@Override
		public boolean addFeature(byte[] featureId, byte[] feature) {
			return BaseFeatureSearchEngine.addFeature(featureId, feature);
		}
		@Override
		public boolean removeFeature(byte[] featureId) {
			return BaseFeatureSearchEngine.removeFeature(featureId);
		}
		@Override
		public CodeBean[] searchCode(byte[] feature, double similarity, int rows) {
			return BaseFeatureSearchEngine.searchCode(feature, similarity, rows);
		}
		@Override
		public int size() {
			return BaseFeatureSearchEngine.size();
		}
		@Override
		public String toString() {
			return "FeatureSe(" + bridgeName + ")";
		}
	}
}
