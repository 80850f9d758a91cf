/*
 * Empty package-private class with no members.
 */
package com.valnotix.adr.util;

class ProductType {
}
