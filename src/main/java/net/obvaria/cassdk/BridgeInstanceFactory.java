/*
 * Pool factory for bridge objects: Commons Pool's makeObject calls create, which builds and
 * initialises a bridge, then wraps it with wrap; destroyObject calls destroy on the bridge when
 * the pool discards it.
 */
package net.obvaria.cassdk;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * {@link CasAndroidArmBridge}对象池工厂，每个实例拥有自己的native句柄
 */
class BridgeInstanceFactory extends BasePooledObjectFactory<CasAndroidArmBridge> {
	@Override
	public CasAndroidArmBridge create() throws Exception {
		return new CasAndroidArmBridge().init();
	}
	@Override
	public PooledObject<CasAndroidArmBridge> wrap(CasAndroidArmBridge obj) {
		return new DefaultPooledObject<CasAndroidArmBridge>(obj);
	}
	@Override
	public void destroyObject(PooledObject<CasAndroidArmBridge> p) throws Exception {
		p.getObject().destroy();
	}
}
