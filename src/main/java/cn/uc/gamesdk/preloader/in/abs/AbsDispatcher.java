/*
 * Base for plugin dispatchers that route API names to ICall implementations. A subclass sets
 * mContext and mApiMapping (string resource id to ICall class) and then calls init, which builds
 * the reverse name-to-id map and works out a short package name and version code. invoke(String)
 * resolves a name to its ICall class, reuses or constructs a cached instance, and calls it.
 * invoke(int) instead turns the id into a name and forwards it to the IDispatcher list supplied by
 * this class's loader, when that loader is an IClassLoader.
 */
package cn.uc.gamesdk.preloader.in.abs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.preloader.in.iface.ICall;
import cn.uc.gamesdk.preloader.in.iface.IClassLoader;
import cn.uc.gamesdk.preloader.in.iface.IDispatcher;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * Dispatcher 用来定义桥接方法,所有Dispatcher都必须继承其
 */
public abstract class AbsDispatcher {

	protected Context mContext = null;
	protected String mSimplePackageName;
	protected String mVersionCode;
	protected HashMap<String, Integer> mApiKeyMapping = null;
	protected SparseArray<Class<? extends ICall>> mApiMapping = null;
	/**
	 * Instances are held through soft references so the garbage collector may reclaim them; invoke
	 * builds a new one when the reference has been cleared.
	 */
	protected HashMap<Class<? extends ICall>, SoftReference<ICall>> mCallerCache = new HashMap<Class<? extends ICall>, SoftReference<ICall>>();

	/**
	 * mContext must be set first. If mApiMapping is still null, mApiKeyMapping stays null, so
	 * invoke(String) returns null and getFunctionsList returns null.
	 */
	protected void init() {
		if (mApiMapping != null) {
			int len = mApiMapping.size();
			mApiKeyMapping = new HashMap<String, Integer>(len);
			int key;
			for (int i = 0; i < len; i++) {
				key = mApiMapping.keyAt(i);
				mApiKeyMapping.put(mContext.getString(key), key);
			}
		}

		String pkgName = mContext.getPackageName();
		if (pkgName != null && pkgName.length() > 0) {
			// For example, "com.example.game" has its last dot at 11, so posBegin is 12 and the
			// name is "game". A name with no dot gives 0 and is kept whole.
			int posBegin = pkgName.lastIndexOf('.') + 1;
			mSimplePackageName = pkgName.substring(posBegin, pkgName.length());
			// The version code is read by parsing the archive file at the app's sourceDir.
			String pkgCodePath = mContext.getApplicationInfo().sourceDir;
			mVersionCode = String.valueOf(mContext.getPackageManager()
					.getPackageArchiveInfo(pkgCodePath,
							PackageManager.GET_CONFIGURATIONS).versionCode);
		} else {
			// mVersionCode stays null on this path, so getPackageSimpleName returns "_null".
			mSimplePackageName = "";
		}
	}

	/**
	 * Names come out in HashMap key order, not resource order. The array is sized from
	 * mApiMapping, so if two ids resolve to the same string, the trailing slots stay null.
	 */
	public String[] getFunctionsList() {
		String[] funcs = null;
		if (mApiKeyMapping != null) {
			int len = mApiMapping.size();
			funcs = new String[len];

			Set<String> keySet = mApiKeyMapping.keySet();
			keySet.toArray(funcs);
		}
		return funcs;
	}

	/**
	 * With exactly one dispatcher its result is returned. With several, each is invoked in list
	 * order and null is returned, as it is for none or no list.
	 */
	public Bundle invoke(int func, Bundle params, Context proxy,
			UCCallbackListener<?> listener) {
		String funcName = mContext.getString(func);
		LinkedList<IDispatcher> list = getDispatcherByFunc(funcName);
		Bundle result = null;
		if (list != null) {
			switch (list.size()) {
			case 0:
				break;
			case 1:
				result = list.getFirst().invoke(funcName, params, proxy, listener);
				break;
			default:
				for (IDispatcher dis : list) {
					dis.invoke(funcName, params, proxy, listener);
				}
				break;
			}
		}
		return result;
	}

	public Bundle invoke(String name, Bundle params, Context proxy,
			UCCallbackListener<?> listener) {
		if (mApiKeyMapping == null || mApiMapping == null) {
			return null;
		}
		Integer funcId = mApiKeyMapping.get(name);
		Class<? extends ICall> clazz = funcId == null ? null : mApiMapping.get(funcId);
		if (clazz == null) {
			return null;
		}
		Bundle result = null;
		// Locking on the ICall class makes concurrent calls to the same API run one at a time, so
		// only one instance gets built and cached.
		synchronized (clazz) {
			SoftReference<ICall> cacher = mCallerCache.get(clazz);
			ICall caller = (cacher != null) ? cacher.get() : null;
			if (caller == null) {
				try {
					Constructor<? extends ICall> c = clazz
							.getConstructor(Context.class);
					// Each ICall needs a public constructor taking a Context. If construction
					// fails, the error is printed and null is returned without caching.
					caller = c.newInstance(getPluginContext());
					cacher = new SoftReference<ICall>(caller);
					mCallerCache.put(clazz, cacher);
					result = caller.call(funcId, params, proxy, listener);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				result = caller.call(funcId, params, proxy, listener);
			}
		}

		return result;
	}

	/**
	 * Returns null when the concrete dispatcher's class loader is not an IClassLoader.
	 */
	public LinkedList<IDispatcher> getDispatcherByFunc(String funcName) {
		ClassLoader loader = this.getClass().getClassLoader();
		LinkedList<IDispatcher> result = null;
		if (loader != null) {
			if (loader instanceof IClassLoader) {
				result = ((IClassLoader) loader).getDispatcher(funcName);
			}
		}
		return result;
	}

	/**
	 * For example, "game" and version code "12" give "game_12".
	 */
	public String getPackageSimpleName() {
		return mSimplePackageName + "_" + mVersionCode;
	}

	public Context getPluginContext() {
		return mContext;
	}

	/**
	 * TextUtils.equals also treats two nulls as equal.
	 */
	public boolean compareApiName(String name, int funcId) {
		return TextUtils.equals(name, mContext.getString(funcId));
	}

	@Override
	public void finalize() {

	}
}
