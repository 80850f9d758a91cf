package com.pspdfkit.framework.utilities;

/**
 * Empty marker class.
 */
class EmptyHolder {
}
