/*
 * Two orientation values; GameParamInfo stores the chosen one by name.
 */
package cn.uc.gamesdk.open;

/**
 * Screen orientation of the game.
 */
public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
