<%@ page import="obreto.ewaf.util.EwafHelper" %>
<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<ewaf:ifUserProfilePresent><p>Welcome <%= EwafHelper.getUserProfile(session).getUserName() %></p></ewaf:ifUserProfilePresent>
<ewaf:ifUserProfileHasRule roleName="admin"><p>Administrator</p></ewaf:ifUserProfileHasRule>
<ewaf:ifUserProfileHasPermission permissionName="developer"><p>Developer tools</p></ewaf:ifUserProfileHasPermission>
<p><a href="<%= request.getContextPath() %>/ewaf/logout">Logout</a></p>
