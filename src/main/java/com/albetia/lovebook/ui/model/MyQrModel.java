/*
 * Read-only strings for the QR card: a background image, the invite code and the QR code itself.
 */
package com.albetia.lovebook.ui.model;

/**
 * 我的二维码
 */
public class MyQrModel {
    private String background_img;
    private String invite_code;
    private String qr_code;

    public String getBackground_img() {
        return background_img;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getQr_code() {
        return qr_code;
    }
}
