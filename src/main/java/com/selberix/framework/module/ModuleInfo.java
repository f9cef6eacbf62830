/*
 * Plain holder for a module's id, version, signature and build time, filled in by
 * ModuleManifestParser and read when module files are located. toString prints each field on its
 * own line between marker lines and labels the id as name.
 */
package com.selberix.framework.module;

/**
 * The Info Of Module.
 */
public class ModuleInfo {

	String id;

	String version;
	
	String signature;

	long buildTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public long getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>").append("\n");
		sb.append("name:" + id).append("\n");
		sb.append("version:" + version).append("\n");
		sb.append("signature:" + signature).append("\n");
		sb.append("buildTime:" + buildTime).append("\n");
		sb.append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<").append("\n");

		return sb.toString();
	}
}
