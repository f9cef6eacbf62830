/*
 * Three tracked states: resume, pause and destroy; start and stop have no value here.
 */
package cn.dallevan.base.activity;

/**
 * Lifecycle state of the current activity as ActivityDetector sees it.
 */
public enum ActivityLifeCycle {
    LIFE_ON_RESUME,
    LIFE_ON_PAUSE,
    LIFE_ON_DESTROY
}
