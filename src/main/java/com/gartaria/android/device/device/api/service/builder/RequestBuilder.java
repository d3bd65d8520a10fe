/*
 * Builds one request. The method stays fixed, each path parameter is substituted into the path
 * template, and a body may be set. build then passes method, path and body to Command.create, and
 * the body stays null if it was never set.
 */
package com.gartaria.android.device.device.api.service.builder;

import com.gartaria.android.device.api.client.request.Command;
import com.gartaria.android.device.api.client.request.MethodType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fills a service method's path template ("/1029/{id}/4") and body, then makes the Command.
 */
final class RequestBuilder {
    private final MethodType method;
    private String path;
    private byte[] body;

    RequestBuilder(MethodType method, String pathTemplate) {
        this.method = method;
        this.path = pathTemplate;
    }

    void addPathParam(String name, String value, boolean encoded) {
        String placeholder = "{" + name + "}";
        // A name missing from the template is an error. replace fills every occurrence, so a
        // placeholder used twice is filled by one call, and a second call with the same name then
        // throws.
        if (!path.contains(placeholder)) {
            throw new IllegalArgumentException("Path " + path + " has no parameter " + placeholder);
        }
        // Unless encoded is true, the value is URL-encoded, so "a b/c" becomes "a+b%2Fc".
        path = path.replace(placeholder, encoded ? value : URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    void setBody(byte[] body) {
        this.body = body;
    }

    Command build() {
        return Command.create(method, path, body);
    }
}
