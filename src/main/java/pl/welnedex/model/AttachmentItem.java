/*
 * Holds one attachment for Gson JSON mapping: a media type string plus caption and description
 * objects, each with a plain getter and setter.
 */
package pl.welnedex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttachmentItem implements Serializable {
    /**
     * Gson maps the snake_case JSON key onto this camelCase field; a missing key leaves it null.
     */
    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("caption")
    private Content caption;

    @SerializedName("description")
    private Content description;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Content getCaption() {
        return caption;
    }

    public void setCaption(Content caption) {
        this.caption = caption;
    }

    public Content getDescription() {
        return description;
    }

    public void setDescription(Content description) {
        this.description = description;
    }
}
