package activityresult

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo as b_3
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType as f_2

/**
 * Omitting mediaType gives the same b_3 default the builder uses.
 */
fun create(mediaType: f_2 = b_3) = RequestBody.RequestBodyBuilder().setMediaType(mediaType).build()
