/*
 * Context that serves a module's Resources, assets and theme while passing everything else to the
 * host context. Its theme starts as a copy of the host theme with the platform default style
 * applied on top. Its LayoutInflater is cloned into this context, so inflated views resolve
 * against module resources.
 */
package com.selberix.framework.module;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;

import com.selberix.framework.basic.exception.LoadContextException;
import com.selberix.framework.tools.ReflectUtils;

import java.lang.reflect.Method;

/**
 * <p>
 * 使用动态加载模块资源的上下文
 */
public class ModuleContextWrapper extends ContextWrapper {

    private final LayoutInflater layoutInflater;

    private final Resources.Theme theme;

    private final int themeResId;

    private final Resources resources;

    ModuleContextWrapper(Context base, Resources resources) throws LoadContextException {
        super(base);
        // 初始化 resources
        this.resources = resources;
        try {
            theme = this.resources.newTheme();
            Resources.Theme baseTheme = getBaseContext().getTheme();
            if (baseTheme != null) {
                theme.setTo(baseTheme);
            }

            // From Ice Cream Sandwich on, Resources.selectDefaultTheme, reached by reflection,
            // picks the default for resource id 0 and the app's target SDK; force=true lets that
            // style override attributes copied from the host theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final Method selectDefaultTheme =
                    ReflectUtils.getMethod(Resources.class, "selectDefaultTheme", new Class[]{
                        int.class, int.class
                    });
                themeResId =
                    (Integer) selectDefaultTheme.invoke(Resources.class,
                        0, getApplicationInfo().targetSdkVersion);
                theme.applyStyle(themeResId, true);
            }
            else {
                themeResId = 0;
            }

            layoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
        } catch (Exception e) {
            throw new LoadContextException(e);
        }
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    /**
     * 返回加载模块时选定的默认主题 id
     */
    public int getThemeResId() {
        return themeResId;
    }

    @Override
    public Resources.Theme getTheme() {
        return theme;
    }

    @Override
    public Object getSystemService(String name) {
        // Only the inflater service is replaced; every other service comes from the base context.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return layoutInflater;
        } else {
            return getBaseContext().getSystemService(name);
        }
    }
}
