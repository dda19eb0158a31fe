/*
 * Jackson bean wrapping an array of hot words, each a KeyWords object whose only field w holds the
 * word text; an absent keywords key leaves the array null rather than empty, so callers must check
 * it before looping.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Hot search words of the old scene search.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHKeyWords {
    private KeyWords[] keywords;

    public KeyWords[] getKeywords() {
        return keywords;
    }

    public void setKeywords(KeyWords[] keywords) {
        this.keywords = keywords;
    }

    /** One hot word. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KeyWords {
        private String w;

        public String getW() {
            return w;
        }

        public void setW(String w) {
            this.w = w;
        }
    }
}
