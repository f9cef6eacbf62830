/*
 * Catalogues statistics points for the IStatData interface: each constant pairs a BizType category
 * with a numeric bizId. LogHelper.stat reads both through getBizType and getBizId when it binds
 * its per-thread StatBuilder, and it passes only those two numbers onward, never the constant's
 * name. Ids are grouped into numeric blocks by feature, with gaps left inside blocks. Nothing in
 * the enum checks that two constants do not share an id.
 */
package cn.dallevan.base.log;

public enum BizStat implements IStatData {
    /****** start,[800000,900000) ********/
    START_INIT(BizType.LOCAL, 800001),
    START_CHANNEL_INIT(BizType.LOCAL, 800002),
    /**
     * Upgrade ids jump to 806001 inside the start block. Gaps like this are harmless because only
     * the number is reported, so a new constant here can take any free id in the block.
     */
    START_UPGRADE(BizType.LOCAL, 806001),
    UPGRADE_RESULT(BizType.LOCAL, 806002),

    /**
     * The 30, 41 and 50 suffixes exist only in the names; the collector sees 807001, 807002 and
     * 807003, each with EVENT's code 6.
     */
    H5_UPLOAD_IMAGE_CALL_30(BizType.EVENT, 807001),
    H5_UPLOAD_IMAGE_CALL_41(BizType.EVENT, 807002),
    H5_UPLOAD_IMAGE_CALL_50(BizType.EVENT, 807003),
    /**
     * The constant carries no outcome. Passing it to statSucc or statFail makes the collector
     * receive JUDGE's code 1 together with a success or fail result.
     */
    H5_UPLOAD_IMAGE_OPEN_IS_SUCCESS(BizType.JUDGE, 807004),
    H5_UPLOAD_IMAGE_FAILED_ALL(BizType.EVENT, 807005),
    H5_UPLOAD_IMAGE_SUCCESS_40(BizType.EVENT, 807006),
    H5_UPLOAD_IMAGE_SUCCESS_50(BizType.EVENT, 807007),
    H5_WHITE_LIST_ERROR_COLLECTION(BizType.EVENT, 807008),

    /***** 业务模块start,[100000,200000) *******/
    ACTIVATE(BizType.LOCAL, 100000),
    INIT(BizType.LOCAL, 100001),

    /***** 工作室相关线上业务start,[100000,200000) *******/
    FT_LOCAL_LOGIN(BizType.LOCAL, 101001),
    /**
     * Local and remote login differ in both type and id: 101001 reports LOCAL's code 5, 101003
     * reports REMOTE's code 4, and 101002 is left unused.
     */
    FT_REMOTE_LOGIN(BizType.REMOTE, 101003),

    FT_LOCAL_PAY(BizType.LOCAL, 102001),
    FT_REMOTE_PAY(BizType.REMOTE, 102003),

    /***** 支付相关相关线上业务start,[101000,110000) *******/
    // 统计sdk初始化相关数据
    PAY_SDK_LOCAL_PAY(BizType.LOCAL, 102005),
    /**
     * Ids 102005 to 102008 share the 102xxx block with the pay pair above, so a new pay id must
     * avoid 102001 and 102003 as well.
     */
    PAY_SDK_REMOTE_PAY(BizType.REMOTE, 102006),
    PAY_SDK_LOCAL_INIT(BizType.LOCAL, 102007),
    PAY_SDK_REMOTE_INIT(BizType.REMOTE, 102008),
    /******** 支付相关相关线上业务end *******/

    /****** 登录拦截(进入游戏拦截)start ********/
    // 拦截弹窗显示
    LOGIN_INTERCEPT_SHOW(BizType.SHOWING, 103001),
    // 立即实名认证按钮
    LOGIN_INTERCEPT_CONFIRM_CLICK(BizType.CLICK, 103002),
    // 拦截弹窗类型
    LOGIN_INTERCEPT_TYPE(BizType.JUDGE, 103003),
    // h5窗口是否正常
    LOGIN_INTERCEPT_H5_NORMAL(BizType.JUDGE, 103004),
    // 关闭h5窗-h5自身触发
    LOGIN_INTERCEPT_WEBVIEW_CLOSE_H5_SELF(BizType.EVENT, 103005),
    // 关闭h5窗-h5超时触发
    LOGIN_INTERCEPT_WEBVIEW_CLOSE_TIMEOUT(BizType.EVENT, 103006),
    // 关闭h5窗-h5异常触发
    LOGIN_INTERCEPT_WEBVIEW_CLOSE_ERROR(BizType.EVENT, 103007),
    /******** 登录拦截(进入游戏拦截)end *******/

