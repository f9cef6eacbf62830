/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.selberix.framework.basic;

public class FrameworkMessage {
}
