/*
 * Callback type for handing over a block of work that takes no arguments and returns nothing.
 */
package com.valnotix.adr.util;

public interface CodeBlock {
    void execute();
}
