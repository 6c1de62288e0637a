/*
 * Plain value object carrying a login prompt's outcome. ButtonClickListener sets code to 1 for
 * Skip or 2 for accepted credentials. It also sets summary to the lowercased username, detail to
 * the password, payload to the dialog's lock object, flags to the request code and level to the
 * user type.
 */
package app.login.list;

public class LoginResult {
    /**
     * 0 until set, which is the value a result built by a rejected OK click carries.
     */
    private int code;
    /**
     * Defaults to 0 until setTimestamp is called.
     */
    private long timestamp;
    private String title;
    private Object payload;
    /**
     * Boxed, so it is null until setPriority is called.
     */
    private Integer priority;
    private int flags;
    private String message;
    private String detail;
    private String summary;
    private int level;
    private int count;

    public int getCode() {
        return this.code;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return this.count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMessage() {
        return this.message;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getSummary() {
        return this.summary;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return this.payload;
    }
}
