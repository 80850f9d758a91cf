package com.pspdfkit.framework;

/**
 * Declares no members and carries no state.
 */
class Marker {}
