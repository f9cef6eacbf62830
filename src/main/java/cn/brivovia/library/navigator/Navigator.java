/*
 * Alias subclass that is never instantiated, so getInstance still yields Navigation's instance.
 */
package cn.brivovia.library.navigator;

/**
 * Navigation 的另一个名字：Navigator.getInstance() 即 Navigation.getInstance()
 */
public final class Navigator extends Navigation {

    private Navigator() {
    }
}
