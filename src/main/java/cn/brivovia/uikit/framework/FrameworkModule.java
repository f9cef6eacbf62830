/*
 * Module manifest naming this module's controllers by fully qualified class name: the launcher
 * controller and the push message controller.
 */
package cn.brivovia.uikit.framework;

import com.alibaba.game.assistant.notification.PushMsgController;
import com.selberix.framework.module.AnnotationModuleManifest;

public class FrameworkModule extends AnnotationModuleManifest {

    @Override
    public String[] getControllerIds() {
        // 返回本模块控制器的类名
        return new String[]{
                LauncherController.class.getName(),
                PushMsgController.class.getName(),
        };
    }

}
