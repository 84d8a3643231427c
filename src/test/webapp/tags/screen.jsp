<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<% request.setAttribute("ewaf.screen.property.text", "Label text");
request.setAttribute("ewaf.screen.property.page", "/tags/else.jsp");
request.setAttribute("ewaf.screen.property.value", "plain <b>value</b>"); %>
label=<ewaf:label name="text"/>
missing=[<ewaf:label name="missing"/>]
path=<ewaf:include src="page"/>
value=<ewaf:include src="value"/>
