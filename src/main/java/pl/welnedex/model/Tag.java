package pl.welnedex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tag of a map listing. The first two tags of a listing hold its latitude and longitude as
 * their names.
 */
public class Tag implements Serializable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
