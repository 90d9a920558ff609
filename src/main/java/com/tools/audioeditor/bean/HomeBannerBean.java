/*
 * Banner slide that is built with a type and either an image URL or a drawable value; advert and
 * packageName are set outside the constructors.
 */
package com.tools.audioeditor.bean;

public class HomeBannerBean {
    public Object advert;
    public int type;
    public int drawable;
    public String imageUrl;
    public String packageName;
    public HomeBannerBean(int type, String imageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public HomeBannerBean(int type, int drawable) {
        this.type = type;
        this.drawable = drawable;
    }
}
