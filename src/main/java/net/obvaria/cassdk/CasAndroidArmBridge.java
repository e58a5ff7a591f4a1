package net.obvaria.cassdk;

import java.util.Iterator;
import java.util.ServiceLoader;

import net.obvaria.license.FSRegister;
import net.obvaria.license.GfLicenseProvider;
import net.obvaria.license.RegStatus;
import net.obvaria.license.RegisterException;
import net.obvaria.utils.Assert;
import net.obvaria.utils.Judge;
import net.obvaria.utils.SampleLog;

/**
 * 深瞐SDK Android平台JNI调用桥
 *
 */
public class CasAndroidArmBridge {
	/**
	 * 如果存在可以通过{@link ServiceLoader}机制调用的{@link GfLicenseProvider}实现
	 * 用于初始化{@link CasAndroidArmBridge#licenseKey}和{@link CasAndroidArmBridge#licenseCode}
	 * <p>
	 * 否则应该直接调用{@link #setLicenseKey(String)}和{@link #setLicenseCode(String)}初始化{@link #licenseKey}和{@link CasAndroidArmBridge#licenseCode}
	 * </p>
	 */
	public static final GfLicenseProvider casLicenseProvider = getLicenseProvider();
	/**
	 * The first CasAndroidConfigProvider found through ServiceLoader wins; without one the
	 * defaults apply. sdkInit reads the detection sizes and threshold from here.
	 */
	public static final CasAndroidConfigProvider config = getConfigProvider();
    static{
		try {
			// Static initializers run in textual order, so casLicenseProvider and config are
			// already assigned here. The library must be loaded before any native method below is
			// called.
			System.loadLibrary("FS_AndroidFaceSDK"); 
			initLicenseInfoIfProviderPresent();
		} catch (Exception e) {
			// Only Exception is caught, including an IllegalArgumentException for an empty
			// provider key or code. An UnsatisfiedLinkError from loadLibrary is an Error and
			// propagates unwrapped.
			SampleLog.log(e.getMessage());
			throw new ExceptionInInitializerError(e);
		}
	}
	/**
	 * 人脸检测句柄，需调用FDDestroy释放
	 */
	final long detectHandle[] = new long[1];
	/**
	 * 人脸特征提取句柄，需调用FFDestroy释放
	 */
	final long featureHandle[] = new long[1];	

	/**
	 * Status belongs to each instance, so every pooled bridge owns and tracks its own pair of
	 * native handles.
	 */
	private   SdkStatus status = SdkStatus.SDK_UNINITIALIZED;

