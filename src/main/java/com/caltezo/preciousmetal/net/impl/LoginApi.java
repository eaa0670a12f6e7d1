package com.caltezo.preciousmetal.net.impl;

import com.caltezo.preciousmetal.net.api.ApiRequest;

/**
 * Uses the same key as ApiService.loginCode, but always carries the fixed request set below.
 */
public class LoginApi extends ApiRequest<ApiBean.LoginCodeReq, ApiBean.LoginCodeResp> {

    @Override
    public String getKey() {
        return "user_code_login";
    }

    public LoginApi() {
        // Every instance carries the same fixed phone and code.
        this.setReq(new ApiBean.LoginCodeReq("13800000000", "4455"));
    }
}
