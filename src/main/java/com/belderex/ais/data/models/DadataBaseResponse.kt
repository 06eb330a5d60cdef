/*
 * Holds a response body as the list of Suggestion items it carries.
 */
package com.belderex.ais.data.models

data class DadataBaseResponse(val suggestions: List<Suggestion>)
