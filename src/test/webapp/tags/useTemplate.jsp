<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<ewaf:useTemplate templateName="base" alias="body"><p>Body of <ewaf:applicationName/></p></ewaf:useTemplate>
<% session.setAttribute("pageGoesOn", "yes"); %>
