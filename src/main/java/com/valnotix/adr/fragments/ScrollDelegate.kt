package com.valnotix.adr.fragments

/**
 * Single callback receiving a scroll delta and the total scroll distance.
 */
interface ScrollDelegate {
    fun onScrollDistanceChanged(delta: Int, mTotalScrollDistance: Int)
}
