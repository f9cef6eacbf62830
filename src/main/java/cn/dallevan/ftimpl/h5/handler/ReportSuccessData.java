/*
 * Immutable bizId/bizType pair logged through LogHelper.statSucc when an H5 report has bizResult 1
 * or no bizResult at all.
 */
package cn.dallevan.ftimpl.h5.handler;

import cn.dallevan.base.log.IStatData;

final class ReportSuccessData implements IStatData {
    final int bizId;
    final int bizType;

    ReportSuccessData(int bizId, int bizType) {
        this.bizId = bizId;
        this.bizType = bizType;
    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public int getBizType() {
        return bizType;
    }
}
