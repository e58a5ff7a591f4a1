/*
 * Declares the per-face record and feature-buffer sizes, plus the face limit and detection
 * settings that a configuration supplies to the native detector.
 */
package net.obvaria.cassdk;

public interface CasAndroidConfigProvider {
	final int FDDATA_LEN = 61;
	/**
	 * 61 doubles at 8 bytes each gives 488 bytes per face record.
	 */
	final int FDDATA_BYTES=FDDATA_LEN*Double.BYTES;//488;
	final int MAX_FACE_COUNT = 32;
	final int FEATURE_LEN = 512;	
	final int FEATURE_BYTES = FEATURE_LEN*Double.BYTES;
	final int DEFAULT_PROCESSMINL = 360;
	final int DEFAULT_PROCESSMAXL = 640;
	/**
	 * 默认人脸检测阈值
	 */
	final double DEFAULT_DETECT_THRESHOLD = 0.7;
	/**
	 * @return 检测人脸数量上限
	 */
	int getMaxFaceCount();
	/**
	 * 最小处理尺寸
	 * @return
	 */
	int getProcessMinl();
	/**
	 * 最大处理尺寸
	 * @return
	 */
	int getProcessMaxl();
	/**
	 * 人脸检测阈值
	 * @return
	 */
	double getDetectThreshold();
}
