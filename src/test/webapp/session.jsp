<%@ page import="java.util.*,obreto.ewaf.security.EwafUserProfile" %><%
for (String s : request.getParameterMap().getOrDefault("set", new String[0])) session.setAttribute(s, "x");
List stack = (List) session.getAttribute("ewaf.session.ewafActionStackList");
EwafUserProfile up = (EwafUserProfile) session.getAttribute("ewaf.session.EWAF_UserProfile");
%>names=<%= new TreeSet<String>(Collections.list(session.getAttributeNames())) %>
stack=<%= stack == null ? 0 : stack.size() %>
<% if (up != null) { %>user=<%= up.getUserName() %> role=<%= up.getRoleName() %> id=<%= up.getUserID() > 0 %>
<%	for (String p : request.getParameterMap().getOrDefault("p", new String[0])) { %><%= p %>=<%= up.hasPermission(p) %> <% }
} %>
