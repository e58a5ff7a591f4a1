/*
 * Forwards each native hook and getFeatureSe to a wrapped face API. The inherited detectFace,
 * getCodeInfo and compareCode run here and reach the wrapped object only through those forwards.
 */
package net.obvaria.sdk;

import java.util.List;

import net.obvaria.sdk.fse.FeatureSe;

/**
 * 将{@link BaseFaceApiLocal}实例包装为通用FaceApi，所有方法转发给被包装的实例
 */
public class FaceApiGenericDecorator extends BaseFaceApiLocal {
	private final BaseFaceApiLocal faceApi;
	public FaceApiGenericDecorator(BaseFaceApiLocal faceApi) {
		this.faceApi = faceApi;
	}
	@Override
	protected double nativeCompareCode(byte[] code1, byte[] code2) {
		// Calling the protected hook on another object compiles because this class shares the base
		// class's package.
		return faceApi.nativeCompareCode(code1, code2);
	}
	@Override
	public void nativeDetectFace(byte[] imgMatrix, int width, int height, List<CodeInfo> faceInfo) {
		faceApi.nativeDetectFace(imgMatrix, width, height, faceInfo);
	}
	@Override
	public byte[] nativeGetFaceFeature(byte[] imgMatrix, int width, int height, CodeInfo faceInfo) {
		return faceApi.nativeGetFaceFeature(imgMatrix, width, height, faceInfo);
	}
	@Override
	public FeatureSe getFeatureSe() {
		return faceApi.getFeatureSe();
	}
}
