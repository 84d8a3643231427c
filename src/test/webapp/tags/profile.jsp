<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
present=<ewaf:ifUserProfilePresent>yes</ewaf:ifUserProfilePresent>
role=<ewaf:ifUserProfileHasRule roleName="editor">editor</ewaf:ifUserProfileHasRule>
roleElse=<ewaf:ifUserProfileHasRule roleName="admin" elseInclude="/tags/else.jsp">admin</ewaf:ifUserProfileHasRule>
roleAnd=<ewaf:ifUserProfileHasRule roleName="editor" andRule="editor">both</ewaf:ifUserProfileHasRule>
roleAndNot=<ewaf:ifUserProfileHasRule roleName="editor" andRule="editor admin">both</ewaf:ifUserProfileHasRule>
roleOr=<ewaf:ifUserProfileHasRule roleName="admin" orRule="default editor">either</ewaf:ifUserProfileHasRule>
perm=<ewaf:ifUserProfileHasPermission permissionName="publish">publish</ewaf:ifUserProfileHasPermission>
permElse=<ewaf:ifUserProfileHasPermission permissionName="manage" elseInclude="/tags/else.jsp">manage</ewaf:ifUserProfileHasPermission>
permAnd=<ewaf:ifUserProfileHasPermission permissionName="publish" andPermission="review developer">all</ewaf:ifUserProfileHasPermission>
permAndNot=<ewaf:ifUserProfileHasPermission permissionName="publish" andPermission="review manage">all</ewaf:ifUserProfileHasPermission>
permOr=<ewaf:ifUserProfileHasPermission permissionName="manage" orPermission="audit review">any</ewaf:ifUserProfileHasPermission>
permAndOr=<ewaf:ifUserProfileHasPermission permissionName="manage" andPermission="audit" orPermission="review">or</ewaf:ifUserProfileHasPermission>
permAndElse=<ewaf:ifUserProfileHasPermission permissionName="publish" andPermission="manage" elseInclude="/tags/else.jsp">all</ewaf:ifUserProfileHasPermission>
end
