/*
 * Gives each thread its own holder for the UTF-8 charset, created on first get.
 */
package com.pspdfkit.framework;

import java.nio.charset.Charset;

class Utf8CharsetHolder extends ThreadLocal<Object> {
    @Override
    protected Object initialValue() {
        return Charset.forName("UTF-8");
    }

}
