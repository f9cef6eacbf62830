/*
 * Progress bounds, delays in milliseconds (check at 6000, timeout at 15000) and message codes for
 * the load machine. ON_U3_LOADFAILD equals ON_U3_T3, 17, so handlers cannot tell the two apart.
 */
package cn.brivovia.uikit.webview.state;

public interface StateConstant {

    int PROGRESS_MIN = 0;
    int PROGRESS_MAX = 100;

    /**
     * 开始loading的，以检测 webview是否loadUrl成功
     */
    long LOADING_CHECK_TIME = 6000;
    long MAX_LOADING_TIME = 1000 * 15;
    int LOADING_TIMEOUT = 20;
    int LOAD_URL = 12;
    int ON_PAGE_FINISH = 13;
    int ON_U3_LOAD_START = 14;
    int ON_U3_T1 = 15;
    int ON_U3_T2 = 16;
    int ON_U3_T3 = 17;
    int ON_U3_LOADFAILD = ON_U3_T3;
    int ON_RECV_H5_LOADED = 18;
    int ON_RECV_ERROR = 19;
    int ON_RECV_H5_LOADEING = 21;
    int ON_PAGE_STARTED = 22;
    int ON_PROGRESS_STARTED = 23;
    // Progress completed
    int ON_PROGRESS_COMPLETED = 24;

}
