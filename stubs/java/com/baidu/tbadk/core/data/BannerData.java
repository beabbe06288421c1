package com.baidu.tbadk.core.data;

/** Stands in for the host app's banner entry: a picture address, a link and a template id. */
public class BannerData {
    private String picUrl;
    private String link;
    private String templateId;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
