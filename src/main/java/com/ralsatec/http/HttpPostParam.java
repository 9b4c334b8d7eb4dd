/*
 * An immutable name-value pair, one form field of a signed request as HttpParamUtils builds them.
 */
package com.ralsatec.http;

public class HttpPostParam {
    private final String name;
    private final String value;

    public HttpPostParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
