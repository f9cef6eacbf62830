/*
 * Process-wide holder for the Application and a class loader, with every accessor synchronized on
 * the class. The Application can be set explicitly or is found lazily by reflection on the
 * platform's ActivityThread. The class loader falls back to the Application's own when none was
 * set.
 */
package cn.brivovia.uikit.framework;

import android.app.Application;

import cn.brivovia.library.stat.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 持有Application引用的容器类. 用于框架使用.
 */
public class ApplicationHolder {

    private static Application application;

    private static ClassLoader classLoader;

    private static final Logger LOG = Logger.create(ApplicationHolder.class.getName());

    public synchronized static Application getApplication() {
        // The lookup runs only while the field is null, so a failed lookup is retried on the next
        // call, and a value from setApplication is never replaced.
        if (null == application) {
            application = findApplication();
        }
        return application;
    }

    public synchronized static ClassLoader getClassLoader() {
        if (null == classLoader) {
            // The fallback is not stored, so the held loader stays null until setClassLoader is
            // called.
            return getApplication().getClassLoader();
        }
        return classLoader;
    }

    public synchronized static void setApplication(Application app) {
        application = app;
    }

    public synchronized static void setClassLoader(ClassLoader loader) {
        classLoader = loader;
    }

    /**
     * 利用无耻的反射方式获取application
     */
    private static Application findApplication() {
        Application application = null;

        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Field initialApplicationField = activityThreadClass.getDeclaredField("mInitialApplication");
            initialApplicationField.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            application = (Application) initialApplicationField.get(currentActivityThread);
        } catch (Exception e) {
            // Any reflection failure is logged and leaves the result null, which getApplication
            // then returns.
            LOG.error(e);
        }

        return application;
    }

}
