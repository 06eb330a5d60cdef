/*
 * Holds one application read from JSON through Gson, with snake_case keys mapped to fields by
 * SerializedName. The can_* flags say which actions are permitted, and status exposes the key of
 * the nested status object.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Application(
    @SerializedName("id") val id: Int,
    @SerializedName("status") val applicationStatus: ApplicationStatus,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("event") val event: EventInfo? = null,
    @SerializedName("shift") val shift: Shift? = null,
    @SerializedName("can_confirm") val canConfirm: Boolean,
    @SerializedName("can_cancel") val canCancel: Boolean,
    @SerializedName("can_add_project") val canAddProject: Boolean,
    @SerializedName("can_edit") val canEdit: Boolean,
    @SerializedName("success_info") val successInfo: String? = null,
    @SerializedName("city") val city: CommonData? = null,
    @SerializedName("region") val region: CommonData? = null,
) {
    /**
     * Computed on each access from applicationStatus, so it always matches the nested object and
     * is never stored on its own.
     */
    val status: ApplicationStatusKey
        get() = applicationStatus.key
}
