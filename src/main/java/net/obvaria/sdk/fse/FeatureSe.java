package net.obvaria.sdk.fse;

/**
 * 内存特征比对(搜索)引擎
 */
public interface FeatureSe {
	/**
	 * 加入特征，同一featureId已存在时替换
	 * @return 是否成功
	 */
	boolean addFeature(byte[] featureId, byte[] feature);
	/**
	 * @return featureId是否存在
	 */
	boolean removeFeature(byte[] featureId);
	/**
	 * 搜索相似度不低于similarity的特征，按相似度降序
	 * @param rows 最多返回数量
	 */
	CodeBean[] searchCode(byte[] feature, double similarity, int rows);
	/**
	 * @return 特征数量
	 */
	int size();
}
