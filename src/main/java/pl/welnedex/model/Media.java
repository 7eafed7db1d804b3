/*
 * Wraps a single Guid object so Gson can map the JSON key guid onto it; it is null when the key is
 * absent.
 */
package pl.welnedex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable {
    @SerializedName("guid")
    private Guid guid;

    public Guid getGuid() {
        return guid;
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }
}
