<%@ page import="java.util.Arrays" %>
<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<% request.setAttribute("letters", Arrays.asList("a", "b", "c"));
session.setAttribute("numbers", Arrays.asList(1, 2));
request.setAttribute("none", Arrays.asList()); %>
request=<ewaf:loop id="letters" className="java.lang.String" scope="request"><%= loopIndex %>/<%= loopSize %>:<%= loopObj.toUpperCase() %>;</ewaf:loop>
session=<ewaf:loop id="numbers" className="java.lang.Integer" scope="session"><%= loopIndex %>:<%= loopObj + 10 %>;</ewaf:loop>
empty=<ewaf:loop id="none" className="java.lang.Object" scope="request">x</ewaf:loop>.
