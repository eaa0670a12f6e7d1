package com.caltezo.preciousmetal.net.impl;

import com.caltezo.preciousmetal.net.api.ApiRequest;

/**
 * Uses the same key as ApiService.loginCode, with the phone and code the user gives.
 */
public class LoginApi extends ApiRequest<ApiBean.LoginCodeReq, ApiBean.LoginCodeResp> {

    @Override
    public String getKey() {
        return "user_code_login";
    }

    public LoginApi(String phone, String code) {
        this.setReq(new ApiBean.LoginCodeReq(phone, code));
    }
}
