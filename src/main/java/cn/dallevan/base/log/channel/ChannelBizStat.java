/*
 * Each constant pairs a BizType with a fixed id. getBizType reports the type's numeric code, not
 * the enum itself.
 */
package cn.dallevan.base.log.channel;

import cn.dallevan.base.log.BizType;
import cn.dallevan.base.log.IStatData;

/**
 * Stat points of the channel side. They take the ids that BizStat leaves free next to its FT
 * login and pay ids (LOCAL and REMOTE 2 apart).
 */
public enum ChannelBizStat implements IStatData {
    LOCAL_LOGIN(BizType.LOCAL, 101002),
    REMOTE_LOGIN(BizType.REMOTE, 101004),
    LOCAL_PAY(BizType.LOCAL, 102002),
    REMOTE_PAY(BizType.REMOTE, 102004),
    /**
     * The tech pair keeps the same spacing of 2: 101005 local, 101007 remote.
     */
    LOCAL_LOGIN_TECH(BizType.LOCAL, 101005),
    REMOTE_LOGIN_TECH(BizType.REMOTE, 101007);

    private BizType bizType;
    private int bizId;

    ChannelBizStat(BizType bizType, int bizId) {
        this.bizType = bizType;
        this.bizId = bizId;
    }

    @Override
    public int getBizType() {
        return this.bizType.getCode();
    }

    @Override
    public int getBizId() {
        return this.bizId;
    }
}
