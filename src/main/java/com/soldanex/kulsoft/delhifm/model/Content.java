/*
 * Holds one content item parsed from JSON by Gson: each field is filled from the key named in its
 * annotation, and the nested Icon holds the item's image size, aspect ratio and url.
 */
package com.soldanex.kulsoft.delhifm.model;

import com.google.gson.annotations.SerializedName;

public class Content {
    @SerializedName("icon")
    public Icon icon;
    @SerializedName("title")
    public String title;
    @SerializedName("landingURL")
    public String landingURL;

    @Override
    public String toString() {
        // The icon is printed through Icon's own toString, in brackets; a missing icon prints as
        // null.
        return "icon = "+icon+", title = "+title+", landingURL = "+landingURL;
    }

    public class Icon{
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("aspectRatio")
        public String aspectRatio;
        @SerializedName("url")
        public String url;

        @Override
        public String toString() {
            return "[height = "+height+", width = "+width+", aspectRatio = "+aspectRatio+", url = "+url+"]";
        }
    }
}
