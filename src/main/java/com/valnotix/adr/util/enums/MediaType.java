package com.valnotix.adr.util.enums;

/**
 * Kind of a media item, chosen by Utility.DetermineMediaType. The ordinal is stored in
 * Media.mediaTypeId and compared against it, so the order of the constants must not change.
 */
public enum MediaType {
    Video,
    Audio,
    Document,
    Presentation,
    Image,
    PDF,
    Text,
    WebBundle,
    Website,
    Other
}
