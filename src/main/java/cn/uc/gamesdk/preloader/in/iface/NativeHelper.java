/*
 * Base for helpers around native libraries. instance maps a short name ("softlink", "sign",
 * "crypt", "aes") to a subclass and builds it through its no-arg constructor. The caller then
 * passes a method name, parameter types and arguments to init, and doAction finds that method on
 * the concrete subclass by reflection and runs it. checkLoad lazily creates a NativeChecker for
 * mFileName and returns its check result.
 */
package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;

import cn.uc.gamesdk.preloader.log.LogHelper;
import cn.uc.gamesdk.preloader.natives.NativeChecker;
import cn.uc.gamesdk.preloader.natives.S1Helper;
import cn.uc.gamesdk.preloader.natives.S2Helper;
import cn.uc.gamesdk.preloader.natives.S3Helper;
import cn.uc.gamesdk.preloader.natives.SoftLinkHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class NativeHelper {

	private static final String CLASS_NAME = NativeHelper.class.getSimpleName();
	private static final HashMap<String, Class<? extends NativeHelper>> sMap = new HashMap<String, Class<? extends NativeHelper>>();

	static {
		sMap.put("softlink", SoftLinkHelper.class);
		sMap.put("sign", S1Helper.class);
		sMap.put("crypt", S2Helper.class);
		sMap.put("aes", S3Helper.class);
	}

	protected String mModuleName;
	protected String mFileName;
	private NativeChecker mChecker = null;
	private String mFuncName = null;
	private Object[] mParams = null;
	private Class<?>[] mClass = null;

	/**
	 * The checker is built once, from the first context and the mFileName current at that time.
	 * Later calls reuse it even when given another context.
	 */
	public boolean checkLoad(Context context) {
		if (mChecker == null) {
			mChecker = new NativeChecker(context, mFileName);
		}
		return mChecker.check();
	}

	/**
	 * Must run before doAction. The classes must match the target's declared parameter types,
	 * since getDeclaredMethod looks up the method by exact type.
	 */
	public final void init(String funcName, Class<?>[] classes, Object... params) {
		mFuncName = funcName;
		mParams = params;
		mClass = classes;
	}

	/**
	 * Returns null for an unknown name, or when construction fails (that failure is logged). Each
	 * mapped class needs a public no-arg constructor.
	 */
	public static final NativeHelper instance(String clazzName) {
		NativeHelper helper = null;
		if (sMap.containsKey(clazzName)) {
			Class<? extends NativeHelper> clazz = sMap.get(clazzName);
			try {
				Constructor<? extends NativeHelper> c = clazz
						.getConstructor(new Class<?>[] {});
				helper = c.newInstance(new Object[] {});
			} catch (Exception e) {
				LogHelper.instance().e(CLASS_NAME, "instance", "获取Helper实例失败", e,
						2);
			}
		}
		return helper;
	}

	/**
	 * getDeclaredMethod searches only the runtime subclass itself, not inherited methods. Returns
	 * null when init has not set a name and params, when lookup or invocation fails, or when the
	 * target returns void; primitive results come back boxed.
	 */
	public final Object doAction() {
		if (mFuncName != null && mFuncName.length() > 0 && mParams != null) {
			try {
				Method m = this.getClass().getDeclaredMethod(mFuncName, mClass);
				m.setAccessible(true);
				return m.invoke(this, mParams);
			} catch (NoSuchMethodException e) {
				LogHelper.instance().e(CLASS_NAME, "init",
						"获取方法:" + mFuncName + " 失败", e,
						2);
			} catch (Exception e) {
				LogHelper.instance().e(CLASS_NAME, "doAction",
						"执行方法: " + mFuncName + " 失败", e,
						2);
			}
		}
		return null;
	}
}
