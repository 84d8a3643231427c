<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<ewaf:htmlWindow name="win" title="Window" titleLeft="left" style="width:50%" jsOnClick="go()">window body</ewaf:htmlWindow>
<ewaf:htmlText codeConvention="/tags/code.properties">public String 'a' "b"
	int x</ewaf:htmlText>
<ewaf:ajax sourceId="btn" targetId="out" url="/ewaf/home"/>
<ewaf:ajax sourceId="sel" targetId="out" url="/ewaf/home" event="change"/>
