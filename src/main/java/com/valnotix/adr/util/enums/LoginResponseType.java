package com.valnotix.adr.util.enums;

/**
 * Type of the LoginResponse.LoginResponseType field; nothing in the app assigns or reads a value,
 * so no constants are declared.
 */
public enum LoginResponseType {
}
