/*
 * Serializable game settings. Ids default to 0 and orientation to portrait. toBundleObject
 * flattens them into a Bundle for passing on.
 */
package cn.uc.gamesdk.open;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The game's ids and orientation, passed to initSdk as "gameParams".
 */
public class GameParamInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cpId;
	private int gameId;
	private int serverId;
	private UCOrientation orientation = UCOrientation.PORTRAIT;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * Keys are "cpId", "gameId", "serverId" and "orientation". Orientation is stored by enum name,
	 * such as "LANDSCAPE", so a null orientation throws here.
	 */
	public Bundle toBundleObject() {
		Bundle bundle = new Bundle();
		bundle.putInt("cpId", cpId);
		bundle.putInt("gameId", gameId);
		bundle.putInt("serverId", serverId);
		bundle.putString("orientation", orientation.name());
		return bundle;
	}
}
