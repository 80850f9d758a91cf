// Stand-in for the PDF SDK type com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException.
package com.pspdfkit.exceptions;

public class InvalidPSPDFKitLicenseException extends PSPDFKitException {
    public InvalidPSPDFKitLicenseException(String message) { super(message); }
}
