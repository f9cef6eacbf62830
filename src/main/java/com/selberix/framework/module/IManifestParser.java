/*
 * Reads an input stream into the module manifests it declares, as an array.
 */
package com.selberix.framework.module;

import java.io.InputStream;

public interface IManifestParser {

    IModuleManifest[] parser(InputStream input);
}
