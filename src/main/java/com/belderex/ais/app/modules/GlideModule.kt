/*
 * Empty annotated module, so Glide's annotation processor generates the app's Glide API.
 */
package com.belderex.ais.app.modules

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class GlideModule: AppGlideModule()
