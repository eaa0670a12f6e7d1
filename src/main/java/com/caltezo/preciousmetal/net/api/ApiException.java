package com.caltezo.preciousmetal.net.api;

/**
 * A failed request. type 1: the server answered with an error (response.error); type 3: the network
 * failed or timed out.
 */
public class ApiException extends Exception {
    public int type;
    public ApiErrResponse response;

    public ApiException(int type) {
        this.type = type;
    }

    public ApiException(ApiErrBody error) {
        this.type = 1;
        this.response = new ApiErrResponse();
        this.response.error = error;
    }

    @Override
    public String getMessage() {
        return response != null && response.error != null ? response.error.code + " " + response.error.message : "type " + type;
    }

    public static class ApiErrResponse {
        public ApiErrBody error;
    }

    /**
     * type 0 and 1 show a toast, 2 a one-button dialog, 3 a confirm/cancel dialog whose confirm opens url.
     */
    public static class ApiErrBody {
        public int code;
        public String message;
        public int type;
        public String confirm;
        public String cancel;
        public String url;
    }
}
