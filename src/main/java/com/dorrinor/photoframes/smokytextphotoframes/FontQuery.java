/*
 * Builds the query string for one family; for example "Lobster" gives
 * "name=Lobster&besteffort=true". The name goes in as given, without escaping.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

/**
 * The query that asks the downloadable-fonts provider for a font family.
 */
public class FontQuery {
    private final String familyName;

    public FontQuery(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName + "&besteffort=true";
    }
}
