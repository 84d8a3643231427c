<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<ewaf:noCache/>
name=<ewaf:applicationName/>
description=<ewaf:applicationDescription/>
copyright=<ewaf:applicationCopyright/>
title=<ewaf:applicationProperty name="applicationTitle"/>
missing=[<ewaf:applicationProperty name="missing"/>]
date=<ewaf:date/>
iso=<ewaf:date format="yyyy-MM-dd"/>
dev=<ewaf:developMode>in develop mode</ewaf:developMode>
