/*
 * Declares the app's Room database, stored in Exchange.db at schema version 3, and keeps one
 * shared instance of it. initRoom must run once before instance or instanceOf is read, or those
 * accessors throw. The instance is built from the application context, upgraded through two
 * registered migrations, and hands out one Room-generated DAO per data area.
 */
package com.taldazo.note18.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Database
import com.taldazo.note18.db.dao.ApiVersionDao
import com.taldazo.note18.db.dao.FavoriteDao
import com.taldazo.note18.db.dao.HistoryDao
import com.taldazo.note18.db.dao.HomeGenreDao
import com.taldazo.note18.db.dao.HomeTabListDao
import com.taldazo.note18.db.dao.HotSearchDao
import com.taldazo.note18.db.dao.LimitDao
import com.taldazo.note18.db.dao.MoreDao
import com.taldazo.note18.db.dao.NoticeDao
import com.taldazo.note18.db.dao.SearchKeyDao
import com.taldazo.note18.db.dao.SpecialTopicDao
import com.taldazo.note18.db.dao.VideoDetailDao
import com.taldazo.note18.db.dao.VideoPlayDao
import com.taldazo.note18.db.dao.VideoRecommendDao
import com.taldazo.note18.db.entity.ApiVersionEntity
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.db.entity.HomeEntity
import com.taldazo.note18.db.entity.HotSearchEntity
import com.taldazo.note18.db.entity.LimitEntity
import com.taldazo.note18.db.entity.NoticeDetailEntity
import com.taldazo.note18.db.entity.SearchKeyEntity
import com.taldazo.note18.db.entity.SpecialTopicEntity
import com.taldazo.note18.db.entity.UnlockMoreEntity
import com.taldazo.note18.db.entity.VideoPlayHistoryEntity
import com.taldazo.note18.db.entity.VideoRecommendEntity
import com.taldazo.note18.network.response.HomeTabAdapterResponse

/**
 * Each listed class becomes a table, so changing any of them requires raising version, and without
 * a Migration for the new step the destructive fallback below wipes stored data on upgrade.
 */
@Database(
    entities = [
        NoticeDetailEntity::class,
        ApiVersionEntity::class,
        HomeEntity::class,
        LimitEntity::class,
        HomeTabAdapterResponse::class,
        UnlockMoreEntity::class,
        SpecialTopicEntity::class,
        CommonVideoEntity::class,
        VideoRecommendEntity::class,
        SearchKeyEntity::class,
        HotSearchEntity::class,
        VideoPlayHistoryEntity::class,
        HistoryEntity::class,
        FavoriteEntity::class
    ],
    version = 3,
    exportSchema = false
)
abstract class ExchangeRoomUtils : RoomDatabase() {
    companion object {
        /**
         * Volatile so the instance written under the lock is visible to the unlocked checks here
         * and in the getter.
         */
        @Volatile
        private var INSTANCE: ExchangeRoomUtils? = null

        /**
         * 初始化数据库
         */
        fun initRoom(context: Context) {
            // Double-checked locking: the outer check skips the lock once built, and the inner
            // check stops a thread that waited on the lock from building a second database. Later
            // calls do nothing, so their context is ignored.
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase(context)
                        return
                    }
                }
            }
        }

        /**
         * 获取Room数据库
         */
        @JvmStatic
        val `instance`: ExchangeRoomUtils
            get() {
                // The getter has no Context to build with, so it throws if initRoom has not run
                // yet.
                if (INSTANCE == null) {
                    throw NullPointerException("Room is need init!!!")
                }
                return INSTANCE!!
            }

        /**
         * The JvmStatic property already compiles to a static getInstance(), so this function is
         * renamed instanceOf for Java to avoid a clashing signature; both return the same object.
         */
        @JvmName("instanceOf")
        fun getInstance(): ExchangeRoomUtils = instance

        /**
         * 构建数据库,如果没有则重新创建一个
         */
        private fun buildDatabase(context: Context): ExchangeRoomUtils {
            val applicationContext = context.applicationContext
            // Room runs registered migrations when they chain from the stored version, e.g. a
            // version 1 file runs MIGRATION_1_2 then MIGRATION_2_3; only when no chain exists does
            // the destructive fallback drop and recreate the tables. The application context keeps
            // the long-lived instance from holding the caller's Activity or Service.
            return Room.databaseBuilder(
                applicationContext,
                ExchangeRoomUtils::class.java,
                "Exchange.db"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2(), MIGRATION_2_3())
                .build()
        }
    }

    abstract fun videoPlayDao(): VideoPlayDao

    abstract fun noticeDao(): NoticeDao

    abstract fun apiVersionDao(): ApiVersionDao

    abstract fun limitDao(): LimitDao

    abstract fun homeTabDao(): HomeGenreDao

    abstract fun homeTabListDao(): HomeTabListDao

    abstract fun moreDao(): MoreDao

    abstract fun specialTopicDao(): SpecialTopicDao

    abstract fun videoRecommendDao(): VideoRecommendDao

    abstract fun searchKeyDao(): SearchKeyDao

    abstract fun hotSearchDao(): HotSearchDao

    abstract fun videoDetailDao(): VideoDetailDao

    abstract fun historyDao(): HistoryDao

    abstract fun favoriteDao(): FavoriteDao

}
