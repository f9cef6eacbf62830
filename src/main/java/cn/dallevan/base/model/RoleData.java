/*
 * Four role strings with getters only. BaseChannelAdapter builds it with empty strings for fields
 * the game left out.
 */
package cn.dallevan.base.model;

/**
 * The game role last reported by the game, kept in Persist under "ft_role_data".
 */
public class RoleData {

    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;

    public RoleData(String roleId, String roleName, String zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
