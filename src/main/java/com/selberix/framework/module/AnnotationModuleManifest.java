/*
 * Builds a static module's controller data from class names that a subclass supplies, reading the
 * messages each class lists in its RegisterMessages annotation. getControllerDatas pairs each id
 * with the result of getRegisteredMessages. The module reports type 1 and no fragment ids.
 */
package com.selberix.framework.module;

import android.text.TextUtils;

import com.selberix.framework.basic.ControllerData;
import com.selberix.framework.basic.RegisterMessages;

/**
 * 从 RegisterMessages 注解读取 Controller 消息的静态模块 Manifest
 *
 */
public abstract class AnnotationModuleManifest extends AbstractModuleManifest {

    /**
     * 模块中 Controller 的类名
     * @return
     */
    public abstract String[] getControllerIds();

    @Override
    public int getModuleType() {
        return 1;
    }

    @Override
    public ControllerData[] getControllerDatas() {
        // Stays null when getControllerIds returns null or an empty array, so callers get null
        // rather than an empty array.
        ControllerData[] controllerDatas = null;
        String[] controllerIds = getControllerIds();
        if (controllerIds != null && controllerIds.length != 0) {
            controllerDatas = new ControllerData[controllerIds.length];
            for (int i = 0; i < controllerIds.length; i++) {
                String controllerId = controllerIds[i];
                controllerDatas[i] = new ControllerData();
                controllerDatas[i].id = controllerId;
                // Entries keep the order of the ids; messages is null when the class can't be
                // loaded or has no annotation.
                controllerDatas[i].messages = getRegisteredMessages(controllerId);
            }
        }

        return controllerDatas;
    }

    @Override
    public String[] getFragmentIDs() {
        return null;
    }

    /**
     * Any failure in Class.forName, such as an unknown class name, is swallowed here and gives
     * null, the same as an empty name.
     */
    private String[] getRegisteredMessages(String className) {
        String[] messages = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                if (clazz != null) {
                    if (clazz.isAnnotationPresent(RegisterMessages.class)) {
                        RegisterMessages annotation = clazz.getAnnotation(RegisterMessages.class);
                        if (annotation != null) {
                            messages = annotation.value();
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return messages;
    }

}
