/*
 * Holds a user's identity, single role, permission list and string attributes in memory. hasRole
 * and hasPermission answer only from what the setters and addPermission stored first.
 */
package obreto.ewaf.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obreto.ewaf.util.NetworkHelper;

/**
 * Plain user profile filled by the security providers.
 */
public class EwafUserProfileAdapter implements EwafUserProfile {

	private static final long serialVersionUID = 1L;

	private long userID;

	private String userName;

	private String email;

	private String roleName;

	private String passwordSignature;

	/**
	 * Permissions keep insertion order and may repeat. hasPermission matches with equals, so it is
	 * case-sensitive.
	 */
	private List<String> permissions = new ArrayList<String>();

	/**
	 * Attribute names are unique: setting a name again replaces its earlier value.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * @return the permissions of the profile (the list itself, not a copy).
	 */
	public List<String> getPermissions() {
		return permissions;
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public boolean hasRole(String role) {
		// With no role set, the result is false for any argument, null included. With a role set,
		// a null argument also gives false.
		return roleName != null && roleName.equals(role);
	}

	public boolean hasPermission(String permission) {
		// Linear scan with equals. A null argument gives true only if null was added.
		return permissions.contains(permission);
	}

	/**
	 * Keeps the MD5 signature of the password, never the password itself.
	 */
	public void savePasswordSignature(String password) {
		// The password is passed to NetworkHelper, and only its result is kept in this profile.
		passwordSignature = NetworkHelper.getMD5SignatureBase64(password);
	}
}
