// Stand-in for the JoySDK host's model.UserExtraData (not served by any registry): the role data
// the game submits through the host.
package com.melsalia.mixsdk.model;

public class UserExtraData {
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;

    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public int getServerID() { return serverID; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
