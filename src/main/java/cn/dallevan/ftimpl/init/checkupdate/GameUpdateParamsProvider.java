/*
 * Single-method source of the UpdateParams used by the game update check.
 */
package cn.dallevan.ftimpl.init.checkupdate;

/**
 * 提供游戏更新信息
 */
public interface GameUpdateParamsProvider {
    UpdateParams getUpdateParams();
}
