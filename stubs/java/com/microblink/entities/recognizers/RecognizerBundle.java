// Stand-in for the barcode-scanning camera SDK (com.microblink): the set of recognizers a scan runs. Plain stand-in.
package com.microblink.entities.recognizers;

public class RecognizerBundle {
}
