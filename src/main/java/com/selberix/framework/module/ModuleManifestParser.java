/*
 * Parses module configuration JSON with fastjson into ModuleConfig and turns each Module into a
 * ModuleManifest carrying its controllers, fragments, application class and a ModuleInfo. parser
 * and parseModules read the whole stream before parsing; parseModules returns the raw Module list
 * instead of manifests.
 */
package com.selberix.framework.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ModuleManifestParser implements com.selberix.framework.module.IManifestParser{
	
	public ModuleManifestParser(){
	}
	
	@Override
	public IModuleManifest[] parser(InputStream input) {
		byte[] data = null;
		IModuleManifest[] result = null;
		try {
    		// An IOException while reading returns null; parse errors are caught inside
    		// parseManifests, which also returns null for them.
    		data = new byte[input.available()];
		    input.read(data);
			result = parseManifests(data);
			
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return result;
	}
	
	public IModuleManifest[] parseManifests(byte[] data) {		
		IModuleManifest[] result = null;
		try {
			ModuleConfig manifestConfig = JSON.parseObject(data, ModuleConfig.class, new Feature[0]);
			ArrayList<Module> modules = manifestConfig.getModules();
			// Manifests keep the order of the modules in the JSON, and buildTime stays 0 because
			// only id, version and signature are copied; any exception, such as a missing modules
			// list, returns null.
			result = new ModuleManifest[modules.size()];
			for (int i = 0; i < modules.size(); ++i) {
				ModuleManifest manifest = new ModuleManifest();
				manifest.setControllerDatas(modules.get(i).getControllers());
				manifest.setFragmentIDs(modules.get(i).getFragments());
				manifest.setModuleApplication(modules.get(i).getApplication());
				ModuleInfo info = new ModuleInfo();
				info.setId(modules.get(i).getId());
				info.setVersion(modules.get(i).getVersion());
				info.setSignature(modules.get(i).getSignature());
				manifest.setModuleInfo(info);
				
				result[i] = manifest;
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}
	
	public ArrayList<Module> parseModules(InputStream input) {		
		ArrayList<Module> result;
		try {
			byte[] data = new byte[input.available()];
			input.read(data);

			ModuleConfig manifestConfig = JSON.parseObject(data, ModuleConfig.class, new Feature[0]);
			result = manifestConfig.getModules();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}
	
}
