/*
 * Request to load a fragment. The given fragment id is stored as the module id, so getModuleId and
 * getFragmentId return the same value. enabled is never set and stays false.
 */
package com.selberix.framework.module.request;

import com.selberix.framework.basic.ILoadFragmentListener;

/**
 * <br>Description: 加载Fragment请求
 */
public class FragmentLoadRequest extends BaseRequest {

    private String moduleId = null; // module的标识符
    private ILoadFragmentListener listener = null;

    /**
     * 构造函数，其中的fragmentId为模块的标志符
     */
    public FragmentLoadRequest(String fragmentId, ILoadFragmentListener listener) {

        this.moduleId = fragmentId;
        this.listener = listener;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    public String getFragmentId() {
        return moduleId;
    }

    public ILoadFragmentListener getListener() {
        return listener;
    }
}
