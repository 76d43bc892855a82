package com.cysano.common.permission.bean;

/**
 * One permission explanation: a title and the text shown with it.
 */
public class PermissionBean {
	public String description;
	public String title;
	
	/**
	 * 权限
	 * @param title 标题
	 * @param description 描述
	 */
	public PermissionBean(String title,String description){
		this.description=description;
		this.title=title;
		
	}

}
