/*
 * NO_INIT lets init run, INITING drops further init calls, and INITED makes init republish
 * success.
 */
package cn.dallevan.base.adapter;

/**
 * Init state of an SDK adapter.
 */
public enum InitState {
    NO_INIT,
    INITING,
    INITED
}
