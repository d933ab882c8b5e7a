/*
 * Holds one group in a two-level message list: a group name, its child entries and an animation
 * flag, exposed through plain getters and setters with a two-field constructor and an empty one.
 */
package com.w2893097678.zaz.main.Bean;

import java.util.List;

/**
 * 一级Bean
 */
public class MessageParentBean {
    /**
     * Starts false from either constructor; only setAnim changes it.
     */
    private boolean isAnim;
    private String groupName;
    private List<MessageChildBean> children;

    public boolean isAnim() {
        return isAnim;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<MessageChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<MessageChildBean> children) {
        this.children = children;
    }

    public MessageParentBean(String groupName, List<MessageChildBean> children) {
        this.groupName = groupName;
        this.children = children;
    }

    public MessageParentBean() {

    }
}
