/*
 * Generic response model: a State holding the code and message, plus typed data. The no-argument
 * constructor leaves state null so a parser can fill it. The (code, msg) constructor builds the
 * state directly for locally produced errors.
 */
package cn.brivovia.library.net.model;

/**
 * 接口响应：{"state":{"code":200,"msg":"..."},"data":...}
 */
public class AGResponseBody<T> {

    /**
     * Compared against State.code to choose between success and failure callbacks.
     */
    public static final int CODE_SUCCESS = 200;

    private State state;
    private T data;

    public AGResponseBody() {
    }

    public AGResponseBody(int code, String msg) {
        state = new State();
        state.setCode(code);
        state.setMsg(msg);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static class State {

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
