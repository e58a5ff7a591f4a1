/*
 * Runs face detection, feature extraction and feature comparison through the native bridge and
 * exposes them through the BaseFaceApiLocal contract. Native handles live in CasAndroidArmBridge
 * instances kept in a commons-pool GenericObjectPool. Each detect or extract call borrows one
 * instance, uses its handle and returns it in a finally block. Comparison is a static native call
 * and takes no instance. Detection fills a per-thread double buffer that is sliced into
 * NativeFaceInfo records. The license methods only forward to the bridge's static state, and the
 * Bitmap overloads wrap the image in a LazyImage first.
 */
package net.obvaria.cassdk;

import android.graphics.Bitmap;

import java.util.List;

import net.obvaria.image.ImageErrorException;
import net.obvaria.image.LazyImage;
import net.obvaria.license.RegisterException;
import net.obvaria.sdk.BaseFaceApiLocal;
import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.FaceApiGenericDecorator;
import net.obvaria.sdk.NotFaceDetectedException;
import net.obvaria.sdk.fse.FeatureSe;
import net.obvaria.utils.FaceUtilitsX;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * 深瞐SDK FaceApi实现
 *
 */
public class FaceApiCasAndroid extends BaseFaceApiLocal{
    private static final FaceApiCasAndroid INSTANCE = new FaceApiCasAndroid();
    private static final FaceApiGenericDecorator GENERIC_INSTANCE = new FaceApiGenericDecorator(FaceApiCasAndroid.INSTANCE);
    /**
     * Each thread gets its own buffer of 32 * 61 = 1952 doubles, so parallel detections never
     * write into the same array; a thread reuses it on every call, which is why NativeFaceInfo
     * copies its slice.
     */
    private static final ThreadLocal<double[]> faceBuffer = new ThreadLocal<double[]>(){
		@Override
		protected double[] initialValue() {
			return new double[CasAndroidConfigProvider.MAX_FACE_COUNT*CasAndroidConfigProvider.FDDATA_LEN];
		}};
	private static final GenericObjectPool<CasAndroidArmBridge>  pool;
    static{		
		// Class.forName forces the bridge's static initializer (native library load and license
		// setup) to run before the pool exists; it is skipped when FaceUtilitsX.isBuilding()
		// returns true.
		if(!FaceUtilitsX.isBuilding()){ // 非构建环境下才加载
			try {
				// 加载并初始化CasAndroidArmBridge类(加载JNI库,初始化授权信息)
				Class.forName(CasAndroidArmBridge.class.getName());
			} catch (ClassNotFoundException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
		GenericObjectPoolConfig config = new GenericObjectPoolConfig();
		// 设置为非JMX豆
		config.setJmxEnabled(false);
		// Pooled instances are produced by BridgeInstanceFactory; apart from JMX, the pool keeps
		// the default GenericObjectPoolConfig settings.
		pool = new GenericObjectPool<CasAndroidArmBridge>(new BridgeInstanceFactory(), config);		
    }
    protected FaceApiCasAndroid() {
	}
	public static FaceApiCasAndroid getInstance() {
		return INSTANCE;
	}

	public static FaceApiGenericDecorator getGenericInstance() {
		return GENERIC_INSTANCE;
	}
	
	@Override
	protected double nativeCompareCode(byte[] code1, byte[] code2) {
		return CasAndroidArmBridge.FFSimilarityByte(code1, code2);
	}

	@Override
	public void nativeDetectFace(byte[] imgMatrix, int width, int height, List<CodeInfo> faceInfo) {
		final double[] buffer = faceBuffer.get();
		CasAndroidArmBridge instance = applyInstance();
		try{
			int res = CasAndroidArmBridge.FDDetect(instance.detectHandle[0], imgMatrix, width, height, buffer);
			// A negative result is a native error code, mapped to an SdkStatus; zero or more is
			// the number of faces found.
			if( res < 0 )
				throw new SdkRuntimeException(SdkStatus.jniCode(res));
			for( int i =0; i < res; ++i){
				// Face i starts at i * 61 in the buffer, e.g. the third face (i = 2) reads doubles
				// 122 to 182.
				faceInfo.add(new NativeFaceInfo(buffer, i * CasAndroidConfigProvider.FDDATA_LEN));
			}
		}finally{
			returnInstance(instance);
		}
	}
	@Override
	public byte[] nativeGetFaceFeature(byte[] imgMatrix, int width, int height, CodeInfo faceInfo) {
		NativeFaceInfo nativeFaceInfo = NativeFaceInfo.toNative(faceInfo);
		// Output buffer holds 512 doubles as 4096 bytes.
		byte[] buffer = new byte[CasAndroidConfigProvider.FEATURE_BYTES];
		CasAndroidArmBridge instance = applyInstance();
		try{
			int res = CasAndroidArmBridge.FFFeaExtractByte(instance.featureHandle[0], imgMatrix, width, height, buffer, nativeFaceInfo.nativeData);
			// A nonzero native status yields null rather than an exception; the finally block
			// still returns the instance to the pool.
			if( res != 0)
				return null;
		}finally{
			returnInstance(instance);
		}
		return buffer;
	}
	/*
	 *@see FaceApiCasAndroid#detectFace(LazyImage)
	 */
	public List<CodeInfo> detectFace(Bitmap bitmap){
		try {
			return detectFace(LazyImage.create(bitmap));
		} catch (ImageErrorException e) {
			// ImageErrorException is checked, so it is wrapped as unchecked to keep this
			// overload's signature free of it.
			throw new RuntimeException(e);
		}
	}
	/*
	 *@see FaceApiCasAndroid#getCodeInfo(LazyImage, int, List)
	 */
	public List<CodeInfo> getCodeInfo(Bitmap bitmap,int faceNum, List<CodeInfo> facePos) throws NotFaceDetectedException{
		return getCodeInfo(LazyImage.create(bitmap), faceNum, facePos);
	}
	/*
	 *@see FaceApiCasAndroid#detectAndGetCodeInfo(byte[], int)
	 */
	public CodeInfo[] detectAndGetCodeInfo(Bitmap bitmap,int faceNum) throws NotFaceDetectedException {
		try {
			return detectAndGetCodeInfo(LazyImage.create(bitmap).open(),faceNum);
		} catch (ImageErrorException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 返回CasAndroidArmBridge实例
	 * @return CasAndroidArmBridge
	 */
	private static CasAndroidArmBridge applyInstance() {
		try {
			return pool.borrowObject();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 归还CasAndroidArmBridge实例
	 * @param obj CasAndroidArmBridge
	 */
	private static void returnInstance(CasAndroidArmBridge obj) {
		// Must be paired with every successful applyInstance, otherwise the pool keeps that
		// instance counted as borrowed.
		pool.returnObject(obj);
	}

	/**
	 * 初始化{@link CasAndroidArmBridge#licenseKey},可以重复调用，但{@link CasAndroidArmBridge#licenseKey}不能被修改
	 * @param licenseKey 授权关键字
	 * @see CasAndroidArmBridge#setLicenseKey(String)
	 */
	public static void setLicenseKey(String licenseKey){
		CasAndroidArmBridge.setLicenseKey(licenseKey);
	}
	/**
	 * 初始化{@link CasAndroidArmBridge#licenseCode},可以重复调用，但{@link CasAndroidArmBridge#licenseCode}不能被修改
	 * @param licenseCode 授权码
	 */
	public static void setLicenseCode(String licenseCode){
		CasAndroidArmBridge.setLicenseCode(licenseCode);
	}
	/**
	 * @return {@link CasAndroidArmBridge#licenseCode}
	 */
	public static String getLicenseCode() {
		return CasAndroidArmBridge.getLicenseCode();
	}
	/**
	 * 深瞐处理授权方法  
	 * @param licenseKey
	 * @return 在线授权返回的授权码
	 * @throws RegisterException 获取机器序列号失败或在线授权失败
	 */
	public static String licenseOnline(String licenseKey)throws RegisterException{
		return CasAndroidArmBridge.licenseOnline(licenseKey);
	}

	@Override
	public FeatureSe getFeatureSe() {
		// Yields null when FseAndroidBridge reports its library as not loaded.
		return FseAndroidBridge.getFeatureSe();
	}
}
