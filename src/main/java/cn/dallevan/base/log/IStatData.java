/*
 * Implemented by stat enums such as ChannelBizStat; getBizType returns the type's numeric code.
 */
package cn.dallevan.base.log;

/**
 * A stat point: business id plus business type.
 */
public interface IStatData {

    int getBizType();

    int getBizId();
}
