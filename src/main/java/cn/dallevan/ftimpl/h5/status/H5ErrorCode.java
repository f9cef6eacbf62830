/*
 * Code/message pairs for H5 replies, with the same three values and shape as H5Status. of() is a
 * plain factory that builds a new instance on each call.
 */
package cn.dallevan.ftimpl.h5.status;

public class H5ErrorCode {
    public static final H5ErrorCode TOKEN_NULL = H5ErrorCode.of(201 , "token is null");
    public static final H5ErrorCode ROLE_DATA_NULL = H5ErrorCode.of(202 , "roledata is null");
    public static final H5ErrorCode SUCCESS = H5ErrorCode.of(200 , "ok");

    private int code;
    private String message;

    public H5ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static H5ErrorCode of(int code , String message) {
        return new H5ErrorCode(code , message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
