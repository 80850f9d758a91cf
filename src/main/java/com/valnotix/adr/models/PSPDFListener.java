package com.valnotix.adr.models;

/**
 * Holds a shared reset flag for the PSPDFKit viewer.
 */
public class PSPDFListener
{
    /**
     * Static and mutable, so one value is shared by every user in the process. It starts false and
     * is not synchronized.
     */
    public static boolean reset = false;
}
