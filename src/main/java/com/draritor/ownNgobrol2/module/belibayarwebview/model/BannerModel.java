package com.draritor.ownNgobrol2.module.belibayarwebview.model;

/**
 * A banner of the Ngobrol API: its small and large image urls, its type, and for type "URL" the
 * uri it opens.
 */
public class BannerModel {

    private String urlBanner;
    private String urlDetailBanner;
    private String type;
    private String uri;

    public String getUrlBanner() {
        return urlBanner;
    }

    public void setUrlBanner(String urlBanner) {
        this.urlBanner = urlBanner;
    }

    public void setUrlDetailBanner(String urlDetailBanner) {
        this.urlDetailBanner = urlDetailBanner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
