/*
 * Fetches one page of a channel's Post list through RetrofitService.getChannelList. One instance
 * is reused for paging: loadDataFromNetwork reads page when it runs, so nextPage or reset has to
 * be called before the request is executed again.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the news of one channel. page starts at 0 and changes only through reset and
 * nextPage.
 */
public class ChannelRequest extends BaseRequest<ChannelRequest.Response, RetrofitService> {
    private int page = 0;
    private String channelId;

    public ChannelRequest(String channelId) {
        super(Response.class, RetrofitService.class);
        this.channelId = channelId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getChannelList(channelId, page);
    }

    public void reset() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        /**
         * Starts as an empty list, so getData does not return null when the answer has no data
         * key.
         */
        private List<Post> data = new ArrayList<>();

        public List<Post> getData() {
            return data;
        }
    }
}
