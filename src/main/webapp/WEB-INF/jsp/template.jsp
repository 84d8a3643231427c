<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<html>
<head><title><ewaf:label name="title"/></title></head>
<body>
<h1><ewaf:label name="title"/></h1>
<ewaf:include src="body"/>
</body>
</html>
