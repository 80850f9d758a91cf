package com.valnotix.adr.util.enums;

/**
 * Column types that DatabaseHelper.databaseChecker adds to existing tables.
 */
public enum DatabaseObjectType {
    String,
    Integer,
    Long,
    Integer_default_0,
    Boolean_default_False,
    Boolean_default_True,
    Blob
}
