/*
 * One search hit: a feature id and its similarity, with getters only.
 */
package net.obvaria.sdk.fse;

/**
 * 特征搜索结果
 */
public class CodeBean {
	private byte[] featureId;
	private double similarity;
	public byte[] getFeatureId() {
		return featureId;
	}
	public double getSimilarity() {
		return similarity;
	}
}
