/*
 * Holds the URL paths that AisSystemEndpoint passes to its Retrofit annotations, declared const so
 * they can be annotation arguments. Most are relative and begin with VERSION, so Retrofit resolves
 * them against the service's base URL. Every {name} placeholder must match a @Path name in each
 * method that uses the path.
 */
package com.belderex.ais.api

/**
 * VERSION has no leading slash, so paths built from it stay relative to the base URL's path
 * instead of starting again from the host root.
 */
internal const val VERSION = "api/v1"
/**
 * EDU_LVL, GEO_DATA and SUGGESTION leave out the VERSION prefix, so they resolve directly under
 * the base URL.
 */
internal const val EDU_LVL = "getEduLvL"
internal const val GEO_DATA = "geo"
internal const val COUNTRIES = "$VERSION/countries"
internal const val SUGGESTION = "suggestions/api/4_1/rs/suggest/address"

internal const val REGISTRATION_1ST = "$VERSION/auth/registration/1"
internal const val REGISTRATION_2ND = "$VERSION/auth/registration/2"
internal const val REGISTRATION_3RD = "$VERSION/auth/registration/3"

internal const val REGISTRATION = "$VERSION/auth/registration"
internal const val LOGIN = "$VERSION/auth/login"
internal const val LOGOUT = "$VERSION/auth/logout"
internal const val RECOVERY = "$VERSION/auth/recovery/password"
internal const val SIMPLE_REGISTRATION = "$VERSION/auth/registration/simple"

//Профиль регистрации 1 страница
internal const val LANG_LVL = "$VERSION/language/levels"
internal const val LANG_LIST = "$VERSION/language/list"
internal const val PROFILE = "$VERSION/profile"

//Новости
internal const val NEWS = "https://agency.example/api/v1/news/"
/**
 * Both news paths are absolute URLs, so requests using them go to that host and ignore the base
 * URL. The trailing slash is part of the path that is sent.
 */
internal const val NEWS_DETAIL = "https://agency.example/api/v1/news/{id}/"

// Мероприятия, Тренды
internal const val EVENTS = "$VERSION/events"
internal const val EVENT_DETAIL = "$VERSION/events/{id}/"
internal const val TREND = "$VERSION/activity/trend"

internal const val PROJECT = "$VERSION/project"

internal const val EVENT_SHIFT_REGISTRATION = "$VERSION/events/{event_id}/shift/{shift_id}/registration"
internal const val FORM_REGISTRATION_APPLICATION = "$VERSION/events/registration/{registration_id}/edit"
internal const val EVENT_SHIFT = "$VERSION/events/{event_id}/shift/{shift_id}"

internal const val FORM_REGISTRATION_APPLICATION_CONFIRM = "$VERSION/events/registration/{registration_id}/confirm"

internal const val APPLICATIONS = "$VERSION/events/registration/list"

// Проекты
internal const val ATTACH_PROJECT = "$VERSION/events/registration/{registration_id}/project/attach"
internal const val CANCEL_PROJECT = "$VERSION/events/registration/{registration_id}/cancel"
internal const val DETACH_PROJECT = "$VERSION/events/registration/{registration_id}/project/detach"
internal const val PROJECT_ID = "$VERSION/project/{id}"

//Портфоли
internal const val PORTFOLIO = "$VERSION/portfolio"
internal const val PORTFOLIO_ID = "$VERSION/portfolio/{id}"
internal const val PORTFOLIO_FILE_ADD = "$VERSION/portfolio/file/add"
internal const val PORTFOLIO_LINK_ADD = "$VERSION/portfolio/link/add"
