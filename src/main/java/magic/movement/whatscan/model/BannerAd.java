/*
 * Holds one banner ad: the image URL to show and the link it opens, both fixed at construction.
 */
package magic.movement.whatscan.model;

public class BannerAd {
    private String imageUrl, link;

    public BannerAd(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
