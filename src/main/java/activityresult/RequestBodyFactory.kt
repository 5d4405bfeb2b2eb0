package activityresult

import i.b_2.j_2.b_3
import i.b_2.j_2.f_2

/**
 * Omitting mediaType gives the same b_3.a default the builder uses.
 */
fun create(mediaType: f_2 = b_3.a) = RequestBody.RequestBodyBuilder().setMediaType(mediaType).build()
