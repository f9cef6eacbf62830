/*
 * View side of an MVP pair, holding its presenter and reporting its state through isActive.
 */
package cn.brivovia.library.mvp;

/**
 * MVP 的 View
 */
public interface BaseView {

    BasePresenter getPresenter();

    void setPresenter(BasePresenter presenter);

    boolean isActive();
}
