/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pspdfkit.framework;

class EmptyHolder2 {
}
