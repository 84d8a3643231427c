/*
 * Security provider that looks up a configuration key made of the user name, "@" and the password.
 * The presence of that key is the whole credential check, and its value supplies the role and
 * extra permissions. canExecuteAction never throws, so every action is allowed.
 */
package obreto.ewafx.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.security.EwafSecurityException;
import obreto.ewaf.security.EwafSecurityProvider;
import obreto.ewaf.security.EwafUserProfile;
import obreto.ewaf.security.EwafUserProfileAdapter;
import obreto.ewaf.servlet.model.EwafActionXmlModel;
import obreto.ewaf.util.XProperties;

public class FakeSecurityProvider2 extends EwafSecurityProvider {

	private XProperties confProperties;

	@Override
	public void init(XProperties confProperties) throws EwafSecurityException {
		this.confProperties = confProperties;
	}
	@Override
	public void canExecuteAction(EwafActionXmlModel actionModel,EwafUserProfile up) throws EwafSecurityException {
	}

	@Override
	public EwafUserProfile loadUserProfile(HttpServletRequest request, HttpServletResponse response) throws EwafSecurityException{
		String	userName = request.getParameter("userName");
		String password = request.getParameter("password");
		
		if (userName==null) throw new EwafSecurityException("userName not provided");
		
		// A null password becomes the text "null", so user "demo" sending no password looks up
		// "demo@null".
		String userSpec = userName + "@" + password;
		
		String userEntry = confProperties.getProperty(userSpec );
		if (userEntry==null) {
			throw new EwafSecurityException("Invalid credential.");
		}
		EwafUserProfileAdapter up = new EwafUserProfileAdapter();
		up.setUserID(System.currentTimeMillis());
		up.setUserName(userName);
		up.savePasswordSignature(password);
		up.setAttribute("email", userName + "@gmail.com");
		// first entry is the role, the remaining ones are permissions
		String[] rbac = userEntry.split(",");
		
		// For the value "editor,manager" the role is "editor" and "manager" is added after
		// "developer"; an empty value gives role "" and only "developer".
		up.setRoleName(rbac[0]);
		up.addPermission("developer");
		for (int i=1; i<rbac.length; i++) {
			up.addPermission(rbac[i]);
		}
		

		return up;
	}


	
}
