/*
 * Holds the server and role fields the game fills in, plus a type code, and prints them all for
 * logging.
 */
package com.brilatra.sdk.open;

/**
 * Role data the game submits (dataType 1 = create role, 2 = enter game, 6 = not submitted).
 */
public class UserExtraData {
    /**
     * Boxed, so a value that was never set reads as null rather than 0.
     */
    private Integer dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Prints every field, including unset ones as "null". For example: UserExtraData{dataType=2,
     * serverID=s1, serverName=null, roleID=r9, roleName=null}.
     */
    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName
                + ", roleID=" + roleID + ", roleName=" + roleName + "}";
    }
}
