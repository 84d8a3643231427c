/*
 * Cuts one page out of a List kept in the session under name, taking the zero-based page number
 * from request parameter name+"_pbpShowPage". doEndTag clamps that number, puts the slice in
 * request attribute name+"_pbpPage", and stores currentPage, currentIndex, pageSize and
 * totalElements in the session map name+"_pbpContainerData". If the attribute is missing or not a
 * List, nothing is set.
 */
package obreto.ewaf.taglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class PageByPageContainerTag extends TagSupport{


    private String name = null;
    private int pageSize = 20;





    /**
	 * @return the name
	 */
	public String getName() {
		return name;
	}



	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}



	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}



	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}



	public int doEndTag()
		throws JspException
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		Object objList = request.getSession().getAttribute(name);
		if(objList != null && objList instanceof List) {
			List srcList = (List)objList;
			List pbpList = new ArrayList();
			int showPage = 0;
			int index = 0;
			try{
				// A missing or non-numeric parameter is swallowed and leaves page 0; negative
				// pages become 0.
				showPage = Integer.parseInt(request.getParameter(name+"_pbpShowPage"));
				if(showPage < 0)
					showPage = 0;
			}catch(Exception errNfe){}
			// Clamps to the last page: 45 items with pageSize 20 give (45-1)/20 = 2, so a request
			// for page 5 becomes page 2, index 40, max 45. An empty list gives -1/20 = 0, so page
			// 0 with an empty slice.
			if(showPage > (srcList.size() - 1) / pageSize)
				showPage = (srcList.size() - 1) / pageSize;
			index = showPage * pageSize;
			int max = index + pageSize;
			if(max > srcList.size())
				max = srcList.size();
			for(int i = index; i < max; i++)
				pbpList.add(srcList.get(i));
			Map<String,Object> pbpContainerData = new HashMap<String,Object>();
			pbpContainerData.put("currentPage", showPage);
			pbpContainerData.put("currentIndex", index);
			pbpContainerData.put("pageSize", pageSize);
			pbpContainerData.put("totalElements", srcList.size());
			request.getSession().setAttribute(name+"_pbpContainerData", pbpContainerData);
			request.setAttribute(name+"_pbpPage", pbpList);
		}
		return SKIP_BODY;
	}

}
