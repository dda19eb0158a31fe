/*
 * Extends FHUserBase with an avatar, a cfg string, a follow flag and a role. loadRole parses cfg
 * as JSON into mRole, so cfg must be set before that call.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.prirorio.face.utils.JSonHelper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FHFriend extends FHUserBase {
    private String avatar;
    private String cfg;
    private int isfollow;

    public FHRole getmRole() {
        return mRole;
    }

    public void setmRole(FHRole mRole) {
        this.mRole = mRole;
    }

    private FHRole mRole;
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getCfg() {
        return cfg;
    }

    public void setCfg(String cfg) {
        this.cfg = cfg;
    }


    public int getIsfollow() {
        return isfollow;
    }
    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    /**
     * Copies only the fields declared here and nothing from FHUserBase. The role is merged into
     * this object's own mRole, which must already be non-null.
     */
    public void copyFrom(FHFriend f ){
        this.avatar = f.getAvatar();
        this.cfg = f.getCfg();
        this.isfollow =f.getIsfollow();
        this.mRole.copyFrom(f.getmRole());
    }

    public void loadRole(){
        // A null or empty cfg leaves mRole unchanged; if parsing throws, the trace is printed and
        // mRole keeps its prior value.
        if(cfg!=null && !cfg.equals("")){
            try {
                mRole = JSonHelper.DeserializeJsonToObject(FHRole.class, cfg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
