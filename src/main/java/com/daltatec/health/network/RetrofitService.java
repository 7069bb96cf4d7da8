/*
 * Retrofit interface that RoboSpiceService registers. The request classes call these methods and
 * each gets its own Response type back. The methods return the response directly, so they block.
 * They run from a request's loadDataFromNetwork on RoboSpice's worker thread. GET calls pass their
 * arguments as query parameters, while the four POST calls send a body object that Gson turns into
 * JSON.
 */
package com.daltatec.health.network;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The API server's calls. Pages start at 0.
 */
public interface RetrofitService {
    @GET("/home")
    SquareRequest.Response getBaseHome(@Query("page") int page);

    @GET("/channel")
    ChannelRequest.Response getChannelList(@Query("channel_id") String channelId, @Query("page") int page);

    @GET("/news")
    NewDetailRequest.Response getNewDetail(@Query("phone_token") String phoneToken, @Query("news_id") String newsId);

    @GET("/special")
    SpecialRequest.Response getSpecial(@Query("phone_token") String phoneToken, @Query("special_id") String specialId);

    @GET("/special/news")
    SpecialNewsRequest.Response getSpecialList(@Query("special_id") String specialId, @Query("page") int page);

    @GET("/tags")
    TagListRequest.Response getTagList(@Query("phone_token") String phoneToken, @Query("page") int page);

    @GET("/tag")
    TagDetailRequest.Response getTagDetailList(@Query("phone_token") String phoneToken, @Query("tag") String tag, @Query("page") int page);

    /**
     * likeTag and unLikeTag take the same SubscribePost body; only the path differs.
     */
    @POST("/tag/subscribe")
    TagSubscribeRequest.Response likeTag(@Body TagSubscribeRequest.SubscribePost post);

    @POST("/tag/unsubscribe")
    TagSubscribeRequest.Response unLikeTag(@Body TagSubscribeRequest.SubscribePost post);

    @GET("/favorites")
    FavoriteRequest.Response getFavoriteList(@Query("phone_token") String phoneToken, @Query("page") int page);

    /**
     * addFavorite and removeFavorite share one body type, and MyFavoriteRequest chooses between
     * them by its hasFavorite flag.
     */
    @POST("/favorite/add")
    MyFavoriteRequest.Response addFavorite(@Body MyFavoriteRequest.FavoritePost post);

    @POST("/favorite/remove")
    MyFavoriteRequest.Response removeFavorite(@Body MyFavoriteRequest.FavoritePost post);
}
