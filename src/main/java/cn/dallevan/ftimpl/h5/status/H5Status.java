/*
 * Fixed code/message pairs that the info handlers copy into the JSON status they send to the page:
 * 200 for success, 201 for a missing token, 202 for missing role data.
 */
package cn.dallevan.ftimpl.h5.status;

public class H5Status {
    public static final H5Status TOKEN_NULL = H5Status.of(201 , "token is null");
    public static final H5Status ROLE_DATA_NULL = H5Status.of(202 , "roledata is null");
    public static final H5Status SUCCESS = H5Status.of(200 , "ok");

    private int code;
    private String message;

    public H5Status (int code , String message) {
        this.code = code;
        this.message = message;
    }

    public static H5Status of(int code , String message) {
        return new H5Status(code , message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
