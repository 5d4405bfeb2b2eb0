package com.taldazo.note18.network.response

/** Reply of Api.getYoukuKey (an outside host the app never calls). */
class YoukuKeyModel

/** Reply of Api.getYoukuContent (an outside host the app never calls). */
class YouKuModel
