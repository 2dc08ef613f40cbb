/*
 * Stand-in for the shadowsocks SDK's Profile: a server parsed from an ss:// URL. Only the host
 * and port are read out; toString gives the parsed URL back unchanged.
 */
package com.github.shadowsocks.database;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Profile {
    /**
     * "@host:port" at the end of the user info part, before any "/?plugin" query.
     */
    private static final Pattern HOST_PORT = Pattern.compile("@([^@/?]+):(\\d{1,5})(?:[/?].*)?$");

    public String host;
    public int remotePort;
    private String url = "";

    /**
     * Accepts the SIP002 form ss://BASE64(method:password)@host:port#tag and the legacy form
     * ss://BASE64(method:password@host:port)#tag, in standard or URL-safe base64 with or without
     * padding. A URL that does not parse leaves host null and remotePort 0.
     */
    public void parser(String url) {
        this.url = url;
        if (!url.startsWith("ss://")) {
            return;
        }
        String body = url.substring("ss://".length());
        int hash = body.indexOf('#');
        if (hash >= 0) {
            body = body.substring(0, hash);
        }
        // Only the legacy form has its host inside the base64 part.
        if (body.indexOf('@') < 0) {
            try {
                body = new String(Base64.decode(body.replace('-', '+').replace('_', '/'), Base64.DEFAULT),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return;
            }
        }
        Matcher matcher = HOST_PORT.matcher(body);
        if (matcher.find()) {
            host = matcher.group(1);
            remotePort = Integer.parseInt(matcher.group(2));
        }
    }

    /**
     * The URL last given to parser, exactly as given.
     */
    @Override
    public String toString() {
        return url;
    }
}
