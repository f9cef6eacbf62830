/*
 * Records a game booking away from the calling thread: it logs a statistics event, then stores the
 * game id, name and phone number in AppInfo. The id is turned into a string for both steps.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.library.stat.StatUtil;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

import com.alibaba.game.assistant.AppInfo;

final class BookGameUploadTask extends PriorityRunnable {
    final int gameId;
    final String gameName;
    final String phoneNumber;

    /**
     * The priority category goes straight to PriorityRunnable; the booking bridge passes
     * NGRunnableEnum.IO.
     */
    BookGameUploadTask(NGRunnableEnum ngRunnableEnum, int gameId, String gameName, String phoneNumber) {
        super(ngRunnableEnum);
        this.gameId = gameId;
        this.gameName = gameName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        StatUtil.statBookGame(String.valueOf(gameId), gameName, phoneNumber);

        AppInfo.setBookGameId(String.valueOf(gameId));
        AppInfo.setBookGameName(gameName);
        AppInfo.setBookMobileNum(phoneNumber);
    }
}
