/*
 * Mutable holder that collects a new project's form input. Text fields start empty, dates and
 * money amounts start null until set, and the file, plan and estimate lists start empty and are
 * filled by appending.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import java.util.Calendar

@Keep
class NewProjectParams {
    var name = ""
    var participatorInfo = ""
    var spreadingGeography = ""
    var beginAt: Calendar? = null
    var endAt: Calendar? = null
    /**
     * Null, not zero, marks an amount that was not entered.
     */
    var grantAmount: Long? = null
    var coFinancingAmount: Long? = null
    var costEstimation: Long? = null
    var annotation = ""
    var description = ""
    var targetGroups = ""
    var aim = ""
    var tasks = ""
    var implementationMethods = ""
    var resultQuantitativeIndicators = ""
    var resultQualitativeIndicators = ""
    var expansionPlan = ""
    var implementationExperience: String = ""
    var partnerInfo = ""
    var informationSupport = ""
    var additionalFilesPaths :ArrayList<AdditionalFile> = arrayListOf()
    var implementationPlan :ArrayList<Plan> = arrayListOf()
    var implementationSmeta :ArrayList<Smeta> = arrayListOf()
}
