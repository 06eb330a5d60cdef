// Stand-in for aminography's primedatepicker PickType (not served by any registry).
package com.aminography.primedatepicker

enum class PickType {
    RANGE_START
}
