/*
 * Fluent holder for the role data a game passes to the channel; setters return this, so calls
 * chain. toString lists every field.
 */
package cn.dallevan.channel.official.bean;

/**
 * CP传递给渠道的角色数据
 */
public class RoleData {
    /**
     * Every field is a String, level and money included, so numbers travel as text such as "30".
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String occasion;
    private String unionName;
    private String gameMoney;

    public RoleData setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleData setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public RoleData setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /**
     * occasion is the only field with a getter; the others show only through toString.
     */
    public String getOccasion() {
        return occasion;
    }

    public RoleData setOccasion(String occasion) {
        this.occasion = occasion;
        return this;
    }

    public RoleData setUnionName(String unionName) {
        this.unionName = unionName;
        return this;
    }

    public RoleData setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
        return this;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "RoleData{roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverID=" + serverID + ", serverName=" + serverName + ", occasion=" + occasion
                + ", unionName=" + unionName + ", gameMoney=" + gameMoney + "}";
    }
}
