package cn.dallevan.base.log;

/**
 * getCode is the reported bizType, so existing codes must stay fixed.
 */
public enum BizType {
    JUDGE(1), // 判定类型
    SHOWING(2), // 展示类型
    CLICK(3), // 点击类型,
    REMOTE(4), // 远程打点
    LOCAL(5), // 本地打点
    EVENT(6), // 事件
    RCV_MSG(7), // 精灵所有的接收消息
    SRV_MSG(8),; // 精灵所有的下发消息

    private int mCode;

    BizType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
