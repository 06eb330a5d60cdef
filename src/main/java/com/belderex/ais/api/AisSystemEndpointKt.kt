/*
 * Declares an empty class, AisSystemEndpointKt, with no members.
 */
package com.belderex.ais.api

class AisSystemEndpointKt {
}
