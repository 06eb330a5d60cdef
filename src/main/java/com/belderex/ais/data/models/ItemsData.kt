/*
 * Wraps a mutable ArrayList of Item objects in one container.
 */
package com.belderex.ais.data.models

data class ItemsData(val items: ArrayList<Item>)
