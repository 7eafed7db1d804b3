package pl.welnedex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the site (news or warning) or a map listing, as the WordPress REST API returns it.
 * imageUrl is not sent by the site: the list row sets it once it has looked up the featured media.
 */
public class News implements Serializable {
    @SerializedName("id")
    private long id;

    @SerializedName("date")
    private String date;

    @SerializedName("link")
    private String link;

    @SerializedName("title")
    private Content title;

    @SerializedName("excerpt")
    private Content excerpt;

    @SerializedName("content")
    private Content content;

    @SerializedName("_links")
    private Links links;

    @SerializedName("lsvr_listing_cat")
    private List<Integer> listingCat;

    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public Content getTitle() {
        return title;
    }

    public Content getExcerpt() {
        return excerpt;
    }

    public Content getContent() {
        return content;
    }

    public Links getLinks() {
        return links;
    }

    public List<Integer> getListingCat() {
        return listingCat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
