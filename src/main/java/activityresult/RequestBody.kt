package activityresult

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo as b_3
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType as f_2

class RequestBody {
    
    /**
     * The property and the builder both default to b_3 (image and video) when no media type is set.
     */
    var mediaType: f_2 = b_3
    
    class RequestBodyBuilder {

        private var mediaType: f_2 = b_3

        fun setMediaType(mediaType:f_2): RequestBodyBuilder {
            this.mediaType = mediaType
            return this
        }

        fun build() = RequestBody().also { requestBody ->
            requestBody.mediaType = this.mediaType

        }
    }
}
