package app.ads3

/**
 * The ad entry a placement was served from: the stored AdInfo under the name the ad listeners use.
 */
typealias CommonAdItem = com.obleza.adutils.db.bean.AdInfo
