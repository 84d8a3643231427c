package obreto.ewaf.security;

import java.io.Serializable;

/**
 * The profile of the logged user, stored in the session as
 * "ewaf.session.EWAF_UserProfile".
 */
public interface EwafUserProfile extends Serializable {

	public long getUserID();

	public String getUserName();

	public String getRoleName();

	public boolean hasRole(String roleName);

	public boolean hasPermission(String permission);
}
