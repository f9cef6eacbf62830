/*
 * Installs a flashbuild module in a fixed order: copy its APK into a version directory, build an
 * optimized dex, write a version marker, then replace that module's entry in the main module
 * manifest and rewrite the manifest as JSON. install() runs every step on the caller's thread, and
 * FlashbuildTask calls it from a worker thread. Each failed check throws IllegalStateException.
 * One catch turns any failure into a false result, which then removes the files of the version
 * read from the module manifest. On success and on failure alike, a message on the framework
 * message bus reports the result, any error text and the parsed module id.
 */
package com.selberix.framework.module.flashbuild;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selberix.framework.basic.FrameworkCore;
import com.selberix.framework.module.ModuleConfig;
import com.selberix.framework.module.ModuleManifestParser;
import com.selberix.framework.module.ModuleSignature;
import com.selberix.framework.storage.ModuleFileManager;
import com.selberix.framework.tools.FileUtils;
import com.selberix.framework.tools.Logger;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <br>Description: FlashBuild的解析工具类
 * 1. 复制FlashBuild模块APK
 * 2. 解析模块配置
 * 3. 生成模块缓存的Odex文件
 * 4. 更新主模块的配置文件
 */
public class FlashbuildInstaller {

    private static final String TAG = "Flashbuild";
    private Context context = null;
    private String  moduleId = null;

