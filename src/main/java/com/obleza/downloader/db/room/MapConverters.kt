package com.obleza.downloader.db.room

import android.text.TextUtils
import androidx.room.TypeConverter

class MapConverters {

    //将 Map 转化成 字符串
    @TypeConverter
    fun mapToString(mapInstance: HashMap<String, String>?): String? {
        // A null map is stored as null. An empty map is stored as "", which stringToList reads
        // back as null, not as an empty map.
        if (mapInstance == null) return null

        val builder = StringBuilder()

        val size = mapInstance.size
        // Example: {a=1, b=2} becomes "a:1,b:2". Entry order follows HashMap iteration.
        mapInstance.keys.onEachIndexed { index, i ->
            val value = mapInstance[i]
            builder.append(i).append(":").append(value)

            if (index < size - 1) {
                builder.append(",")
            }
        }

        return builder.toString()
    }


    //将 字符串 转化成 Map
    @TypeConverter
    fun stringToList(mapCharSequence: String?): HashMap<String, String>? {
        if (mapCharSequence == null || TextUtils.isEmpty(mapCharSequence)) return null
        val list = HashMap<String, String>()

        // Entries without ':' are dropped. A ',' starts a new entry only where a key and ':'
        // follow, and the first ':' ends the key, so values such as URLs and user agents keep
        // their ',' and ':'.
        val chars =mapCharSequence.split(Regex(",(?=[^,:]+:)"))
        for(c in chars){
            if(c.contains(":")){
                val kv = c.split(":", limit = 2)
                if(kv.size>=2){
                    list[kv[0]] = kv[1]
                }else{
                    list[kv[0]] = ""
                }
            }
        }

        return list
    }
}
