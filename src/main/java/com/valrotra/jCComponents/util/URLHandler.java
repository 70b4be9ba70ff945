package com.valrotra.jCComponents.util;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 *  {@linkplain URLHandler} is used to convert any url either absolute or relative to 
 *  a {@link URI} object.
 *
 */
public class URLHandler {
    private static final Logger LOGGER = Logger.getLogger(URLHandler.class);

    /**
     *  This is used to convert any URL to a {@link URI} object for processing here in this API.
     *
     * @param href full or relative path to url needs to be converted.
     * @return {@linkplain URI} object for the provided {@code href} attribute.
     * @throws URISyntaxException thrown when the provided {@code href} cannot convert to desired type so the
     * expected result cannot make.
     */
    public static URI uriHandler(String href) throws URISyntaxException {
        // null gives null. Relative references are returned as parsed, not resolved. An absolute
        // path gets the spelling File.toURI gives ("file:/abs"), which the resolved hrefs carry.
        if (href == null) {
            return null;
        } else if (href.startsWith("/")) {
            href = new StringBuilder("file:").append(href).toString();
        }

        URI uri = null;
        try {
            uri = new URI(href);
        } catch (URISyntaxException urie) {
            // Runs only after a parse failure: rewrites backslashes, spaces and brackets and
            // retries once. A second failure is thrown.
            try {
                if (href.contains("\\"))
                    href = href.replace("\\", "/");

                if (href.contains(" "))
                    href = href.replaceAll(" ", "%20");

                if (href.contains("["))
                    href = href.replace("[", "%5B");

                if (href.contains("]"))
                    href = href.replace("]", "%5D");

                uri = new URI(href);
            } catch (URISyntaxException urise) {
                throw urise;
            }
        }

        if (uri.isAbsolute()) {
            if (("file".equals(uri.getScheme()) || "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())))
                return uri;
            else {
                if (uri.getAuthority() == null)
                    return new URI(new StringBuilder("file:///").append(uri).toString());
                return new URI(new StringBuilder("file://").append(uri).toString());
            }
        } else
            return uri;
    }
}
