<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<ewaf:hasMessages name="ERROR"><p class="error"><ewaf:showMessage name="ERROR"/></p></ewaf:hasMessages>
<form method="post" action="<%= request.getContextPath() %>/ewaf/login">
	<label>User <input name="userName"/></label>
	<label>Password <input type="password" name="password"/></label>
	<input type="submit" value="Login"/>
</form>
