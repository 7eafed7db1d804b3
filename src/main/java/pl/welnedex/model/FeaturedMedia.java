package pl.welnedex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A link to the media endpoint of a post's featured image.
 */
public class FeaturedMedia implements Serializable {
    @SerializedName("embeddable")
    private boolean embeddable;

    @SerializedName("href")
    private String href;

    public boolean isEmbeddable() {
        return embeddable;
    }

    public String getHref() {
        return href;
    }
}
