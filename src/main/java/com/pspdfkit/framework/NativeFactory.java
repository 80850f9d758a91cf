/*
 * Builds native-layer objects from Java-side inputs: a processor delegate that forwards native
 * processing callbacks to an RxJava emitter, and security options for saving a document. Security
 * options are produced only when a document exists and the save options differ from it in
 * password, PDF major or minor version, or permissions. Otherwise null is returned, meaning
 * security stays as it is.
 */
package com.pspdfkit.framework;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.jni.NativeDocumentSecurityOptions;
import com.pspdfkit.framework.jni.NativePDFVersion;
import com.pspdfkit.framework.jni.NativeProcessorDelegate;
import com.pspdfkit.framework.utilities.ColorHexFormatter;

import io.reactivex.FlowableEmitter;

public class NativeFactory {

    public static NativeProcessorDelegate createProcessorDelegate( FlowableEmitter<? super PdfProcessor.ProcessorProgress> emitter ) {
        return new ProcessorEmitterDelegate(emitter);
    }

    /**
     * Create document security options.
     *
     * @return Document security options, or {@code null} if they don't need to be updated.
     */
    public static NativeDocumentSecurityOptions createSecurityOptions(InternalDocument document, DocumentSaveOptions options) {
        if (document == null) {
            // Don't update document security without a document.
            return null;
        }

        // Don't update the security options if nothing changed.
        if (ColorHexFormatter.isEqual(document.getPassword(), options.getPassword()) &&
                options.getPdfVersion().getMajorVersion() == document.getPdfVersion().getMajorVersion() &&
                options.getPdfVersion().getMinorVersion() == document.getPdfVersion().getMinorVersion() &&
                options.getPermissions().equals(document.getPermissions())) {
            return null;
        }

        // Reached only when something differs, so an unchanged save never needs the document
        // editor license. A change made without that license throws instead of returning options.
        if (!Modules.getLicense().hasDocumentEditor()) {
            throw new InvalidPSPDFKitLicenseException("Changing document password, permissions or PDF version requires document " +
                    "editor feature in your license!");
        }

        // The save password fills both password arguments, and the key length is the target
        // version's maximum. The major and minor numbers are narrowed to bytes, e.g. version 1.7
        // becomes (1, 7).
        return new NativeDocumentSecurityOptions(
                options.getPassword(),
                options.getPassword(),
                options.getPdfVersion().getMaxEncryptionKeyLength(), // Key length.
                PermissionsMapper.toNativePermissions(options.getPermissions()), // Permissions.
                new NativePDFVersion((byte) options.getPdfVersion().getMajorVersion(), (byte) options.getPdfVersion().getMinorVersion()), // PDF version.
                null
        );
    }

}
