/*
 * Empty package-private class with no members or behavior.
 */
package com.pspdfkit.framework;

class Placeholder {
}