    /****** 登录成功h5弹窗start ********/
    // h5面板是否展示
    LOGIN_SUCCESS_H5_SHOW_SUCCESS(BizType.JUDGE, 106001),
    // 是否有关闭按钮
    LOGIN_SUCCESS_H5_IS_CLOSE(BizType.JUDGE, 106002),
    // 关闭h5窗口-业务调用触发
    LOGIN_SUCCESS_H5_CLOSE_H5_CALL(BizType.EVENT, 106003),
    // 关闭h5窗口-超时
    LOGIN_SUCCESS_H5_CLOSE_TIMEOUT(BizType.EVENT, 106004),
    // 关闭h5窗口-异常
    LOGIN_SUCCESS_H5_CLOSE_ERROR(BizType.EVENT, 106005),
    // 点击系统物理返回键
    LOGIN_SUCCESS_H5_CLOSE_BACKSPACE(BizType.EVENT, 106006),
    LOGIN_SUCCESS_H5_CALL_TOKEN_CP(BizType.EVENT, 106007),
    /******** 登录成功h5弹窗end *******/

    /****** H5面板(登录拦截)、(登录后h5弹窗)均需要统计的的数据,[107000,107100) ********/
    CUSTOMER_SERVICE_CALL(BizType.EVENT, 107001),
    /**
     * The open attempt and whether it worked are separate ids: 107002 as an EVENT and 107003 as a
     * JUDGE, whose outcome comes from the success or fail mark. Navigation and close are CLICK,
     * code 3.
     */
    CUSTOMER_SERVICE_WEB_VIEW_OPEN(BizType.EVENT, 107002),
    CUSTOMER_SERVICE_WEB_VIEW_OPEN_IS_SUCCESS(BizType.JUDGE, 107003),
    CUSTOMER_SERVICE_WEB_VIEW_FORWARD(BizType.CLICK, 107004),
    CUSTOMER_SERVICE_WEB_VIEW_BACK(BizType.CLICK, 107005),
    CUSTOMER_SERVICE_WEB_VIEW_RELOAD(BizType.CLICK, 107006),
    CUSTOMER_SERVICE_WEB_VIEW_CLOSE(BizType.CLICK, 107007),

    /****** 用户调研模块数据,[108001,108100] ********/
    USER_SURVEY_CALL(BizType.EVENT, 108001),
    /**
     * Mirrors the customer service ids one block up, 108001 to 108007, with the same type at each
     * step, so matching steps differ by exactly 1000.
     */
    USER_SURVEY_WEB_VIEW_OPEN(BizType.EVENT, 108002),
    USER_SURVEY_WEB_VIEW_OPEN_IS_SUCCESS(BizType.JUDGE, 108003),
    USER_SURVEY_WEB_VIEW_FORWARD(BizType.CLICK, 108004),
    USER_SURVEY_WEB_VIEW_BACK(BizType.CLICK, 108005),
    USER_SURVEY_WEB_VIEW_RELOAD(BizType.CLICK, 108006),
    USER_SURVEY_WEB_VIEW_CLOSE(BizType.CLICK, 108007),

    /****** 退出弹窗(退出强弹窗)start ********/
    // 退出弹窗显示
    QUIT_SHOW(BizType.SHOWING, 104001),
    // 确认按钮被点击
    QUIT_CONFIRM_CLICK(BizType.CLICK, 104002),
    // 继续游戏按钮被点击
    QUIT_CONTINUE_CLICK(BizType.CLICK, 104003),
    /******** 退出弹窗(退出强弹窗)end *******/

    EVENT_APP_INSTALL(BizType.EVENT, 105001),