	private static String licenseKey;
	private static String licenseCode;
	CasAndroidArmBridge(){	}
	/**
	 * 在类加载是检测是否存在可以被ServiceLoader加载的{@link GfLicenseProvider}实现，
	 * 如果存在，返回第一个发现的实现，否则返回null
	 * @return
	 */
	private static GfLicenseProvider getLicenseProvider(){
		// Only the first provider found is used; any further implementations are ignored.
		ServiceLoader<GfLicenseProvider> providers = ServiceLoader.load(GfLicenseProvider.class);
		Iterator<GfLicenseProvider> itor = providers.iterator();
		if(!itor.hasNext()){
			return null;
		}
		return itor.next();
	}
	/**
	 * 在类加载是检测是否存在可以被ServiceLoader加载的{@link CasAndroidConfigProvider}实现，
	 * 如果存在，返回第一个发现的实现
	 * 否则返回默认配置{@link DefaultCasAndroidConfig}
	 * @return {@link CasAndroidConfigProvider}实例
	 */
	private static CasAndroidConfigProvider getConfigProvider(){
		ServiceLoader<CasAndroidConfigProvider> providers = ServiceLoader.load(CasAndroidConfigProvider.class);
		Iterator<CasAndroidConfigProvider> itor = providers.iterator();
		if(!itor.hasNext()){
			return new DefaultCasAndroidConfig();
		}
		return itor.next();
	}
    /**
	 * 从{@link #casLicenseProvider}提取{@link #licenseKey}和{@link CasAndroidArmBridge#licenseCode},如果{@link #casLicenseProvider 不为null}
	 * @throws IllegalArgumentException
	 * 
	 */
	private static void initLicenseInfoIfProviderPresent(){
		// The key is validated and set before the code is read, so an empty code still leaves the
		// key assigned.
		if(null!=casLicenseProvider){
			final String key=casLicenseProvider.getLicenseKey();
			if(Judge.isEmpty(key)){
				throw new IllegalArgumentException(
						String.format("(无效授权关键字)INVALID licenseKey provided by %s",casLicenseProvider.getClass().getName()));
			}
			setLicenseKey(key);
			final String code=casLicenseProvider.getLicenseCode();
			if(Judge.isEmpty(code)){
				throw new IllegalArgumentException(
						String.format("(无效授权码)INVALID licenseCode provided by %s",casLicenseProvider.getClass().getName()));
			}
			setLicenseCode(code);
		}
	}
	/**
	 * 初始化{@link #licenseKey},可以重复调用，但{@link #licenseKey}不能被修改
	 * @param licenseKey 授权关键字
	 */
	public static synchronized void setLicenseKey(String licenseKey){
		Assert.notEmpty(licenseKey, "licenseKey");
		// The first non-empty value wins. Repeating the same value does nothing, and a different
		// value throws IllegalStateException.
		if(CasAndroidArmBridge.licenseKey == null){
			CasAndroidArmBridge.licenseKey = licenseKey;
		}else if(!CasAndroidArmBridge.licenseKey.equals(licenseKey)){
			throw new IllegalStateException("licenseKey must not be initialized again");
		}
	}
	/**
	 * 初始化{@link #licenseCode},可以重复调用，但{@link #licenseCode}不能被修改
	 * @param licenseCode
	 */
	public static synchronized void setLicenseCode(String licenseCode){
		Assert.notEmpty(licenseCode, "licenseCode");
		if(CasAndroidArmBridge.licenseCode == null){
			CasAndroidArmBridge.licenseCode = licenseCode;
			// The provider is asked to save the code only on first assignment, never on an equal
			// repeat call.
			if(null!=casLicenseProvider){
				casLicenseProvider.saveLicenseCode(licenseCode);
			}
		}else if(!CasAndroidArmBridge.licenseCode.equals(licenseCode)){
			throw new IllegalStateException("licenseCode must not be initialized again");
		}
	}
	public static String getLicenseCode() {
		return licenseCode;
	}
	SdkStatus getStatus() {
		return status;
	}
	/**
	 * 确保输入字符串以null结尾
	 * @param input 输入字符串
	 * @return 以null结尾的字符串
	 */
	private static  String zeroEnd(String input){
		if(input == null)
			return null;
		// The native side reads NUL-terminated bytes. For example, "abc" becomes "abc\0", while
		// "abc\0" is left unchanged.
		return input.endsWith("\0")?input:input + "\0";
	}
	/**
	 * sdk初始化
	 * @param licenseKey 授权关键字
	 * @param licenseCode 授权码
	 * @throws SdkInitException
	 */	
	private void sdkInit(String licenseKey,String licenseCode)throws SdkInitException{
		// A bridge that is already initialised returns at once, so calling init again does not
		// create new handles.
		if(SdkStatus.SDK_INIT_OK == status)
			return;
		// -1 means the module was not initialised. The finally block destroys only handles whose
		// init returned 0.
		int fdFlag = -1;
		int ffFlag = -1;
		try{
			licenseCode = zeroEnd(licenseCode);
			// A single NUL gives the native side an empty C string for the path.
			String szFilePath = "\0";	// dummy
			String szCompanyNames   = zeroEnd(licenseKey);
			
			fdFlag = FDInit(licenseCode.getBytes(), szCompanyNames.getBytes(), szFilePath.getBytes(), config.getProcessMinl(), config.getProcessMaxl(), config.getDetectThreshold(), detectHandle);  
			if( fdFlag != 0 ){
				status = SdkStatus.jniCode(fdFlag);
				SampleLog.log("detect module: {}", status.msg);			
				throw new SdkInitException(status);
			}
			ffFlag = FFInit(licenseCode.getBytes(), szCompanyNames.getBytes(), szFilePath.getBytes(), featureHandle);
			if( ffFlag != 0 ){
				status = SdkStatus.jniCode(ffFlag);
				SampleLog.log("feature module: {}", status.msg);			
				throw new SdkInitException(status);
			}
			status = SdkStatus.SDK_INIT_OK;
		}finally{
			// If FFInit fails, or an exception is thrown after FDInit succeeded, the detect handle
			// is released here so it does not leak. Status then holds the failing code.
			if(status != SdkStatus.SDK_INIT_OK){
				if(fdFlag == 0)
					FDDestroy(detectHandle[0]);
				if(ffFlag == 0)
					FFDestroy(featureHandle[0]);
			}
		}
	}
	/**
	 * 初始化sdk，调用之前{@link #licenseKey}和{@link CasAndroidArmBridge#licenseCode}必须被设置
	 * @return 当前对象实例
	 *@throws IllegalStateException 如果{@link #licenseKey}和{@link CasAndroidArmBridge#licenseCode}未设置
	 * @throws SdkInitException
	 */
	CasAndroidArmBridge init() throws SdkInitException{
		// Both values must be non-empty, either set directly or taken from the provider during
		// class load.
		Assert.notEmpty(licenseKey, "licenseKey", "must call setLicenseKey() firstly");
		Assert.notEmpty(licenseCode, "licenseCode", "must call setLicenseCode() firstly");
		sdkInit(licenseKey, licenseCode);
		return this;
	}

