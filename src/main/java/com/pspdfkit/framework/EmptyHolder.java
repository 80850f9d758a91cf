/*
 * Declares a class with no members or behaviour.
 */
package com.pspdfkit.framework;

class EmptyHolder {}
