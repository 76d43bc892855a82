package com.cysano.common;

import com.cysano.common.permission.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共库配置：应用申请的权限及其说明
 */
public class CommonConfig {
    public static CommonConfig instance = new CommonConfig();

    public List<PermissionBean> permissionBeans = new ArrayList<>();
}
