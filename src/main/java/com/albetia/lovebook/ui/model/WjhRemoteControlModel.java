/*
 * Bean for a remote-control setting: whether control is allowed, held as a String flag, a nickname
 * and a prompt text; it only stores and returns these values.
 */
package com.albetia.lovebook.ui.model;

public class WjhRemoteControlModel {
    private String is_allow_control;
    private String p_nick_name;
    private String prompt;

    public String getIs_allow_control() {
        return is_allow_control;
    }

    public String getP_nick_name() {
        return p_nick_name;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setIs_allow_control(String is_allow_control) {
        this.is_allow_control = is_allow_control;
    }

    public void setP_nick_name(String p_nick_name) {
        this.p_nick_name = p_nick_name;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
