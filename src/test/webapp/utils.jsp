<%@ page import="obreto.ewaf.util.*" %><%
request.setAttribute("r", "request");
session.setAttribute("s", "session");
application.setAttribute("c", "context");
XProperties m = NetworkHelper.getHttpMetadataProperties(request);
%>blank=[<%= JspHelper.getParameterOrBlank(request, "none") %>] q=<%= JspHelper.getParameterOrBlank(request, "q") %>
jsp=<%= JspHelper.getParameter(request, "q") %>,<%= JspHelper.getParameter(request, "r") %>,<%= JspHelper.getParameter(request, "s") %>,<%= JspHelper.getParameter(request, "c") %>,<%= JspHelper.getParameter(request, "none") %>
ewaf=<%= EwafHelper.getParameter(request, "q") %>,<%= EwafHelper.getParameter(request, "r") %>,<%= EwafHelper.getParameter(request, "s") %>,<%= EwafHelper.getParameter(request, "c") %>
find=<%= EwafHelper.findInRequest(request, "r") %>,<%= EwafHelper.findInRequest(request, "s") %>,<%= EwafHelper.findInRequest(request, "c") %>,<%= EwafHelper.findInRequest(request, null) %>
meta=<%= m.getProperty("method") %> <%= m.getProperty("requestURI") %> <%= m.getProperty("serverName") %> <%= m.getProperty("param.q") %> <%= m.getProperty("header.Host").startsWith("127.0.0.1:") %> <%= m.getProperty("cookie.JSESSIONID") != null %>
