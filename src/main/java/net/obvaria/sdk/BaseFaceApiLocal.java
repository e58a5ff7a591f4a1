/*
 * Turns an image into faces and feature codes on top of abstract native hooks. detectFace and
 * detectAndGetCodeInfo pass the image's RGB bytes to the detection hook, which fills a list.
 * getCodeInfo then asks the feature hook for one code per listed face, and compareCode scores two
 * codes. The image caches its RGB array, so every hook call reuses the same bytes.
 */
package net.obvaria.sdk;

import java.util.ArrayList;
import java.util.List;

import net.obvaria.image.ImageErrorException;
import net.obvaria.image.LazyImage;
import net.obvaria.sdk.fse.FeatureSe;

/**
 * 本地FaceApi基类，子类实现native方法
 */
public abstract class BaseFaceApiLocal {
	/**
	 * @return 两个特征码的相似度
	 */
	protected abstract double nativeCompareCode(byte[] code1, byte[] code2);
	/**
	 * 人脸检测，结果加入faceInfo
	 * @param imgMatrix RGB24格式数据
	 */
	public abstract void nativeDetectFace(byte[] imgMatrix, int width, int height, List<CodeInfo> faceInfo);
	/**
	 * @param imgMatrix RGB24格式数据
	 * @return 人脸特征码，失败返回null
	 */
	public abstract byte[] nativeGetFaceFeature(byte[] imgMatrix, int width, int height, CodeInfo faceInfo);
	/**
	 * @return 特征比对引擎
	 */
	public abstract FeatureSe getFeatureSe();

	/**
	 * 人脸检测
	 * @return 检测到的人脸，没有人脸时为空
	 * @throws ImageErrorException
	 */
	public List<CodeInfo> detectFace(LazyImage image) throws ImageErrorException {
		// Throws ImageErrorException before any pixel access when the bitmap is null or recycled.
		image.open();
		List<CodeInfo> faceInfo = new ArrayList<CodeInfo>();
		nativeDetectFace(image.getMatrixRGB(), image.getWidth(), image.getHeight(), faceInfo);
		return faceInfo;
	}
	/**
	 * 为facePos中每个人脸提取特征码
	 * @param faceNum 大于0时要求的人脸数量
	 * @param facePos 检测到的人脸
	 * @return facePos
	 * @throws NotFaceDetectedException 没有人脸或人脸数量不等于faceNum
	 */
	public List<CodeInfo> getCodeInfo(LazyImage image, int faceNum, List<CodeInfo> facePos) throws NotFaceDetectedException {
		// A null or empty list fails even when faceNum is 0 or negative.
		if (facePos == null || facePos.isEmpty())
			throw new NotFaceDetectedException("no face detected");
		// A faceNum of 0 or below accepts any count; faceNum 1 with two faces throws "2 faces
		// detected, 1 expected".
		if (faceNum > 0 && facePos.size() != faceNum)
			throw new NotFaceDetectedException(String.format("%d faces detected, %d expected", facePos.size(), faceNum));
		for (CodeInfo face : facePos) {
			// Codes are written into the given CodeInfo objects in place, so the returned list is
			// facePos itself; a failed extraction stores null.
			face.setCode(nativeGetFaceFeature(image.getMatrixRGB(), image.getWidth(), image.getHeight(), face));
		}
		return facePos;
	}
	/**
	 * 人脸检测并提取特征码
	 * @see #getCodeInfo(LazyImage, int, List)
	 */
	public CodeInfo[] detectAndGetCodeInfo(LazyImage image, int faceNum) throws NotFaceDetectedException {
		List<CodeInfo> facePos = new ArrayList<CodeInfo>();
		nativeDetectFace(image.getMatrixRGB(), image.getWidth(), image.getHeight(), facePos);
		return getCodeInfo(image, faceNum, facePos).toArray(new CodeInfo[0]);
	}
	/**
	 * @return 两个特征码的相似度
	 */
	public double compareCode(byte[] code1, byte[] code2) {
		return nativeCompareCode(code1, code2);
	}
}
