/*
 * Holds three String values, each stored and returned unchanged by its setter and getter. All
 * start as null, and nothing checks their content or format.
 */
package kr.bralevex.ucanet.beans;

public class LinkBean {
    private String link_site;
    private String link_fb;
    private String link_blog;

    public String getLink_site() {
        return link_site;
    }

    public void setLink_site(String link_site) {
        this.link_site = link_site;
    }

    public String getLink_fb() {
        return link_fb;
    }

    public void setLink_fb(String link_fb) {
        this.link_fb = link_fb;
    }

    public String getLink_blog() {
        return link_blog;
    }

    public void setLink_blog(String link_blog) {
        this.link_blog = link_blog;
    }
}