    /******** 发号器内部统计数据 start *******/
    // 下载页面包是否存在
    DOWNLOAD_PAGE_PACKAGE_JUDGE(BizType.JUDGE, 300000),
    // 下载弹窗展示
    DOWNLOAD_PAGE_UPDATE_SHOW(BizType.SHOWING, 300001),
    // 立即更新点击
    DOWNLOAD_PAGE_RIGHTNOW_CLICK(BizType.CLICK, 300002),
    // 暂不更新点击
    DOWNLOAD_PAGE_LATER_CLICK(BizType.CLICK, 300003),
    // 是否是强制更新
    DOWNLOAD_PAGE_UPDATE_TYPE(BizType.JUDGE, 300004),
    // 进入网页
    DOWNLOAD_PAGE_OTHER_WEB_CLICK(BizType.CLICK, 300005),

    // 下载中-下载进度弹窗展示
    DOWNLOADING_SHOW_PROGRESS(BizType.SHOWING, 301001),
    // 暂停按钮点击
    DOWNLOADING_PAUSE_CLICK(BizType.CLICK, 301002),
    // 继续更新按钮点击
    DOWNLOADING_CONTINUE_CLICK(BizType.CLICK, 301003),
    // 是否继续下载
    DOWNLOADING_IS_CONTINUE_DOWNLOAD(BizType.JUDGE, 301004),

    // 下载成功弹窗显示
    DOWNLOAD_SUCCESS_SHOW(BizType.SHOWING, 302001),
    // 立即安装按钮点击
    DOWNLOAD_SUCCESS_INSTALL_CLICK(BizType.CLICK, 302002),
    // 立即安装成功
    DOWNLOAD_SUCCESS_COMPLETE(BizType.EVENT, 302003),
    // 是否添加ng_ext
    DOWNLOAD_SUCCESS_NG_EXT(BizType.JUDGE, 302004),

    // 下载失败弹窗显示
    DOWNLOAD_FAIL_SHOW(BizType.SHOWING, 303001),
    // 重试按钮点击
    DOWNLOAD_FAIL_RETRY_CLICK(BizType.CLICK, 303003),
    // 进入游戏按钮点击
    DOWNLOAD_FAIL_ENTER_GAME_CLICK(BizType.CLICK, 303004),
    // 退出游戏按钮点击
    DOWNLOAD_FAIL_EXIT_GAME_CLICK(BizType.CLICK, 303005),

    // 更新下载退出弹窗(退出下载页面)start ********/
    // 退出弹窗显示
    DOWNLOAD_QUIT_SHOW(BizType.SHOWING, 304001),
    // 更新下载退出弹窗-确认按钮被点击
    DOWNLOAD_QUIT_CONFIRM_CLICK(BizType.CLICK, 304002),
    // 更新下载退出弹窗-继续下载按钮被点击
    DOWNLOAD_QUIT_CONTINUE_CLICK(BizType.CLICK, 304003),
    /******** 更新下载退出弹窗end *******/

    // 远程网络网络请求统计
    REMOTE_NET_MODULE(BizType.REMOTE, 305000),
    /********  发号器内部统计数据 end *******/

    /****** 绑定手机号start ********/
    // 是否需要弹绑定手机号弹窗
    PHONE_DIALOG_SHOW(BizType.JUDGE, 210001),
    // 关闭绑定手机号弹窗
    PHONE_DIALOG_ClOSE_SELF(BizType.EVENT, 210002),
    // 绑定手机号弹窗(webview)加载超时
    PHONE_WEB_VIEW_LOAD_TIMEOUT(BizType.EVENT, 210003),
    // 绑定手机号弹窗(webview)加载出错
    PHONE_WEB_VIEW_LOAD_ERROR(BizType.EVENT, 210004),
    // 是否读到subChannelId
    READ_SUBCHANNEL_ID(BizType.EVENT,210005),

    /******** 绑定手机号end *******/
    ;

    /**
     * Holds the enum itself, but only its int code leaves through getBizType; it is assigned only
     * in the constructor.
     */
    private BizType bizType;
    /**
     * Reported unchanged as the stat's id, e.g. READ_SUBCHANNEL_ID yields 210005.
     */
    private int bizId;

    BizStat(BizType bizType, int bizId) {
        this.bizType = bizType;
        this.bizId = bizId;
    }

    @Override
    public int getBizType() {
        // Returns the category's code rather than the BizType, e.g. START_INIT gives LOCAL's 5 and
        // QUIT_SHOW gives SHOWING's 2.
        return this.bizType.getCode();
    } // 业务类型


    @Override
    public int getBizId() {
        return this.bizId;
    } // 业务id
}
