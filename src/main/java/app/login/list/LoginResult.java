package app.login.list;

/**
 * Holder for a dialog outcome. The login prompt sets code 1 for Skip and 2 for OK, with the
 * lowercased username in summary and the password in detail.
 */
public class LoginResult {
    private int code;
    private long timestamp;
    private String title;
    private Object payload;
    /**
     * Boxed, so getPriority returns null until it is set.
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

    public void setLevel(int level2) {
        this.level = level2;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    public void setCode(int code2) {
        this.code = code2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public int getCount() {
        return this.count;
    }

    public void setSummary(String summary2) {
        this.summary = summary2;
    }

    public String getMessage() {
        return this.message;
    }

    public void setFlags(int flags2) {
        this.flags = flags2;
    }

    public void setDetail(String detail2) {
        this.detail = detail2;
    }

    public void setMessage(String message2) {
        this.message = message2;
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

    public void setTimestamp(long timestamp2) {
        this.timestamp = timestamp2;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public void setPriority(Integer priority2) {
        this.priority = priority2;
    }

    public void setPayload(Object payload2) {
        this.payload = payload2;
    }

    public Object getPayload() {
        return this.payload;
    }
}