    public FlashbuildInstaller(Context context,String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    /**
     * 进行模块安装的操作，清理旧模块的相关数据
     */
    public void install() {

        // Stays false unless the final write of the main manifest reports success, so every
        // earlier exit leads to cleanup.
        boolean result = false;

        // A null or empty id does nothing at all, and no completion message is sent.
        if( ! TextUtils.isEmpty(moduleId)) {
            // These three are declared outside the try so the cleanup and the message after the
            // catch can still read them.
            String errorDesc = null;
            String moduleDeleteVersion = null;
            String parseModuleId = null;

            try {
                // 获取模块APK
                File srcApkFile = ModuleFileManager.getInstance().getModuleApk(moduleId);
                // 检查
                if( ! srcApkFile.exists()) {
                    errorDesc = "Flashbuild module APK is null ,module id is "+moduleId;
                    throw new IllegalStateException(errorDesc);
                }
                // 读取模块的配置文件
                com.selberix.framework.module.Module moduleManifest = readModuleManifest();
                // 判断目标模块是否存在
                if( moduleManifest == null) {
                    errorDesc = "Flashbuild moduleManifest is null ,module id is "+moduleId;
                    throw new IllegalStateException(errorDesc);
                }

                // 获取模块的配置信息
                parseModuleId = moduleManifest.getId();
                // The version is captured before any file work, so cleanup knows which version's
                // files to remove. If a failure happens before this line, it stays null and
                // cleanup is skipped.
                moduleDeleteVersion = moduleManifest.getVersion();
                // The directory is keyed by the requested module id and the version taken from the
                // module manifest.
                File destDir = ModuleFileManager.getInstance().getVersionDir(moduleId ,moduleManifest.getVersion());
                File destApkFile = null;

                // 删除目录下的所有数据
                if(destDir.exists())
                    FileUtils.deleteFile(destDir);
                // Existence is checked again because the result of deleteFile is not used. If old
                // data is left over, the install aborts instead of mixing versions.
                if(destDir.exists()) {
                    errorDesc = "Flashbuild delete old version data error, module id is "+moduleId;
                    throw new IllegalStateException(errorDesc);
                }
                if( ! destDir.mkdirs()) {
                    errorDesc = "Flashbuild make version dir error, module id is "+moduleId;
                    throw new IllegalStateException(errorDesc);
                }

                // 复制文件
                FileUtils.copyFile(srcApkFile ,destDir ,srcApkFile.getName().replace(".so" ,".apk"));
                // 判断开始之前给出的文件,校验文件拷贝
                destApkFile = ModuleFileManager.getInstance().getVersionApk(moduleId ,moduleManifest.getVersion());
                if( ! destApkFile.exists()) {
                    // errorDesc is still null at this point, so this failure reaches the message
                    // with no error text.
                    throw new IllegalStateException();
                }

                // 生成模块的ODEX文件
                if( ! makeOdex(srcApkFile, moduleManifest.getVersion())) {
                    errorDesc = "Flashbuild makeODEX is failed ,module id is "+moduleId;
                    throw new IllegalStateException(errorDesc);
                }


                File versionPublishMarkFile = ModuleFileManager.getInstance().getVersionMarkerFile(moduleId ,moduleManifest.getVersion());
                // A failure to create the marker is only logged. writeMarker still runs.
                try {
                    versionPublishMarkFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Records the key module_apk_dir with the value "1" in the version marker.
                FileUtils.writeMarker(versionPublishMarkFile ,"module_apk_dir" ,String.valueOf(1));

                // 处理引擎中的数据 更新引擎中的module.manifest文件
                ArrayList<com.selberix.framework.module.Module> moduleList = parseModuleList();
                // parseModuleList returns null when the main manifest is missing or cannot be
                // parsed. Both cases abort here.
                if(moduleList == null) {
                    errorDesc = "Flashbuild MainModuleManifest is null";
                    throw new IllegalStateException(errorDesc);
                }

                // 更新指定的模块
                int index = 0;
                // Replaces the first entry whose id equals the id parsed from the module manifest,
                // not the requested moduleId.
                for(index=0; index<moduleList.size(); index++) {
                    com.selberix.framework.module.Module tempModule = moduleList.get(index);
                    if(moduleManifest.getId().equals(tempModule.getId())) {
                        moduleList.set(index, moduleManifest);
                        break;
                    }
                }
                // index reaches size only when no match caused a break. An empty list also lands
                // here, since 0 == 0.
                if(index == moduleList.size()) {
                    errorDesc = "Flashbuild: can't find target module,module id is "+moduleId;
                    throw new IllegalStateException(errorDesc);
                }

                // 更新模块签名
                ModuleSignature signature = new ModuleSignature(moduleManifest.getId());
                // The signature is updated before the manifest is persisted, and a later failure
                // does not undo it.
                signature.updateSignature(moduleManifest.getSignature());
                // 重新填充主模块的配置数据
                ModuleConfig config = new ModuleConfig();
                config.setModules(moduleList);
                // The whole list is serialized, so the write below replaces the main manifest in
                // full.
                byte[] bytes =  JSON.toJSONBytes(config);
                // 最终进行配置文件的持久化操作
                String mainModulePath = ModuleFileManager.getInstance().getMainManifest().getPath();
                // A false return here takes the same cleanup path as a thrown exception.
                result = FileUtils.writeBytes(mainModulePath, bytes);

            }
            catch (Exception e) {
                // Every exception ends here, including any from the helpers. errorDesc holds text
                // only if a check set it before throwing.
                result = false;
            }


            // 删除版本的数据
            if( ! result) {
                // Removes the version's APK, odex directory and marker. Nothing is removed when
                // the version was never read.
                deleteVersionFiles(moduleDeleteVersion);
            }

            // 发送安装结果消息
            Bundle msgData = new Bundle();
            msgData.putBoolean("fr_msg_key_flash_build_result", result);
            msgData.putString("fr_msg_key_flash_build_error_msg" ,errorDesc);
            msgData.putString("fr_msg_key_flash_build_module" ,parseModuleId);
            // Sent on success and on failure alike, so listeners always learn the outcome for a
            // non-empty id.
            FrameworkCore.getInstance().getMessageBus().sendMessage("fr_msg_flashbuild_complete", msgData);
        }
    }


    /**
     * Each item is deleted only if it exists. The version directory itself is kept.
     */
    private void deleteVersionFiles(String moduleVersion) {
        if( ! TextUtils.isEmpty(moduleVersion)) {
            File moduleVersionApk = ModuleFileManager.getInstance().getVersionApk(moduleId ,moduleVersion);
            if(moduleVersionApk.exists())
                moduleVersionApk.delete();

            File moduleOdexDir = ModuleFileManager.getInstance().getOdexDir(moduleId ,moduleVersion);
            if(moduleOdexDir.exists())
                FileUtils.deleteFile(moduleOdexDir);

            File moduleVersionMarker = ModuleFileManager.getInstance().getVersionMarkerFile(moduleId , moduleVersion);
            if(moduleVersionMarker.exists())
                moduleVersionMarker.delete();
        }
    }

    /**
     * 解析出当前最新的模块配置文件
     */
    private ArrayList<com.selberix.framework.module.Module> parseModuleList() {
        Logger.info(TAG, "parserMainModuleManifest");
        ArrayList<com.selberix.framework.module.Module> result = null;

        File manifestFile = ModuleFileManager.getInstance().getMainManifest();
        // A missing main manifest leaves the result null, which install treats as a failure.
        if(manifestFile != null && manifestFile.exists()) {
            try {
                ModuleManifestParser parser = new ModuleManifestParser();
                // Parse errors are only logged, and null is returned.
                result = parser.parseModules(new FileInputStream(manifestFile));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取指定Module目录下的模块配置文件
     */
    private com.selberix.framework.module.Module readModuleManifest() {
        com.selberix.framework.module.Module manifest = null;

        File manifestFile = ModuleFileManager.getInstance().getModuleManifest(moduleId);
        if(manifestFile != null && manifestFile.exists()) {
            byte[] content = FileUtils.readBytes(manifestFile);
            // The module's own manifest is a ModuleConfig JSON, and only its first module is used.
            // An empty module list throws from get(0), and install's catch absorbs that.
            ModuleConfig config = JSON.parseObject(content, ModuleConfig.class);
            if(config != null) {
                manifest = config.getModules().get(0);
            }
        }
        return manifest;
    }

    /**
     * 生成Odex文件
     * @param moduleApkFile 模块APK文件
     * @param moduleVersion 模块版本
     * @return 是否生成成功
     */
    @SuppressWarnings("deprecation")
    private boolean makeOdex(File moduleApkFile ,String moduleVersion) {
        boolean result = false;
        File odexDir = ModuleFileManager.getInstance().getOdexDir(this.moduleId, moduleVersion);
        if( ! odexDir.exists()) {
            // mkdir creates only the last path segment, and its result is not checked. loadDex
            // below then decides success.
            odexDir.mkdir();
        }

        // make odex文件
        File targetFile = ModuleFileManager.getInstance().getOdexFile(this.moduleId, moduleVersion);
        if (moduleApkFile.exists()) {
            try {
                // loadDex writes optimized output to targetFile's path. Success is judged only by
                // that file existing afterwards.
                DexFile.loadDex(moduleApkFile.getAbsolutePath(), targetFile.getAbsolutePath(), 0);
                if(targetFile.exists()) {
                    result = true;
                }
            }
            catch(IOException e) {
                // An IOException yields false. Other exceptions propagate to install's catch.
                e.printStackTrace();
            }
        }

        return result;
    }
}
