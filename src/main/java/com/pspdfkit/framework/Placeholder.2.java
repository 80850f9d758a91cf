package com.pspdfkit.framework;

/**
 * Declares no members, so it holds no state and no behaviour.
 */
class Placeholder {}
