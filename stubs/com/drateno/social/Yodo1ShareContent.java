/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social;

import android.graphics.Bitmap;

import com.drateno.social.enums.ShareContentType;

public class Yodo1ShareContent {
    private ShareContentType contentType;
    private String contentTitle;
    private String contentText;
    private Bitmap contentImage;
    private String contentUrl;
    private Bitmap qrLogo;
    private String qrText;
    private Bitmap gameLogo;
    private boolean composite;

    public void setContentType(ShareContentType contentType) {
        this.contentType = contentType;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentImage(Bitmap contentImage) {
        this.contentImage = contentImage;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setQrLogo(Bitmap qrLogo) {
        this.qrLogo = qrLogo;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public void setGameLogo(Bitmap gameLogo) {
        this.gameLogo = gameLogo;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    @Override
    public String toString() {
        return "Yodo1ShareContent{" + contentType + ", '" + contentTitle + "', '" + contentText + "', "
                + contentUrl + ", qrText='" + qrText + "', composite=" + composite + "}";
    }
}
