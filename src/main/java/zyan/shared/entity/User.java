/*
 * User account holding an identity, contact details, a role and the sets of city and app names the
 * user is tied to. The sets drop duplicate names. The list getters return fresh copies, so
 * changing a returned list leaves the user unchanged, and only the add and remove methods alter
 * the sets. The summary methods and the one-city, one-app checks are all built from those copies.
 */
package zyan.shared.entity;

import dataq.util.DelimiterBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class User implements HasId, Serializable, Cloneable {

  
    private String id = "";
    private String name = "";
	private UserRole role;
    private String email = "";
    private String password;
    private String mobile;
    private int loginCnt;
    private Set<String> appList= new HashSet<String>();
    private Set<String> cityList= new HashSet<String>();
    
    
	@Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * The role must be set first, because getRole().getName() is called directly.
     */
    public String getDetailInfo() {
    	StringBuffer sb= new StringBuffer();
    	sb.append("\nuser_id="+getId());
    	
    	sb.append(" user role="+getRole().getName());

    	return sb.toString();
    }
    
    public String getMobile() {
    	return mobile;
    }
    public void setMobile(String mobile) {
    	this.mobile= mobile;
    }
    
    public int getLoginCnt() {
    	return loginCnt;
    }
    /**
     * The sets are HashSets, so "first" follows hash order, not the order in which cities were
     * added.
     */
    public String getFirstCity() {
    	if(cityList.isEmpty()) return null;
    	String[] values = cityList.toArray(new String[] {});
    	return values[0];
    }
    public List<String> getAppList(){
    	return new ArrayList<String>(appList);
    }
    public void removeAllCities() {
    	cityList.clear();
    }
    public void removeAllApps() {
    	appList.clear();
    }
    public void addCity(String cityName) {
    	cityList.add(cityName);
    }
    public void addApp(String appName) {
    	appList.add(appName);
    }
    public List<String> getCityList(){
    	return new ArrayList<String>(cityList);
    }
    public String getPassword() {
    	return password;
    }
    public void setPassword(String password) {
    	this.password=password;
    }
    /**
     * Uses DelimiterBuffer's no-argument constructor, while getStringApps passes "," explicitly.
     */
    public String getStringCitys() {
    	DelimiterBuffer db= new DelimiterBuffer();
    	for(String city: this.getCityList()) {
    		db.add(city);
    	}
    	return db.toString();
    }
    public String getStringApps() {
    	DelimiterBuffer db= new DelimiterBuffer(",");
    	for(String app: this.getAppList()) {
    		db.add(app);
    	}
    	return db.toString();
    }    
    public String getEmail() {
    	return email;
    }
    public void setEmail(String email) {
    	this.email= email;
    }
    
    /**
     * These three checks together leave out the cases where either list is empty or both have more
     * than one entry.
     */
    public boolean isOneCityOneApp() {
    	return getCityList().size()== 1 && getAppList().size()== 1;
    }
    public boolean isOneCityMoreApp() {
    	return getCityList().size()== 1 && getAppList().size()>1;
    }
    public boolean isMoreCityOneApp() {
    	return getCityList().size()>1 && getAppList().size()== 1;
    }
    
    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }
    public void seRole(UserRole role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Renders as id followed by the name in parentheses, for example "42(admin)".
        return id + "(" + name + ")";  
    }
}
