/*
 * Stand-in for the JD ad SDK's native ad material (com.jd.ad.sdk.dl.addata).
 */
package com.jd.ad.sdk.dl.addata;

import java.util.List;

/**
 * Holds the title, description and image URLs it was built with.
 */
public class JADMaterialData {
    private final String title;
    private final String description;
    private final List<String> imageUrls;

    public JADMaterialData(String title, String description, List<String> imageUrls) {
        this.title = title;
        this.description = description;
        this.imageUrls = imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