	/**
	 * 深瞐处理授权方法  
	 * @param licenseKey
	 * @return 在线授权返回的授权码
	 * @throws RegisterException 获取机器序列号失败或在线授权失败
	 */
	static String licenseOnline(String licenseKey)throws RegisterException{
		licenseKey=zeroEnd(licenseKey);
		// 机器序列号缓冲区
		byte[] buffer = new byte[128];
		for(int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
		//获取机器序列号(加密串)
		int res = FSGetDevicesSerial(buffer, licenseKey.getBytes());
		// res is the number of serial bytes written into the buffer; 0 or below means failure. The
		// bytes are decoded with the default charset.
		if( res > 0 ){
			String encryptionSerial = new String(buffer, 0,res);
			return FSRegister.onlineAuthorization(licenseKey, encryptionSerial);
		}else{
			throw new RegisterException(RegStatus.REG_FAIL_TO_GET_DEVICE_SERIAL);
		}		
	}
	/**
	 * 释放所有资源
	 */
	void destroy(){
		// Status is reset before the handles are released, so a second destroy call does nothing.
		if(SdkStatus.SDK_INIT_OK == status){
			status = SdkStatus.SDK_UNINITIALIZED;
			FDDestroy(detectHandle[0]);
			FFDestroy(featureHandle[0]);
		}
	}
/** 获取机器序列号
 * @param szSerialBuffer  接收机器序列号
 * @param szKey           授权关键字
 * @return 机器序列号长度,大于0为成功
 */
public static native int FSGetDevicesSerial(byte[] szSerialBuffer,byte[] szKey);

/**
 * FaceDetect初始化
 * @param szProductCode
 * @param szCompanyNames
 * @param szFilePath
 * @param iProcessMinl
 * @param iProcessMaxl
 * @param dMarkScoreThreshold
 * @param detectHandle
 * @return 0: 成功, 其它: 失败
 */
public static native int FDInit(byte[] szProductCode, byte[] szCompanyNames, byte[] szFilePath,
		int iProcessMinl,int iProcessMaxl,double dMarkScoreThreshold, long[] detectHandle);

/**
 * 人脸检测句柄释放
 * @param detectHandle
 */
private static native void FDDestroy(long detectHandle);

/*
 * FD人脸检测,返回含标记点的人脸框信息
 * @param image        RGB24格式数据
 * @param iWidth       图象宽度
 * @param iHeight      图象高度
 * @param results      人脸信息结果
 */
public static native int FDDetect(long detectHandle, byte[] image,
		int iWidth,int iHeight,double[] results);

/**
 * 返回FD版本信息
 * @return
 */
public static native String FDgetVersion();
/**
 * 初始化人脸特征提取句柄,人脸特征提取和比对使用
 * @param szProductCode
 * @param szCompanyNames
 * @param szFilePath
 * @param featureHandle
 * @return 0: 成功, 其它: 失败
 */
public static native int FFInit(byte[] szProductCode, byte[] szCompanyNames, byte[] szFilePath, long[] featureHandle);

/**
 * 特征提取句柄释放
 * @param featureHandle
 */
private static native void FFDestroy(long featureHandle);

/**
 * 人脸特征提取
 * @param featureHandle
 * @param image  RGB24格式数据
 * @param iWidth    图象宽度
 * @param iHeight    图象高度
 * @param hImageFea  输出图片特征数据
 * @param face       脸部信息
 * @return 0: 成功, 其它失败
 */
public static native int FFFeaExtract(long featureHandle,byte[] image, int iWidth, int iHeight, double[] hImageFea, double[] face);
/**
 * 人脸特征比对
 * @param Fea1
 * @param Fea2
 * @return 相似度
 */
public static native double FFSimilarity(double[] Fea1, double[] Fea2);
/**
 * 人脸特征提取
 * @param featureHandle
 * @param image  RGB24格式数据
 * @param iWidth    图象宽度
 * @param iHeight    图象高度
 * @param hImageFea  输出图片特征数据
 * @param face       脸部信息
 * @return 0: 成功, 其它失败
 */
public static native int FFFeaExtractByte(long featureHandle,byte[] image, int iWidth, int iHeight, byte[] hImageFea, double[] face);
/**
 * 人脸特征比对
 * @param bFea1
 * @param bFea2
 * @return 相似度
 */
public static native double FFSimilarityByte(byte[] bFea1, byte[] bFea2);
/**
 * 返回FFM版本信息
 * @return
 */
public static native String FFgetVersion();




	}
