/*
 * Plain data holder with only public fields and no logic; NotificationRecord extends it, and any
 * field left unassigned stays 0 or null.
 */
package com.alibaba.game.assistant.notification;

/*
* 玩家通知中心数据项基类
* */

public class NotificationBase {

    public String content;

    public String title;

    public String url;

    public int type;

    public long validStart;

    public long validEnd;

    public String showStart;

    public String showEnd;

    public String extraData;

    public int status;

    public int category;
}
