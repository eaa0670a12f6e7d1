package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * An API error of the server stand-in, sent as the app's ApiException.ApiErrBody. type 0/1 = toast,
 * 2 = one-button dialog, 3 = confirm/cancel dialog whose confirm opens url.
 */
final class ApiError extends Exception {
    final int code;
    final int type;
    final String url;

    ApiError(int code, String message) {
        this(code, 1, message, "");
    }

    ApiError(int code, int type, String message, String url) {
        super(message);
        this.code = code;
        this.type = type;
        this.url = url;
    }

    JSONObject body() {
        return J.o("code", code, "message", getMessage(), "type", type, "confirm", type == 3 ? "去处理" : "确定",
                "cancel", "取消", "url", url);
    }

    static ApiError notLoggedIn() {
        return new ApiError(104, 3, "登录已失效，请重新登录", "login");
    }
}
