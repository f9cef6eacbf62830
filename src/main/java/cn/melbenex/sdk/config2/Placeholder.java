/*
 * Empty package-private class with no fields or methods.
 */
package cn.melbenex.sdk.config2;

class Placeholder {
}
