package activityresult

import i.b_2.j_2.b_3
import i.b_2.j_2.f_2

class RequestBody {
    
    /**
     * The property and the builder both default to b_3.a when no media type is set.
     */
    var mediaType: f_2 = b_3.a
    
    class RequestBodyBuilder {

        private var mediaType: f_2 = b_3.a

        fun setMediaType(mediaType:f_2): RequestBodyBuilder {
            this.mediaType = mediaType
            return this
        }

        fun build() = RequestBody().also { requestBody ->
            requestBody.mediaType = this.mediaType

        }
    }
}
