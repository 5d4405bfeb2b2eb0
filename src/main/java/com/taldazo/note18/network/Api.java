/*
 * Retrofit service declaring the app's network calls. Most methods POST a CommonRequest to a path
 * under "/ctaid/user/" or "/genuine/user/". Most are Kotlin suspend functions seen from Java: each
 * takes a trailing Continuation and returns Object, either the result or the coroutine suspension
 * marker. A few return RxJava Observables or a plain Call instead. {name} segments are filled from
 * @Path arguments, e.g. getVideoDetail(42, body, c) posts to "/ctaid/user/detail/42.do", and
 * relative paths resolve against the Retrofit base URL.
 */
package com.taldazo.note18.network;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldazo.note18.network.common.CommonRequest;
import com.taldazo.note18.network.common.CommonResponse;
import com.taldazo.note18.network.request.CheckAppRequest;
import com.taldazo.note18.network.response.FetchSystemNewMsgResponse;
import com.taldazo.note18.network.response.ParseBili;
import com.taldazo.note18.network.response.ParseTXModel;
import com.taldazo.note18.network.response.ParseVideoResponse;
import com.taldazo.note18.network.response.SuggestResponse;
import com.taldazo.note18.network.response.YouKuModel;
import com.taldazo.note18.network.response.YoukuKeyModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface Api {
    /**
     * Sent as a GET, so each map entry becomes a query parameter, e.g. {"a":"1"} gives ?a=1;
     * nothing travels in a body.
     */
    @GET("/feedbacks/")
    @Nullable
    Object postFeedback(@QueryMap @NonNull Map<String, String> params, @NonNull Continuation<? super SuggestResponse> continuation);

    /**
     * Observable form: through the RxJava call adapter the request is only issued when the
     * Observable is subscribed, and each subscription sends it again.
     */
    @POST("/ctaid/user/upgrade/{id}.do")
    @NonNull
    Observable<CommonResponse> upgradeObservable(
            @Path("id") @NonNull String id, @Body @NonNull CommonRequest commonRequest
    );

    @POST("/ctaid/user/trans/check.do")
    @Nullable
    Object verifyApp(@Body @NonNull CommonRequest body, @NonNull Continuation<? super CommonResponse> continuation);

    /**
     * Suspend call under the "v2" path; the appId string replaces {appId} unchanged.
     */
    @POST("/ctaid/user/upgrade/v2/{appId}.do")
    @Nullable
    Object getUpdate(
            @Path("appId") @NonNull String appId,
            @Body @NonNull CommonRequest commonRequest,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @GET
    @Nullable
    Object hasNewMsg(
            @NonNull @Url String baseUrl,
            @Query("device_id") @NonNull String deviceID,
            @Query("channel") @NonNull String channel,
            @NonNull Continuation<? super FetchSystemNewMsgResponse> continuation
    );

    /**
     * The version string becomes the path segment, e.g. "3" gives "/ctaid/user/getNewAd/3.do".
     */
    @POST("/ctaid/user/getNewAd/{version}.do")
    @Nullable
    Object getAds(
            @Path("version") @NonNull String version,
            @Body @NonNull CommonRequest commonRequest,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/doApiVersion.do")
    @Nullable
    Object getApiVersion(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/hots/{id}.do")
    @Nullable
    Object getHotSearch(
            @NonNull @Path("id") String id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/limit.do")
    @Nullable
    Object getLimit(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * The only call here whose body is a CheckAppRequest rather than a CommonRequest.
     */
    @POST("/ctaid/user/login.do")
    @Nullable
    Object login(
            @Body @NonNull CheckAppRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/doUnlockNav.do")
    @Nullable
    Object getUnlock(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/appNotice/{appId}.do")
    @Nullable
    Object getNotice(
            @Path("appId") @NonNull String appId,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * Path ids are typed per call (long here, int in others); the number is written in decimal
     * into the path, e.g. 7 gives "genreUpdate/7.do".
     */
    @POST("/ctaid/user/genreUpdate/{id}.do")
    @Nullable
    Object getHomeItemUpdate(
            @Path("id") long id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/detail/{id}.do")
    @Nullable
    Object getVideoDetail(
            @Path("id") long id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * The int id fills {id}; the result resumes the continuation as a CommonResponse like the
     * other POST calls.
     */
    @POST("/ctaid/user/related/{id}.do")
    @Nullable
    Object getVideoRecommend(
            @Path("id") int id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/category/{genreId}.do")
    @Nullable
    Object getSearchTag(
            @Path("genreId") int genreId,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/albums_page/{genreId}.do")
    @Nullable
    Object getCategoryList(
            @Path("genreId") int genreId,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/doUpdateVodVersion.do")
    @Nullable
    Object doUpdateVodVersion(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/search_page.do")
    @Nullable
    Object getSearch(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/genres.do")
    @Nullable
    Object getHome(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/viewAll/{id}.do")
    @Nullable
    Object getSpecialTopicList(
            @Path("id") long id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * Combines path, query and body: page 2 with id 15 posts to "/ctaid/user/index/2.do?id=15".
     */
    @POST("/ctaid/user/index/{page}.do")
    @Nullable
    Object getRecommend(
            @Path("page") int page,
            @Body @NonNull CommonRequest body,
            @Query("id") long id,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/ctaid/user/ranking/nav.do")
    @Nullable
    Object getRankingNavList(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * The ranking id from the nav list call fills {id} in the path.
     */
    @POST("/ctaid/user/ranking/list/{id}.do")
    @Nullable
    Object getRankingNavDetailList(
            @Path("id") int id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * Returns a plain Call, so the caller executes it and reads the ResponseBody as a stream; that
     * body must be closed after reading.
     */
    @GET
    @Streaming//大文件需要加入这个判断，防止下载过程中写入到内存中
    @NonNull
    Call<ResponseBody> downloadApk(@Url @NonNull String url);

    /**
     * Takes the full URL per call and maps the answer to ParseVideoResponse, whose url and code
     * may both be null.
     */
    @GET
    @NonNull
    Observable<ParseVideoResponse> parse(@Url @NonNull String url);

    /**
     * GET with four query parameters; the long random is sent as decimal text, and the strings are
     * URL-encoded by Retrofit.
     */
    @GET("/feedbackInfo")
    @Nullable
    Object getSuggestInfoList(
            @Query("device_id") @NonNull String device_id,
            @Query("platform") @NonNull String platform,
            @Query("random") long random,
            @Query("channel") @NonNull String channel,
            @NonNull Continuation<? super SuggestResponse> continuation
    );

    @NonNull
    @GET("https://www.mxnzp.com/api/bilibili/video")
    Observable<ParseBili> parseBiliBili(
            @NonNull @Query("url") String url,
            @NonNull @Query("app_id") String appId,
            @NonNull @Query("app_secret") String appSecret
    );

    /**
     * Adds the fixed Referer and User-Agent headers to each request and yields the response as a
     * String rather than a mapped model.
     */
    @NonNull
    @GET
    @Headers({"Referer: http://video.tudou.com/",
            "User-Agent: Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36"})
    Observable<String> parseString(@NonNull @Url String url);

    /**
     * Same fixed headers as parseString, but the answer is mapped to ParseTXModel.
     */
    @NonNull
    @GET
    @Headers({"Referer: http://video.tudou.com/",
            "User-Agent: Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36"})
    Observable<ParseTXModel> parseQQ(@NonNull @Url String url);


    /**
     * The "/genuine/user/" calls have the same parameter shapes as their "/ctaid/user/"
     * counterparts of the same name pattern.
     */
    @POST("/genuine/user/detail/{id}.do")
    @Nullable
    Object getGenuineVideoDetail(
            @Path("id") long id,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * Observable form of the detail call under the "v2" path; it is sent on subscription.
     */
    @POST("/genuine/user/detail/v2/{id}.do")
    @NonNull
    Observable<CommonResponse> getGenuineVideoDetailObservable(
            @Path("id") long id,
            @Body @NonNull CommonRequest body
    );

    @POST("/genuine/user/albums_page/{genreId}.do")
    @Nullable
    Object getGenuineCategoryList(
            @Path("genreId") int genreId,
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/genuine/user/search_page.do")
    @Nullable
    Object getGenuineSearch(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/genuine/user/genres.do")
    @Nullable
    Object getGenuineGenres(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    @POST("/genuine/user/doUnlockNav.do")
    @Nullable
    Object getGenuineUnlock(
            @Body @NonNull CommonRequest body,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * Same shape as getRecommend: page in the path, id as a query parameter, CommonRequest as the
     * body.
     */
    @POST("/genuine/user/index/{page}.do")
    @Nullable
    Object getGenuineRecommend(
            @Path("page") int page,
            @Body @NonNull CommonRequest body,
            @Query("id") long id,
            @NonNull Continuation<? super CommonResponse> continuation
    );

    /**
     * A fixed absolute URL with no parameters; the base URL is not used.
     */
    @GET("http://203.0.113.10:3456/ykapi.php")
    @NonNull
    Observable<YoukuKeyModel>getYoukuKey();

    /**
     * All six query values are strings supplied by the caller, sent together with the same fixed
     * headers as parseString.
     */
    @GET("https://ups.youku.com/ups/get.json")
    @Headers({"Referer: http://video.tudou.com/",
            "User-Agent: Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36"})
    @NonNull
    Observable<YouKuModel>getYoukuContent(
            @Query("vid") @NonNull String vid,
            @Query("ccode") @NonNull String ccode,
            @Query("client_ip") @NonNull String client_ip,
            @Query("client_ts") @NonNull String client_ts,
            @Query("utid") @NonNull String utid,
            @Query("ckey") @NonNull String ckey

    );

}
