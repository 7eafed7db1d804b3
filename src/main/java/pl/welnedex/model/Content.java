package pl.welnedex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A WordPress text field: the title, excerpt and content of a post, the caption and description of
 * an attachment. Only the HTML that the site renders is read.
 */
public class Content implements Serializable {
    @SerializedName("rendered")
    private String rendered;

    public String getRendered() {
        return rendered;
    }
}
