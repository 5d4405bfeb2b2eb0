package com.taldazo.note18.ads

import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.detail.openVideo
import com.taldazo.note18.detail.startApp

/** From the app's start, a video's detail screen opened the way the home feed opens it. */
fun openDetail(id: Long): VideoDetailActivity = openVideo(startApp(), id).get() as VideoDetailActivity
