/*
 * Marker interface with no methods.
 */
package com.selberix.framework.basic;

public interface ILoadFragmentListener {
}
