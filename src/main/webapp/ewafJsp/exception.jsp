<%@ page contentType="text/html; charset=UTF-8" %>
<% Throwable error = (Throwable) request.getAttribute("exception"); %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p><%= error == null ? "" : error.getMessage() %></p>
</body>
</html>
