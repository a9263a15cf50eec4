package fentaRa.storage;

/**
 * One input field of the account screens: its text, whether it holds text (status), whether it
 * must (required), whether the user changed it (edited), the width of its box, and its sub fields.
 */
public final class ValidationField {
    public int status;
    public int required;
    public int width;
    public String value;
    public ValidationField[] children;
    public int edited;

    public ValidationField(int status, int required, int width, String value, ValidationField[] children) {
        this.status = status;
        this.required = required;
        this.width = width;
        this.value = value;
        this.children = children;
    }
}
