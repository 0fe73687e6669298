/*
 * Plain holder for one list row, read and written through getters and setters without validation.
 */
package kr.bralevex.ucanet.beans;

/**
 * One row of a selection popup list: name, code, optional description and check state.
 */
public class PopupListBean {
    private String name;
    private String code;
    /**
     * Starts as an empty string rather than null, so a row built without setDescription can be
     * shown or compared without a null check; name and code still start null.
     */
    private String description = "";
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
