package com.prirorio.face.model;

/**
 * What the role maker has chosen so far: a name, a sex (1 male, 0 female, -1 not yet) and a style
 * package (-1 not yet).
 */
public class MakeRoleInfo {

    private String name;
    private int sex = -1;
    private int style = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean checkHasSetName() {
        return name != null && name.length() > 0;
    }

    public boolean checkHasSetSex() {
        return sex == 0 || sex == 1;
    }

    public boolean checkHasSetStyle() {
        return style != -1;
    }

    /** Back to nothing chosen. */
    public void reset() {
        name = null;
        sex = -1;
        style = -1;
    }
}
