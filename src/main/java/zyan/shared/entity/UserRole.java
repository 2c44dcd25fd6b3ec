/*
 * User roles, each with a Chinese display name. The roles fall into a provincial group (sysadmin,
 * opr, dss) and a zb group that also includes region_opr, and each group is listed both as names
 * and as constants. parse accepts either a role's id or its display name.
 */
package zyan.shared.entity;

import java.util.ArrayList;
import java.util.List;

public enum UserRole {  
    dss("决策支持"),//省公司角色
    opr("普通操作员"),
    sysadmin("系统管理员"),  
    zb_sysadmin("总部系统管理员"),//总部角色
    region_opr("区域经理"),
    zb_dss("总部决策支持"),
    zb_opr("总部操作员");  
  
    private String name; 
  
    UserRole(String name) {  
        this.name = name;  
    }

	/**
	 * Checks each role's lowercase id and then its display name, so "zb_opr" and "总部操作员" both give
	 * zb_opr. Null or unknown input throws a RuntimeException naming the value.
	 */
	public static UserRole parse(String roleId) {
		for (UserRole role : UserRole.values()) {
			if (role.getId().equals(roleId)) {
				return role;
			}
			if (role.getName().equals(roleId)) {
				return role;
			}
		}
		throw new RuntimeException("不支持的角色【" + roleId + "】");
	}
	
	public static List<String> queryProvinceRoleNames() {
		List<String> ids = new ArrayList<String>();
		ids.add(sysadmin.getName());
		ids.add(opr.getName());
		ids.add(dss.getName());
		return ids;
	}
	public static List<UserRole> queryProvinceRoles() {
		List<UserRole> ids = new ArrayList<UserRole>();
		ids.add(sysadmin);
		ids.add(opr);
		ids.add(dss);
		return ids;
	}
	public static List<String> queryZBRoleNames() {
		List<String> ids = new ArrayList<String>();
		ids.add(zb_sysadmin.getName());
		ids.add(zb_dss.getName());
		ids.add(zb_opr.getName());
		ids.add(region_opr.getName());
		return ids;
	}
	public static List<UserRole> queryZBRoles() {
		List<UserRole> ids = new ArrayList<UserRole>();
		ids.add(zb_sysadmin);
		ids.add(zb_dss);
		ids.add(zb_opr);
		ids.add(region_opr);
		return ids;
	}
	/**
	 * Uses name(), which matches getId here because every constant is already lowercase.
	 */
	public static List<String> queryAllIds() {
		List<String> ids = new ArrayList<String>();
		for(UserRole role: UserRole.values()) {
			ids.add(role.name());
		}
		return ids;
	}
	
    public String getName() {  
        return name;  
    }

    /**
     * The lowercased constant name, so it matches the strings parse accepts.
     */
    public String getId() {  
        return this.toString().toLowerCase();
    }
}
