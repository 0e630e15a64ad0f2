/*
 * Gson fills externalLinks from the JSON key external_links; the getter returns null when that key
 * is absent.
 */
package com.pelvitro.iu.service;

import com.pelvitro.iu.model.ExternalLink;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExternalLinksResponse {

    @SerializedName("external_links")
    private List<ExternalLink> externalLinks;

    public List<ExternalLink> getExternalLinks() {
        return externalLinks;
    }
}
