package com.pelvitro.iu.model;

/**
 * A link of the system shown in the drawer: its label and address.
 */
public class ExternalLink {
    public final String name;
    /**
     * Kept as a plain string; nothing here checks that it parses.
     */
    public final String url;

    public ExternalLink(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
