/*
 * Presenter side of an MVP pair; start is its single entry point.
 */
package cn.brivovia.library.mvp;

/**
 * MVP 的 Presenter
 */
public interface BasePresenter {

    void start();
}
